/*
 * Drives the unlock screen, NAD_inAppBillingAndroid, through AppHost under Robolectric. Each test
 * starts the host activity, opens the item "unlock" and checks what the billing flow leaves
 * behind: the screen's views, its mUnlock flag, and the alert or toast it raises. Failures come
 * from the billing service bound at the time. With no service bound here a buy ends in an error,
 * an empty binder makes setup fail, and SellingBillingService hands out a buy intent so a result
 * can be fed back through onActivityResult. A successful purchase is delivered straight to the
 * screen's listener, then the main looper is idled so the image swap completes.
 */
package com.seldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;
import com.tordetec.futureafricatv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	/**
	 * Message text of the latest alert dialog the shadow recorded; callers use it only after an
	 * action that should have raised an alert.
	 */
	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Opens the screen with item id "unlock" and casts it to the billing screen; the cast fails if
	 * that item maps to another fragment type.
	 */
	private static NAD_inAppBillingAndroid openUnlock(BT_activity_host host) {
		return (NAD_inAppBillingAndroid) AppHost.open(host, "unlock");
	}

	/**
	 * The "large" qualifier selects large-screen resources, and the 22sp box text size below is
	 * checked under them.
	 */
	@Test
	@Config(qualifiers = "large")
	public void opensLockedAndTheStandInDeclinesTheBuy() throws Exception {
		BT_activity_host host = AppHost.start();
		NAD_inAppBillingAndroid screen = openUnlock(host);
		View view = screen.getView();
		assertEquals("Unlock the doodle pad", ((TextView) view.findViewById(R.id.titleText)).getText().toString());
		TextView boxText = (TextView) view.findViewById(R.id.boxText);
		// getTextSize is in pixels, so dividing by scaledDensity gives sp: at scaledDensity 1.0,
		// 22px reads as 22sp. The 0.01 delta absorbs float rounding.
		assertEquals(22f, boxText.getTextSize() / boxText.getResources().getDisplayMetrics().scaledDensity, 0.01f);
		assertEquals(View.VISIBLE, view.findViewById(R.id.billingImage).getVisibility());
		assertTrue(view.findViewById(R.id.buyNowButton).isEnabled());
		assertFalse(view.findViewById(R.id.continueButton).isEnabled());
		// Opening the screen must raise no alert of its own, so the latest alert is still the home
		// screen's progress dialog.
		assertTrue("no alert but the home screen's loading dialog", ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		assertFalse(screen.mUnlock);

		// Buy asks the service for a buy intent; its refusal shows as an error alert and mUnlock
		// stays false.
		view.findViewById(R.id.buyNowButton).performClick();
		assertTrue(alertMessage().startsWith("Error: Error purchasing: IabResult: Unable to buy item"));
		assertFalse(screen.mUnlock);
	}

	@Test
	public void buyBeforeSetupHasFinishedAsksToRetry() throws Exception {
		BT_activity_host host = AppHost.start();
		// Loads the unlock screen and runs only its fragment transaction, with nothing else run in
		// between, so the click lands before billing setup has finished and the screen answers
		// with a retry toast.
		host.getShownScreen().loadScreenObject(null, seldalia_appDelegate.rootApp.getScreenDataByItemId("unlock"));
		host.getFragmentManager().executePendingTransactions();
		host.getShownScreen().getView().findViewById(R.id.buyNowButton).performClick();
		assertEquals("Please retry in a few seconds.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noBillingServiceFailsSetup() throws Exception {
		BT_activity_host host = AppHost.start();
		// Binding to the billing intent now connects with a null binder, and asInterface turns
		// that into no service, so setup reports a problem as soon as the screen opens.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				AppHost.BILLING_BIND, new ComponentName("com.android.vending", "InAppBillingService"), null);
		openUnlock(host);
		assertTrue(alertMessage().startsWith("Error: Problem setting up in-app billing"));
	}

	/** A billing service that hands out a buy intent, so that the purchase flow runs to its result. */
	static class SellingBillingService extends UnpaidBillingService {
		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle answer = new Bundle();
			// FLAG_IMMUTABLE is required for PendingIntents from API 31 on; the sku goes into the
			// action so the intent differs per item.
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("buy " + sku), PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}
	}

	@Test
	public void purchaseWhoseSignatureDoesNotVerifyIsRefused() throws Exception {
		BT_activity_host host = AppHost.start();
		// Bound before the screen opens, so the helper's setup finds this service rather than the
		// default.
		AppHost.bindBilling(new SellingBillingService());
		NAD_inAppBillingAndroid screen = openUnlock(host);
		screen.getView().findViewById(R.id.buyNowButton).performClick();

		// Plays back the purchase activity's result with response code 0 and purchase data whose
		// signature does not verify. The helper refuses it, so mUnlock stays false and continue
		// stays disabled.
		host.onActivityResult(NAD_inAppBillingAndroid.RC_REQUEST, Activity.RESULT_OK, new Intent()
				.putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"unlock_doodle\",\"developerPayload\":\"\"}")
				.putExtra("INAPP_DATA_SIGNATURE", "bm90IGEgc2lnbmF0dXJl"));
		assertTrue(alertMessage().startsWith("Error: Error purchasing: IabResult: Signature verification failed for sku unlock_doodle"));
		assertFalse(screen.mUnlock);
		assertFalse(screen.getView().findViewById(R.id.continueButton).isEnabled());
	}

	/**
	 * Hands a successful result and purchase straight to the screen's listener, without the
	 * service or onActivityResult. The image must not change at once, since the old picture fades
	 * out first. It must differ after the main looper has run 3 seconds of queued work.
	 */
	private static void purchaseBehindTheCheck(NAD_inAppBillingAndroid screen) throws Exception {
		ImageView image = (ImageView) screen.getView().findViewById(R.id.billingImage);
		Drawable prior = image.getDrawable();
		screen.mPurchaseFinishedListener.onIabPurchaseFinished(new NAD_IabResult(NAD_IabHelper.BILLING_RESPONSE_RESULT_OK, "Success"),
				new NAD_Purchase("{\"productId\":\"unlock_doodle\"}"));
		assertSame("the before image fades out first", prior, image.getDrawable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNotSame(prior, image.getDrawable());
	}

	@Test
	public void finishedPurchaseUnlocksAndContinueGoesBackOrOpensTheUnlockedScreen() throws Exception {
		BT_activity_host host = AppHost.start();
		// unLockScreenItemId is set empty, so there is no screen to unlock and continue goes back
		// to the previous screen, "videos".
		NAD_inAppBillingAndroid screen = (NAD_inAppBillingAndroid) AppHost.openWith(host, "unlock", "unLockScreenItemId", "");
		purchaseBehindTheCheck(screen);
		screen.getView().findViewById(R.id.continueButton).performClick();
		AppHost.settle();
		assertEquals("videos", host.getShownScreen().screenData.getItemId());

		// Opened with its configured unLockScreenItemId, the same purchase shows the thank-you
		// alert, retitles and recolours the header, and hides buy; continue then opens "artdroid".
		screen = openUnlock(host);
		purchaseBehindTheCheck(screen);
		assertEquals("Thank you for upgrading to premium!", alertMessage());
		assertEquals("Doodle pad unlocked", ((TextView) screen.getView().findViewById(R.id.titleText)).getText().toString());
		assertEquals(Color.parseColor("#D81B60"), ((ColorDrawable) screen.getView().findViewById(R.id.titleText).getBackground()).getColor());
		assertEquals(View.GONE, screen.getView().findViewById(R.id.buyNowButton).getVisibility());
		assertTrue(screen.getView().findViewById(R.id.continueButton).isEnabled());
		screen.getView().findViewById(R.id.continueButton).performClick();
		AppHost.settle();
		assertEquals("artdroid", host.getShownScreen().screenData.getItemId());
	}
}
