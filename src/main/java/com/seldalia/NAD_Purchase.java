/*
 * Parses purchase JSON once at construction, keeping the raw text for toString and productId as
 * sku; a missing productId or malformed text throws JSONException.
 */
package com.seldalia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, read from the JSON that the billing service signs.
 */
public class NAD_Purchase {

	private final String originalJson;
	private final String sku;
	private final String developerPayload;

	public NAD_Purchase(String jsonPurchaseInfo) throws JSONException {
		originalJson = jsonPurchaseInfo;
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		sku = json.getString("productId");
		// optString gives an empty string, not null, when there is no payload.
		developerPayload = json.optString("developerPayload");
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + originalJson;
	}
}
