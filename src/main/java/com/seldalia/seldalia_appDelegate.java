package com.seldalia;

import android.app.Application;

/**
 * The application: makes rootApp from the app's config at start.
 */
public class seldalia_appDelegate extends Application {

	public static BT_application rootApp;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			rootApp = new BT_application(this);
		} catch (Exception e) {
			// Start stops here when the config is missing or unreadable, because screens read
			// rootApp.
			throw new RuntimeException("Cannot read " + BT_application.CONFIG_FILE_NAME, e);
		}
	}
}
