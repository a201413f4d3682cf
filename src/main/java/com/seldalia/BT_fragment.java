package com.seldalia;

import android.app.Fragment;

import com.tordetec.futureafricatv.R;

/**
 * The base of every screen: its name, its screenData, and the navigation to another screen.
 */
public class BT_fragment extends Fragment {

	public String fragmentName = "";
	public BT_item screenData;

	/**
	 * Makes the fragment of screen's itemType (the class of that name in com.seldalia).
	 */
	static BT_fragment create(BT_item screen) {
		try {
			// Needs a class in com.seldalia named exactly as itemType, with a no-arg constructor.
			// An unknown type, or one that isn't a BT_fragment, throws IllegalArgumentException.
			BT_fragment fragment = (BT_fragment) Class.forName("com.seldalia." + screen.getItemType()).getDeclaredConstructor().newInstance();
			fragment.fragmentName = screen.getItemType();
			fragment.screenData = screen;
			return fragment;
		} catch (Exception e) {
			throw new IllegalArgumentException("No screen of type " + screen.getItemType(), e);
		}
	}

	/**
	 * Shows screen in the host in place of this one, which stays on the back stack.
	 */
	public void loadScreenObject(BT_item fromItem, BT_item screen) {
		BT_debugger.showIt(fragmentName + ":loadScreenObject itemId: \"" + screen.getItemId() + "\"");
		// The back-stack entry is named by the new screen's itemId; Back pops it and shows this
		// screen again.
		getFragmentManager().beginTransaction()
				.replace(R.id.fragmentBox, create(screen))
				.addToBackStack(screen.getItemId())
				.commit();
	}
}
