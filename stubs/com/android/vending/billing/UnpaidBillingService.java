/*
 * Stand-in for Google Play's billing service, which isn't rebuilt: it answers unpaid. Billing is
 * supported, the user owns nothing, and a buy request is declined, so nothing is bought.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class UnpaidBillingService extends IInAppBillingService.Stub {

	static final int RESULT_OK = 0;
	static final int RESULT_ITEM_UNAVAILABLE = 4;

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return RESULT_OK;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		// Always declines; Play returns a BUY_INTENT for an item on sale.
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return answer;
	}
}
