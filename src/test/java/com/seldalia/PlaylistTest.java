/*
 * Tests the playlist screens: the list, "videos", which is also the home screen, and the grid,
 * "videogrid". Both fill their adapters from the feed asynchronously. The tests check row text,
 * colours and thumbnails, where the banner ad sits, the grid's interstitial, and the player
 * started by a tap. They also check how player errors are reported. loaded waits for the adapter
 * and settles so rows exist before they are read. Failing feeds come from overriding ytplaylist
 * through AppHost.openWith.
 */
package com.seldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.tordetec.futureafricatv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	/**
	 * Waits until the feed has set an adapter, then settles so the rows are laid out; before
	 * layout, getChildAt may return null.
	 */
	private static AbsListView loaded(BT_fragment screen, int listId) {
		AbsListView list = (AbsListView) screen.getView().findViewById(listId);
		assertTrue(AppHost.waitUntil(() -> list.getAdapter() != null));
		AppHost.settle();
		return list;
	}

	@Test
	public void listFillsFromTheFeedAndTapPlaysTheSecondVideo() throws Exception {
		BT_activity_host host = AppHost.start();
		BT_fragment screen = host.getShownScreen();
		ListView list = (ListView) loaded(screen, R.id.lvyvlist);
		// The feed gives three entries; child 1 is the second one.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getChildAt(1);
		assertEquals("Nairobi tech week", ((TextView) row.findViewById(R.id.tvtitle)).getText().toString());
		assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.tvtitle)).getCurrentTextColor());
		assertNotNull(((ImageView) row.findViewById(R.id.imthumb)).getDrawable());
		assertEquals(Color.parseColor("#FF0066"), ((ColorDrawable) list.getDivider()).getColor());
		// The list puts its banner in the bottom adView and hides adViewAbove; the grid test below
		// checks the reverse.
		assertEquals(View.GONE, screen.getView().findViewById(R.id.adViewAbove).getVisibility());
		assertTrue(((FrameLayout) screen.getView().findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
		// The loading dialog is closed once the list is filled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Tapping position 1 starts the player for a result with that entry's video id and the
		// configured developer key.
		list.performItemClick(row, 1, 1);
		Intent play = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals("vid-nairobi-02", play.getStringExtra(YouTubeStandalonePlayer.EXTRA_VIDEO_ID));
		assertEquals("demo-developer-key", play.getStringExtra(YouTubeStandalonePlayer.EXTRA_DEVELOPER_KEY));
	}

	@Test
	public void gridFillsWithTopBannerSizedThumbsAndInterstitial() throws Exception {
		BT_activity_host host = AppHost.start();
		BT_fragment screen = AppHost.open(host, "videogrid");
		AbsListView grid = loaded(screen, R.id.grid_view);
		assertEquals(3, grid.getAdapter().getCount());
		// Grid thumbnails are set to 120 px wide.
		assertEquals(120, grid.getChildAt(0).findViewById(R.id.imthumb).getLayoutParams().width);
		assertTrue(((FrameLayout) screen.getView().findViewById(R.id.adViewAbove)).getChildAt(0) instanceof AdView);
		assertEquals(View.GONE, screen.getView().findViewById(R.id.adView).getVisibility());

		// The interstitial shows as an alert dialog whose message names its ad unit.
		Dialog interstitial = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(interstitial.isShowing());
		assertEquals("Interstitial interstitial-unit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void gridOpenedWhileAListLoadsAndReturnToTheListShowThePlaylistOnce() throws Exception {
		BT_activity_host host = AppHost.start();
		// Loads the list, then the grid, with only the fragment transaction run in between, so the
		// grid replaces the list while the list's feed is still loading.
		for (String itemId : new String[] {"videos", "videogrid"}) {
			host.getShownScreen().loadScreenObject(null, seldalia_appDelegate.rootApp.getScreenDataByItemId(itemId));
			host.getFragmentManager().executePendingTransactions();
		}
		assertEquals(3, loaded(host.getShownScreen(), R.id.grid_view).getAdapter().getCount());
		// Back returns to the list, which must also hold three entries, neither doubled nor empty,
		// after the interrupted load.
		host.onBackPressed();
		assertEquals(3, loaded(host.getShownScreen(), R.id.lvyvlist).getAdapter().getCount());
	}

	@Test
	public void failedFeedLeavesTheListEmptyAndBadThumbnailLeavesNoPicture() throws Exception {
		BT_activity_host host = AppHost.start();
		// A playlist id the feed can't find gives an empty adapter, and the loading dialog is
		// still dismissed.
		ListView list = (ListView) loaded(AppHost.openWith(host, "videos", "ytplaylist", "no-such-playlist"), R.id.lvyvlist);
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// An entry whose thumbnail fails to load keeps its row but shows no picture.
		list = (ListView) loaded(AppHost.openWith(host, "videos", "ytplaylist", "PLmissingthumb"), R.id.lvyvlist);
		assertEquals(1, list.getAdapter().getCount());
		assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.imthumb)).getDrawable());
	}

	@Test
	public void playerErrorShowsDialogWhenRecoverableElseToast() throws Exception {
		BT_activity_host host = AppHost.start();
		BT_fragment screen = host.getShownScreen();
		loaded(screen, R.id.lvyvlist);

		// A cancelled player result carries the initialisation error: SERVICE_MISSING is shown in
		// an alert dialog, NETWORK_ERROR only as a toast.
		screen.onActivityResult(1, Activity.RESULT_CANCELED, new Intent()
				.putExtra(YouTubeStandalonePlayer.EXTRA_INITIALIZATION_RESULT, "SERVICE_MISSING"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("SERVICE_MISSING"));

		screen.onActivityResult(1, Activity.RESULT_CANCELED, new Intent()
				.putExtra(YouTubeStandalonePlayer.EXTRA_INITIALIZATION_RESULT, "NETWORK_ERROR"));
		assertEquals("PLAYER ERROR!! (NETWORK_ERROR)", ShadowToast.getTextOfLatestToast());
	}
}
