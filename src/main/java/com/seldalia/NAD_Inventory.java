package com.seldalia;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases that the user owns, by sku.
 */
public class NAD_Inventory {

	private final Map<String, NAD_Purchase> purchases = new HashMap<String, NAD_Purchase>();

	void addPurchase(NAD_Purchase purchase) {
		// Keyed by sku, so a second purchase of the same sku replaces the first.
		purchases.put(purchase.getSku(), purchase);
	}

	/**
	 * The purchase of sku, or null where the user doesn't own it.
	 */
	public NAD_Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
