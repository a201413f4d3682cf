package com.seldalia;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.tordetec.futureafricatv.R;

/**
 * The launcher activity: shows the home screen under the action bar; Back leaves the shown
 * screen for the one before it.
 */
public class BT_activity_host extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_activity_host);
		// On a restore, the fragment manager re-creates the shown screen and its back stack
		// itself. Adding here as well would stack a second home screen.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.fragmentBox, BT_fragment.create(seldalia_appDelegate.rootApp.getHomeScreenData()))
					.commit();
		}
	}

	public BT_fragment getShownScreen() {
		return (BT_fragment) getFragmentManager().findFragmentById(R.id.fragmentBox);
	}

	/**
	 * Leaves the shown screen for the one before it, or the app from the home screen.
	 */
	@Override
	public void onBackPressed() {
		// popBackStackImmediate is false when the back stack is empty, i.e. on the home screen;
		// only then does the activity finish.
		if (!getFragmentManager().popBackStackImmediate()) {
			super.onBackPressed();
		}
	}

	/**
	 * Results of what the activity started for a screen (the purchase flow) go to that screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment shown = getShownScreen();
		// When no screen is shown, nothing receives the result.
		if (shown != null) {
			shown.onActivityResult(requestCode, resultCode, data);
		}
	}
}
