package com.seldalia;

import android.content.res.Configuration;

/**
 * The device the app runs on, read from its screen configuration.
 */
public class BT_device {

	private boolean isLargeDevice;

	public BT_device(Configuration configuration) {
		int size = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Large and extra-large count; small, normal and undefined (0) don't, as the size values
		// rise in that order.
		isLargeDevice = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public boolean getIsLargeDevice() {
		return isLargeDevice;
	}
}
