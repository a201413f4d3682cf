/*
 * Wraps the billing service's interface behind three listener-based operations. startSetup must
 * succeed before queryInventoryAsync or launchPurchaseFlow, which check mSetupDone and throw
 * otherwise. mAsyncInProgress lets only one of those two run at a time, and flagEndAsync clears it
 * as the operation reports its result, either on the main-thread post of the inventory or in
 * handleActivityResult. A purchase finishes only when the host activity passes its
 * onActivityResult on to handleActivityResult, and dispose unbinds the service and drops the
 * stored references.
 */
package com.seldalia;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Speaks Google Play's in-app billing (version 3): binds the billing service, checks that in-app
 * billing is supported, lists the owned purchases and runs the purchase flow. Every purchase is
 * verified against the public key handed to the constructor before it is reported as owned or
 * bought.
 */
public class NAD_IabHelper {

	/**
	 * Non-negative codes are ones the billing service returns in RESPONSE_CODE; the negative codes
	 * are ones this class produces itself, and getResponseDesc names both kinds.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	/**
	 * Sent with every service call below, so only the inapp item type is checked, listed or
	 * bought.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String TAG = "NAD_IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(NAD_IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(NAD_IabResult result, NAD_Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(NAD_IabResult result, NAD_Purchase purchase);
	}

	/**
	 * Cleared by dispose, so the helper is not usable after it.
	 */
	private Context mContext;
	private final String mSignatureBase64;
	private boolean mDebugLog = false;
	/**
	 * Set only after the service reports inapp support; checkSetupDone gates both operations on
	 * it.
	 */
	private boolean mSetupDone = false;
	/**
	 * The busy flag and the name of the operation holding it, used in the error message and the
	 * debug log.
	 */
	private boolean mAsyncInProgress = false;
	private String mAsyncOperation = "";
	/**
	 * Set when the service connects and nulled on disconnect or dispose; setup, queryPurchases and
	 * launchPurchaseFlow call through it.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * mRequestCode and mPurchaseListener hold the pending purchase flow until handleActivityResult
	 * matches and consumes it.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;
	/**
	 * Carries background results back to the main thread so listeners run there.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The key is stored as given and decoded only inside verifyPurchase, so a bad key shows up as
	 * every purchase failing verification.
	 */
	public NAD_IabHelper(Context context, String base64PublicKey) {
		mContext = context;
		mSignatureBase64 = base64PublicKey;
	}

	/**
	 * Only affects the Log.d lines in flagStartAsync and flagEndAsync.
	 */
	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds the billing service; listener hears whether in-app billing can be used. No billing
	 * service, or one that won't bind, is a failed setup.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The support check runs inside the connection callback, so the listener is called from
		// onServiceConnected rather than from startSetup, unless binding fails at once.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// asInterface adapts the binder to the service interface; null means there is no
				// usable service.
				mService = IInAppBillingService.Stub.asInterface(binder);
				if (mService == null) {
					listener.onIabSetupFinished(new NAD_IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable on device."));
					return;
				}
				try {
					// Checks that the inapp type is supported at API version 3 for this package;
					// any non-OK code reaches the listener unchanged.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						listener.onIabSetupFinished(new NAD_IabResult(response, "Error checking for billing v3 support."));
						return;
					}
					mSetupDone = true;
					listener.onIabSetupFinished(new NAD_IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new NAD_IabResult(IABHELPER_REMOTE_EXCEPTION,
							"RemoteException while setting up in-app billing."));
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Drops the service reference when the connection to the billing process is lost.
				mService = null;
			}
		};
		// The bind intent names the vending package so it is explicit, as bindService requires.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// False means nothing answered the intent; mServiceConn is cleared so dispose won't try to
		// unbind it.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new NAD_IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * Unbinds only where a connection exists and the context is still held, then clears the
	 * references, so a second dispose skips the unbind.
	 */
	public void dispose() {
		mSetupDone = false;
		if (mServiceConn != null && mContext != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mContext = null;
		mPurchaseListener = null;
	}

	/**
	 * Lists the owned purchases off the main thread; listener hears on the main thread.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// Both checks throw before any work starts; once they pass, the busy flag stays set until
		// the main-thread post below.
		checkSetupDone("queryInventory");
		flagStartAsync("refresh inventory");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The inventory is filled on the worker thread and handed to the listener only
				// after queryPurchases has returned.
				final NAD_Inventory inventory = new NAD_Inventory();
				final NAD_IabResult result = queryPurchases(inventory);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Clearing the busy flag before the callback lets the listener start
						// another operation from inside it.
						flagEndAsync();
						listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}).start();
	}

	/**
	 * Pages through owned purchases with the continuation token: each getPurchases call returns
	 * one batch, and the loop repeats while the token is non-empty. Example: the first batch
	 * carries token t1 and the second none, so getPurchases runs twice, with null and then t1.
	 * Purchases whose signature fails are skipped, the rest still load, and the overall result
	 * becomes VERIFICATION_FAILED.
	 */
	private NAD_IabResult queryPurchases(NAD_Inventory inventory) {
		boolean verificationFailed = false;
		String continueToken = null;
		try {
			do {
				Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
				// A bundle without RESPONSE_CODE counts as OK.
				int response = owned.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					return new NAD_IabResult(response, "Error refreshing inventory (querying owned items).");
				}
				ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The two lists are paired by index: signature i belongs to purchase data i.
				for (int i = 0; i < purchaseDataList.size(); i++) {
					if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
						// The inventory is keyed by sku, so a later purchase of the same sku
						// replaces an earlier one.
						inventory.addPurchase(new NAD_Purchase(purchaseDataList.get(i)));
					} else {
						Log.w(TAG, "Purchase signature verification FAILED. Not adding item: " + purchaseDataList.get(i));
						verificationFailed = true;
					}
				}
				// getString gives null when the key is absent, which ends the loop just as an
				// empty token does.
				continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (continueToken != null && continueToken.length() > 0);
		} catch (RemoteException e) {
			return new NAD_IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		} catch (Exception e) {
			// Any other exception, such as a JSONException from NAD_Purchase, is reported as a bad
			// response; purchases already added stay in the inventory the listener receives.
			return new NAD_IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
		// A verification failure is reported only after every page is read, so verified purchases
		// still reach the inventory.
		return verificationFailed
				? new NAD_IabResult(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (verifying purchases).")
				: new NAD_IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	/**
	 * Asks the billing service for sku's buy intent and starts it for a result, which comes back
	 * through handleActivityResult. Throws IllegalStateException before setup has finished or while
	 * another operation runs.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		// From here the busy flag is held: the failure paths below clear it before calling the
		// listener, and a successful launch leaves it set until handleActivityResult.
		flagStartAsync("launchPurchaseFlow");
		try {
			// extraData is passed as getBuyIntent's developer payload argument.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				flagEndAsync();
				listener.onIabPurchaseFinished(new NAD_IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored only once a buy intent exists, so handleActivityResult ignores results while
			// no flow is pending.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The result comes back later through the activity's onActivityResult with this
			// requestCode; the empty fill-in Intent and zero flags add nothing.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new NAD_IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new NAD_IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Reads the purchase flow's result back; false where requestCode isn't the purchase flow's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Not this flow's result when the code differs or no flow is pending; returning false
		// leaves the result to the caller.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The listener is taken and cleared first, so a repeated result with the same code is
		// ignored.
		mPurchaseListener = null;
		flagEndAsync();
		if (data == null) {
			listener.onIabPurchaseFinished(new NAD_IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		// A missing RESPONSE_CODE counts as OK, leaving resultCode to decide.
		int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// Both OK gives parse and verify; RESULT_OK with a service error gives that code;
		// RESULT_CANCELED gives user cancelled; any other resultCode gives unknown. Example:
		// resultCode RESULT_OK with RESPONSE_CODE 1 takes the second branch and reports 1:User
		// Canceled.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || dataSignature == null) {
				listener.onIabPurchaseFinished(new NAD_IabResult(IABHELPER_BAD_RESPONSE,
						"IAB returned null purchaseData or dataSignature"), null);
				return true;
			}
			NAD_Purchase purchase;
			try {
				// Parsing comes before verification so the failure message can name the sku.
				purchase = new NAD_Purchase(purchaseData);
			} catch (Exception e) {
				listener.onIabPurchaseFinished(new NAD_IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
				return true;
			}
			if (!verifyPurchase(purchaseData, dataSignature)) {
				// The unverified purchase is still passed along with the failure; the result's
				// isSuccess is false for this code.
				listener.onIabPurchaseFinished(new NAD_IabResult(IABHELPER_VERIFICATION_FAILED,
						"Signature verification failed for sku " + purchase.getSku()), purchase);
				return true;
			}
			listener.onIabPurchaseFinished(new NAD_IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new NAD_IabResult(response, "Problem purchasing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new NAD_IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new NAD_IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		}
		return true;
	}

	/**
	 * True only where signature is signedData's SHA1withRSA signature under this helper's RSA
	 * public key; a missing or malformed key or signature verifies nothing.
	 */
	boolean verifyPurchase(String signedData, String signature) {
		try {
			// The key is rebuilt on every call from the Base64, X.509-encoded text; a bad key
			// throws and ends in false.
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
			// A signature that isn't valid Base64 makes decode throw IllegalArgumentException,
			// which the catch turns into false.
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	/**
	 * Throws rather than reporting through a listener, so misuse surfaces at the call site.
	 */
	void checkSetupDone(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	void flagStartAsync(String operation) {
		// A second operation while one runs throws, naming both; nothing is queued.
		if (mAsyncInProgress) {
			throw new IllegalStateException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		mAsyncInProgress = true;
		if (mDebugLog) {
			Log.d(TAG, "Starting async operation: " + operation);
		}
	}

	/**
	 * Public, so code outside this class can also clear the busy flag.
	 */
	public void flagEndAsync() {
		if (mDebugLog) {
			Log.d(TAG, "Ending async operation: " + mAsyncOperation);
		}
		mAsyncOperation = "";
		mAsyncInProgress = false;
	}

	/**
	 * Formats a code as number and text for NAD_IabResult's message; an unlisted code such as 5
	 * comes out as 5:Unknown.
	 */
	static String getResponseDesc(int code) {
		switch (code) {
		case BILLING_RESPONSE_RESULT_OK: return "0:OK";
		case BILLING_RESPONSE_RESULT_USER_CANCELED: return "1:User Canceled";
		case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "3:Billing Unavailable";
		case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE: return "4:Item unavailable";
		case IABHELPER_REMOTE_EXCEPTION: return "-1001:Remote exception during initialization";
		case IABHELPER_BAD_RESPONSE: return "-1002:Bad response received";
		case IABHELPER_VERIFICATION_FAILED: return "-1003:Purchase signature verification failed";
		case IABHELPER_SEND_INTENT_FAILED: return "-1004:Send intent failed";
		case IABHELPER_USER_CANCELLED: return "-1005:User cancelled";
		case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return "-1006:Unknown purchase response";
		default: return code + ":Unknown";
		}
	}
}
