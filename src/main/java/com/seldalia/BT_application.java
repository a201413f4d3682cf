package com.seldalia;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The app made from its config file in assets: its screens (the first is the home screen) and
 * its device.
 */
public class BT_application {

	static final String CONFIG_FILE_NAME = "BT_config.json";

	Context context;
	ArrayList<BT_item> screens = new ArrayList<BT_item>();
	private BT_device rootDevice;

	public BT_application(Context context) throws Exception {
		this.context = context;
		rootDevice = new BT_device(context.getResources().getConfiguration());
		InputStream in = context.getAssets().open(CONFIG_FILE_NAME);
		// The file is read whole as UTF-8. A missing "screens" array throws JSONException, which
		// turns into a failed start.
		JSONArray list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("screens");
		in.close();
		for (int i = 0; i < list.length(); i++) {
			screens.add(new BT_item(list.getJSONObject(i)));
		}
	}

	public BT_item getHomeScreenData() {
		// Throws IndexOutOfBoundsException when the config lists no screens.
		return screens.get(0);
	}

	/**
	 * The screen with that itemId, or null where there is none.
	 */
	public BT_item getScreenDataByItemId(String itemId) {
		for (BT_item screen : screens) {
			// The first match wins when two screens share an itemId; a null itemId always gives
			// null.
			if (screen.getItemId().equals(itemId)) {
				return screen;
			}
		}
		return null;
	}

	public BT_device getRootDevice() {
		return rootDevice;
	}
}
