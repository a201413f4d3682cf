/*
 * Tests the two link screens. "launch" shows its images, opens the store listing and shares the
 * app's web link, and "droidlink" shares the same link. Shares go out wrapped in a chooser, which
 * sharedIntent unwraps. Started activities are read back from the host's shadow in the order they
 * were started.
 */
package com.seldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.tordetec.futureafricatv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinkScreensTest {

	/**
	 * Takes the next started activity, checks that it is a chooser, and returns the ACTION_SEND
	 * intent it carries in EXTRA_INTENT.
	 */
	private static Intent sharedIntent(BT_activity_host host) {
		Intent chooser = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		return share;
	}

	@Test
	public void launchPlayOpensTheStoreAndSharesTheLink() throws Exception {
		BT_activity_host host = AppHost.start();
		BT_fragment screen = AppHost.open(host, "launch");
		assertNotNull(((ImageView) screen.getView().findViewById(R.id.imageView1)).getDrawable());
		assertNotNull(((ImageView) screen.getView().findViewById(R.id.imageButton1)).getDrawable());
		assertNotNull(((ImageView) screen.getView().findViewById(R.id.imageButton2)).getDrawable());

		screen.getView().findViewById(R.id.imageButton1).performClick();
		Intent store = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store intent uses the market: scheme with the package id, while the shared text is
		// the web URL for the same id.
		assertEquals("market://details?id=com.tordetec.futureafricatv", store.getDataString());

		screen.getView().findViewById(R.id.imageButton2).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.tordetec.futureafricatv",
				sharedIntent(host).getStringExtra(Intent.EXTRA_TEXT));

		// With checking on, startActivity throws ActivityNotFoundException for an intent no
		// installed activity handles. The screen answers that with a toast instead of crashing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		screen.getView().findViewById(R.id.imageButton1).performClick();
		assertEquals("No app store is installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void droidLinkSharesTheLink() throws Exception {
		BT_activity_host host = AppHost.start();
		BT_fragment screen = AppHost.open(host, "droidlink");
		assertNotNull(((ImageView) screen.getView().findViewById(R.id.imageView1)).getDrawable());
		assertNotNull(((ImageView) screen.getView().findViewById(R.id.imageButton2)).getDrawable());

		screen.getView().findViewById(R.id.imageButton2).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.tordetec.futureafricatv",
				sharedIntent(host).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void imageNameThatIsNoDrawableLeavesTheViewEmpty() throws Exception {
		BT_activity_host host = AppHost.start();
		// playView is set to a name that is no drawable, so only that view stays empty while the
		// button's own image still loads.
		BT_fragment screen = AppHost.openWith(host, "launch", "playView", "no_such_image");
		assertNull(((ImageView) screen.getView().findViewById(R.id.imageView1)).getDrawable());
		assertNotNull(((ImageView) screen.getView().findViewById(R.id.imageButton1)).getDrawable());
	}
}
