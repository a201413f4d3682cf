package com.seldalia;

import org.json.JSONObject;

public class BT_strings {

	/**
	 * The property's text, or defaultValue where the property is missing or empty.
	 */
	public static String getJsonPropertyValue(JSONObject json, String name, String defaultValue) {
		String value = json.optString(name, "");
		// A property set to empty text also gives defaultValue. Non-text values come back as their
		// text.
		return value.length() > 0 ? value : defaultValue;
	}
}
