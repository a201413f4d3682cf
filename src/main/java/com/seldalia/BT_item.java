package com.seldalia;

import org.json.JSONObject;

/**
 * One screen (or child item) of the app's config: its ids and its own JSON properties.
 */
public class BT_item {

	private String itemId;
	private String itemType;
	private String itemNickname;
	private JSONObject jsonObject;

	public BT_item(JSONObject jsonObject) {
		// The same object is kept, not a copy. Other properties are read from it as needed.
		this.jsonObject = jsonObject;
		// Missing ids read as empty strings, never null, so lookups can call equals on them.
		this.itemId = jsonObject.optString("itemId", "");
		this.itemType = jsonObject.optString("itemType", "");
		this.itemNickname = jsonObject.optString("itemNickname", "");
	}

	public String getItemId() {
		return itemId;
	}

	public String getItemType() {
		return itemType;
	}

	public String getItemNickname() {
		return itemNickname;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}
}
