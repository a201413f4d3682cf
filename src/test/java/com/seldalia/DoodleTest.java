/*
 * Exercises the drawing pad screen, item "artdroid". Its DoodleView is the first child of the
 * doodleFragment container, and touches drawn on it become black pixels in its bitmap while any
 * image stays as the view's background. The DoodleFragment behind it is kept once when the user
 * returns to the screen and dropped when the screen is left. NATIVE graphics mode lets the tests
 * read real pixels back.
 */
package com.seldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tordetec.futureafricatv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleTest {

	private static DoodleView doodleOf(BT_fragment screen) {
		return (DoodleView) ((ViewGroup) screen.getView().findViewById(R.id.doodleFragment)).getChildAt(0);
	}

	/**
	 * Sends down, one move at the midpoint, then up, 10 ms apart; a drag from (20,100) to
	 * (200,100) moves through (110,100).
	 */
	private static void drag(DoodleView view, float x1, float y1, float x2, float y2) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	@Test
	public void dragLeavesALineOverTheImage() throws Exception {
		BT_activity_host host = AppHost.start();
		DoodleView doodle = doodleOf(AppHost.open(host, "artdroid"));
		assertNotNull(doodle.getBackground());

		drag(doodle, 20, 100, 200, 100);
		Bitmap lines = doodle.getBitmap();
		// Black at the midpoint and near the start but transparent 50 px below, so the bitmap
		// holds only the stroke and the image is not drawn into it.
		assertEquals(Color.BLACK, lines.getPixel(110, 100));
		assertEquals(Color.BLACK, lines.getPixel(30, 100));
		assertEquals(0, Color.alpha(lines.getPixel(110, 150)));
	}

	/**
	 * Counts the DoodleFragment instances a manager holds, skipping other fragments.
	 */
	private static int doodleFragments(FragmentManager fragments) {
		int count = 0;
		for (Fragment fragment : fragments.getFragments()) {
			count += fragment instanceof DoodleFragment ? 1 : 0;
		}
		return count;
	}

	@Test
	public void returningToThePadKeepsOneSurfaceAndLeavingDropsIt() throws Exception {
		BT_activity_host host = AppHost.start();
		BT_fragment screen = AppHost.open(host, "artdroid");
		AppHost.open(host, "launch");
		host.onBackPressed();
		AppHost.settle();
		assertEquals(screen, host.getShownScreen());
		// Summed over the host's manager and the screen's child manager so the check holds
		// wherever the fragment is attached; it must be exactly one, not a second added on return.
		assertEquals(1, doodleFragments(host.getFragmentManager()) + doodleFragments(screen.getChildFragmentManager()));
		assertNotNull(doodleOf(screen));

		host.onBackPressed();
		AppHost.settle();
		assertEquals(0, doodleFragments(host.getFragmentManager()));
	}

	@Test
	public void withoutImageTheSurfaceIsPlainAndStillTakesLines() throws Exception {
		BT_activity_host host = AppHost.start();
		// An empty image property leaves the surface with no background, yet lines still draw into
		// its bitmap.
		DoodleView doodle = doodleOf(AppHost.openWith(host, "artdroid", "image", ""));
		assertNull(doodle.getBackground());

		drag(doodle, 50, 50, 50, 150);
		assertEquals(Color.BLACK, doodle.getBitmap().getPixel(50, 100));
	}
}
