/*
 * Checks start-up and back navigation through AppHost, plus the small lookup helpers: default
 * values for JSON properties, screen data by item id, colours parsed from hex, and drawables found
 * by name.
 */
package com.seldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Test
	public void startsOnHomeScreenAndBackLeavesAnOpenedScreen() throws Exception {
		BT_activity_host host = AppHost.start();
		assertEquals("videos", host.getShownScreen().screenData.getItemId());
		assertTrue(host.getShownScreen() instanceof CM_awlPro);

		// open returns the new screen's fragment; isShown confirms its view is attached and
		// visible, not merely created.
		BT_fragment opened = AppHost.open(host, "launch");
		assertTrue(opened instanceof CM_launchPlay);
		assertTrue(opened.getView().isShown());

		host.onBackPressed();
		AppHost.settle();
		assertEquals("videos", host.getShownScreen().screenData.getItemId());
	}

	@Test
	public void missingOrEmptyPropertyGivesDefault() throws Exception {
		JSONObject json = new JSONObject("{\"set\": \"value\", \"empty\": \"\"}");
		assertEquals("value", BT_strings.getJsonPropertyValue(json, "set", "default"));
		// An empty string counts as unset, like a missing key, so both give the default.
		assertEquals("default", BT_strings.getJsonPropertyValue(json, "empty", "default"));
		assertEquals("default", BT_strings.getJsonPropertyValue(json, "missing", "default"));
	}

	@Test
	public void unknownItemIdGivesNull() throws Exception {
		// The lookup runs on the app data loaded by the started host, so the host is started
		// first.
		AppHost.start();
		assertNull(seldalia_appDelegate.rootApp.getScreenDataByItemId("no-such-screen"));
		assertEquals("CM_artDroid", seldalia_appDelegate.rootApp.getScreenDataByItemId("artdroid").getItemType());
	}

	@Test
	public void colorsAndDrawablesByName() throws Exception {
		assertEquals(Color.rgb(0x12, 0x34, 0x56), BT_color.getColorFromHexString("#123456"));
		// Eight hex digits are read alpha first as #AARRGGBB; six digits give a fully opaque
		// colour.
		assertEquals(Color.argb(0x80, 0x12, 0x34, 0x56), BT_color.getColorFromHexString("#80123456"));
		AppHost.start();
		// A name may carry a file extension; a name with no matching drawable gives null rather
		// than an exception.
		assertTrue(BT_fileManager.getDrawableByName("play.png") != null);
		assertNull(BT_fileManager.getDrawableByName("no_such_image"));
	}
}
