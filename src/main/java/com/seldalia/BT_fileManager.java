package com.seldalia;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class BT_fileManager {

	/**
	 * The app's drawable of that name (a file name's extension dropped), null where there is none.
	 */
	public static Drawable getDrawableByName(String name) {
		Context context = seldalia_appDelegate.rootApp.context;
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a leading dot as part of the name: "bg.png" becomes "bg", while ".bg"
		// stays whole.
		String resourceName = dot > 0 ? name.substring(0, dot) : name;
		int id = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
		// getIdentifier gives 0 when no such drawable exists.
		return id == 0 ? null : context.getDrawable(id);
	}
}
