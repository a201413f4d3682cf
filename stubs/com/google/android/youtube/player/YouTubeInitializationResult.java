/*
 * Stand-in for the YouTube player's initialization results: whether the user can mend the
 * problem, and a plain dialog that says what it is.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
	SUCCESS,
	SERVICE_MISSING,
	SERVICE_VERSION_UPDATE_REQUIRED,
	SERVICE_DISABLED,
	NETWORK_ERROR,
	UNKNOWN_ERROR;

	/**
	 * The YouTube app missing, out of date or disabled: the user can install, update or enable it.
	 */
	public boolean isUserRecoverableError() {
		return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED || this == SERVICE_DISABLED;
	}

	public Dialog getErrorDialog(Activity activity, int requestCode) {
		// Ignores requestCode; the library's dialog can start the install or update.
		return new AlertDialog.Builder(activity).setTitle("YouTube")
				.setMessage("The YouTube app can't play the video: " + name())
				.setPositiveButton("OK", null).create();
	}
}
