package com.seldalia;

import android.graphics.Color;

public class BT_color {

	/**
	 * A #RRGGBB or #AARRGGBB text to a colour int.
	 */
	public static int getColorFromHexString(String hexString) {
		// Also takes the colour names Color.parseColor knows; anything else throws
		// IllegalArgumentException.
		return Color.parseColor(hexString);
	}
}
