package com.seldalia;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/**
 * Does the host's part for the start and the tests: starts the stand-in server, binds the
 * stand-in billing service as Play would, and starts the launcher activity as Android would.
 */
public class AppHost {

	/**
	 * Must match the intent startSetup binds, both action and package, for the binding to be
	 * found.
	 */
	static final Intent BILLING_BIND = new Intent("com.android.vending.billing.InAppBillingService.BIND")
			.setPackage("com.android.vending");

	public static BT_activity_host start() throws Exception {
		LocalServer.start();
		// Bound before the activity starts, so billing setup on any screen finds the service.
		bindBilling(new UnpaidBillingService());
		// setup() runs create, start and resume, and makes the activity visible.
		BT_activity_host host = Robolectric.buildActivity(BT_activity_host.class).setup().get();
		// Lets the home screen's background work and posted callbacks finish.
		settle();
		return host;
	}

	static void bindBilling(UnpaidBillingService service) {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				BILLING_BIND, new ComponentName("com.android.vending", "InAppBillingService"), service);
	}

	/** Opens screen itemId through the shown screen, as the app navigates. */
	public static BT_fragment open(BT_activity_host host, String itemId) {
		// An unknown itemId gives null here, and loadScreenObject then throws
		// NullPointerException.
		host.getShownScreen().loadScreenObject(null, seldalia_appDelegate.rootApp.getScreenDataByItemId(itemId));
		settle();
		return host.getShownScreen();
	}

	/** Opens a copy of config screen itemId whose property name is value, as the app navigates. */
	public static BT_fragment openWith(BT_activity_host host, String itemId, String name, Object value) throws JSONException {
		// Copied through its text, so put changes the copy and never the config's shared
		// JSONObject.
		JSONObject json = new JSONObject(seldalia_appDelegate.rootApp.getScreenDataByItemId(itemId).getJsonObject().toString());
		host.getShownScreen().loadScreenObject(null, new BT_item(json.put(name, value)));
		settle();
		return host.getShownScreen();
	}

	/** Runs the main looper until the condition holds, letting background work finish; false after 10 s. */
	public static boolean waitUntil(BooleanSupplier condition) {
		// 200 rounds with a 50 ms sleep come to about 10 s, plus the time the idle runs take.
		for (int i = 0; i < 200; i++) {
			// Runs main-thread work posted so far, such as Handler callbacks from background
			// threads.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a failure.
				return false;
			}
		}
		return false;
	}

	/** Runs the main looper and lets background work go on for a moment. */
	public static void settle() {
		settle(500);
	}

	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Waits millis, but at most about 10 s, after which waitUntil gives up and its false is
		// ignored.
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** What the view holds: each shown text, and whether each image view has an image. */
	public static String describe(View view) {
		StringBuilder out = new StringBuilder();
		describe(view, "", out);
		return out.toString();
	}

	private static void describe(View view, String indent, StringBuilder out) {
		// Views that are not visible are left out, together with their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// NO_ID (-1) is skipped by the > 0 check.
		String id = view.getId() > 0 && view.getResources() != null ? idName(view) : "";
		// An empty TextView falls through and is left out, since it is neither an ImageView nor a
		// ViewGroup.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(indent).append(view.getClass().getSimpleName()).append(id).append(": \"")
					.append(((TextView) view).getText()).append("\"\n");
		} else if (view instanceof ImageView) {
			out.append(indent).append(view.getClass().getSimpleName()).append(id).append(": ")
					.append(((ImageView) view).getDrawable() != null ? "image set" : "no image").append('\n');
		} else if (view instanceof ViewGroup) {
			out.append(indent).append(view.getClass().getSimpleName()).append(id).append('\n');
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), indent + "  ", out);
			}
		}
	}

	private static String idName(View view) {
		try {
			return " #" + view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}
}
