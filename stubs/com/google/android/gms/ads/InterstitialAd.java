/*
 * Stand-in for the ad service's full-screen ad: loading succeeds at once, and showing it opens a
 * plain placeholder dialog that names its ad unit.
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;

public class InterstitialAd {

	private final Context context;
	private String adUnitId = "";
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		// Shows even when not loaded; the library shows nothing then.
		new AlertDialog.Builder(context).setTitle("Ad").setMessage("Interstitial " + adUnitId)
				.setPositiveButton("Close", null).show();
	}
}
