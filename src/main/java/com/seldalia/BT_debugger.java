/*
 * Logs each message at info level under the tag BT_debugger.
 */
package com.seldalia;

import android.util.Log;

public class BT_debugger {

	public static void showIt(String message) {
		Log.i("BT_debugger", message);
	}
}
