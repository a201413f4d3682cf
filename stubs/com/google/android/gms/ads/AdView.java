/*
 * Stand-in for the ad service's banner view: no ads are fetched; a loaded banner is a plain
 * coloured placeholder that names its ad unit.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private String adUnitId = "";

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		// Unlike the library, setting the size a second time does not throw.
		setHeight((int) (adSize.heightDp * getResources().getDisplayMetrics().density));
	}

	public void loadAd(AdRequest request) {
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(255, 204, 0));
		setTextColor(Color.BLACK);
		setText("Ad " + adUnitId);
	}
}
