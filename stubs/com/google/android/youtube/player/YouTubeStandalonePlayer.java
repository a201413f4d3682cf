/*
 * Stand-in for the YouTube app's standalone player: builds the intent that asks the YouTube app
 * to play a video, and reads back the reason that the player returns when it fails.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {

	public static final String ACTION_PLAY = "com.google.android.youtube.api.StandalonePlayerActivity.START";
	public static final String EXTRA_DEVELOPER_KEY = "developer_key";
	public static final String EXTRA_VIDEO_ID = "video_id";
	public static final String EXTRA_START_TIME_MILLIS = "start_time_millis";
	public static final String EXTRA_AUTOPLAY = "autoplay";
	public static final String EXTRA_LIGHTBOX_MODE = "lightbox_mode";
	public static final String EXTRA_INITIALIZATION_RESULT = "initialization_result";

	private YouTubeStandalonePlayer() {
	}

	public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
			int timeMillis, boolean autoplay, boolean lightboxMode) {
		return new Intent(ACTION_PLAY)
				.setPackage("com.google.android.youtube")
				.putExtra(EXTRA_DEVELOPER_KEY, developerKey)
				.putExtra(EXTRA_VIDEO_ID, videoId)
				.putExtra(EXTRA_START_TIME_MILLIS, timeMillis)
				.putExtra(EXTRA_AUTOPLAY, autoplay)
				.putExtra(EXTRA_LIGHTBOX_MODE, lightboxMode);
	}

	/**
	 * The reason carried by the player's result, UNKNOWN_ERROR where it carries none.
	 */
	public static YouTubeInitializationResult getReturnedInitializationResult(Intent data) {
		String reason = data == null ? null : data.getStringExtra(EXTRA_INITIALIZATION_RESULT);
		try {
			return YouTubeInitializationResult.valueOf(reason);
		} catch (RuntimeException e) {
			return YouTubeInitializationResult.UNKNOWN_ERROR;
		}
	}
}
