package com.seldalia;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordetec.futureafricatv.R;

/**
 * Paywall screen. It shows the "Prior" look with a buy button. Once the SKU in iab_sku is found
 * owned or is bought, it animates to the "After" look with a continue button. Every Prior/After
 * value comes from this screen's JSON in getBTVars().
 */
public class NAD_inAppBillingAndroid extends BT_fragment {

	/*
	 * Dynamic BT Vars 
	 * iab_sku -- the product ID in google play for  the product 
	 * titleTextPrior -- the title text prior to in-app purchase
	 * titleTextSizePrior -- the title text size prior to in-app purchase
	 * titleTextColorPrior -- the title text color prior to in-app purchase
	 * titleBackgroundColorPrior -- the title background color prior to in-app purchase
	 * imageNamePrior -- the prior state FILE NAME ONLY to be used
	 * textBoxPrior -- the text box text prior to in-app purchase
	 * textBoxTextSizePrior -- the text box text size prior to in-app purchase
	 * textBoxTextSizeLargePrior -- the text box text size on a large device prior to in-app purchase
	 * textBoxTextColorPrior -- the text box text color prior to in-app purchase
	 * textBoxBackgroundColorPrior -- the text box background color prior to in-app purchase
	 * purchaseButtonTextPrior -- the purchase button text
	 * purchaseButtonTextSizePrior -- the purchase button text size
	 * purchaseButtonTextColorPrior -- the purchase butten text color
	 * purchaseButtonBackgroundColorPrior -- the purchase button background color
	 * titleTextAfter -- the title text after the in-app purchase has been completed
	 * titleTextSizeAfter -- the title text size after the in-app purchase has been completed
	 * titleTextColorAfter -- the title text color after the in-app purchase has been completed
	 * titleBackgroundColorAfter -- the title background color after the in-app purchase has been completed
	 * imageNameAfter -- the after state FILE NAME ONLY to be used
	 * textBoxAfter -- the text box text after the in-app purchase has been completed
	 * textBoxTextSizeAfter -- the text box text size after the in-app purchase has been completed
	 * textBoxTextSizeLargeAfter -- the text box text size on a large device after the in-app purchase has been completed
	 * textBoxTextColorAfter -- the text box text color after the in-app purchase has been completed
	 * textBoxBackgroundColorAfter -- the text box background color after the in-app purchase has been completed
	 * continueButtonTextAfter -- the continue button text after the in-app purchase has been completed
	 * continueButtonTextSizeAfter -- the continue button text size after the in-app purchase has been completed
	 * continueButtonTextColorAfter -- the continue button text color after the in-app purchase has been completed
	 * continueButtonBackgroundColorAfter -- the continue button background color  after the in-app purchase has been completed
	 * unLockScreenNickname -- the nickname of the screen shown after the in-app purchase has been completed (read only for logging).
	 * unLockScreenItemId -- the item Id of the screen that will be shown after the in-app purchase has been completed.  Leave blank
	 * to go back one screen.
	 */
	
	static String SKU_UNLOCKSCREEN = "";

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;
	
	// The helper object
	NAD_IabHelper mHelper;
	
	// Used to debug
	static final String TAG = "UNLOCK";

	
	// Does the user have the unlock screen?
	boolean mUnlock = false;

	// other UI
	private ScrollView iabScrollView;
	private TextView titleTextView;
	private ImageView billingImage;
	private TextView boxText;
	private Button buyNowButton;
	private Button continueButton;
	
	// Prior State UI Attributes
	private String titleTextPrior = "";
	/**
	 * Sizes are held as Integer and filled by Integer.parseInt in getBTVars(). A JSON value that
	 * is not a plain integer throws NumberFormatException and stops view creation.
	 */
	private Integer titleTextSizePrior = 0;
  	private String titleTextColorPrior = "";
  	private String titleBackgroundColorPrior = "";
  	private String imageNamePrior = "";
  	private String textBoxPrior = "";
  	private String textBoxTextColorPrior = "";
  	private Integer textBoxTextSizePrior = 0;
  	private Integer textBoxTextSizeLargePrior = 0;
  	private String textBoxBackgroundColorPrior = "";
  	private String purchaseButtonTextPrior = "";
  	private Integer purchaseButtonTextSizePrior = 0;
  	private String purchaseButtonTextColorPrior = "";
  	private String purchaseButtonBackgroundColorPrior = "";
	
	// After State UI Attributes
	private String titleTextAfter = "";
	private Integer titleTextSizeAfter = 0;
  	private String titleTextColorAfter = "";
  	private String titleBackgroundColorAfter = "";
  	private String imageNameAfter = "";
  	private String textBoxAfter = "";
  	private Integer textBoxTextSizeAfter = 0;
  	private Integer textBoxTextSizeLargeAfter = 0;
  	private String textBoxTextColorAfter = "";
  	private String textBoxBackgroundColorAfter = "";	
	private String continueButtonTextAfter = "";
  	private Integer continueButtonTextSizeAfter = 0;
  	private String continueButtonTextColorAfter = "";
  	private String continueButtonBackgroundColorAfter = "";	
  	private String unLockScreenNickname = "";
  	private String unlockScreenItemId = "";



    // Listener that's called when we finish querying the items and subscriptions we own
    NAD_IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new NAD_IabHelper.QueryInventoryFinishedListener() {
        // Runs asynchronously after setup succeeds. It only ever moves the screen forward to the
        // After state; when nothing is owned, the Prior state set in onCreateView stays.
        @Override
        public void onQueryInventoryFinished(NAD_IabResult result, NAD_Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyDeveloperPayload().
			 */

            // Do we have the unlock screen?
            NAD_Purchase unlockPurchase = inventory.getPurchase(SKU_UNLOCKSCREEN); 
            BT_debugger.showIt("ulockPurchase : " + unlockPurchase);
            // Unlocking needs both a purchase for SKU_UNLOCKSCREEN and a passing
            // verifyDeveloperPayload(). A null purchase means the SKU is not owned.
            mUnlock = (unlockPurchase != null && verifyDeveloperPayload(unlockPurchase));
            BT_debugger.showIt("mUnLock : " + mUnlock);
            Log.d(TAG, "User is " + (mUnlock ? "UNLOCK" : "NOT UNLOCK"));

            // If we have the unlock version, switch the screen to its unlocked state
            if (mUnlock) {
            	BT_debugger.showIt("mUnlcok is true updating UI");
            	// An owned purchase switches the screen with the same animations as a fresh
            	// purchase, so a returning buyer sees the fades shortly after the screen opens.
            	updateUi();
            }

            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };
    
     // Callback for when a NAD_Purchase is finished
    NAD_IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new NAD_IabHelper.OnIabPurchaseFinishedListener() {
        // Reached through onActivityResult() -> handleActivityResult() with RC_REQUEST. Without
        // that forwarding this listener is never called.
        @Override
        public void onIabPurchaseFinished(NAD_IabResult result, NAD_Purchase purchase) {
            Log.d(TAG, "NAD_Purchase finished: " + result + ", purchase: " + purchase);

            BT_debugger.showIt("inside NAD_IabHelper.OnIabPurchaseFinishedListener  ");
            
            // if we were disposed of in the meantime, quit.
            if (mHelper == null){
            	BT_debugger.showIt("mHelper == null returning ");
            	return;
            }

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }
            
            // A successful result alone does not unlock. The payload check must also pass.
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d(TAG, "NAD_Purchase successful.");
            BT_debugger.showIt("NAD_Purchase successful");

            BT_debugger.showIt("SKU_UNLOCKSCREEN : " + SKU_UNLOCKSCREEN);
            BT_debugger.showIt("SKu from google : " + purchase.getSku());
            // Only the SKU configured for this screen changes the UI. A successful purchase of any
            // other SKU is logged and otherwise ignored.
            if (purchase.getSku().equals(SKU_UNLOCKSCREEN)) {
                // bought the premium upgrade!
                Log.d(TAG, "NAD_Purchase is unlock. Congratulating user.");
                alert("Thank you for upgrading to premium!");
                mUnlock = true;
               
            	updateUi();
                
            }
             
            
        }  
    };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		BT_debugger.showIt(fragmentName + ":onCreateView JSON itemId: \"" + screenData.getItemId() + "\" itemType: \"" + screenData.getItemType() + "\" itemNickname: \"" + screenData.getItemNickname() + "\"");

		BT_debugger.showIt("SKU: " + SKU_UNLOCKSCREEN);
		
		// Get our screen
		View thisScreensView = inflater.inflate(R.layout.nad_inappbillingandroid, container, false);
		
		String tagName = getTag();
		BT_debugger.showIt("Tag Name : " + tagName);
		
		/************* Read the screen's JSON settings ****************************/
		getBTVars();

		// The image starts GONE, so it takes no layout space unless a Prior image is configured.
		billingImage = (ImageView) thisScreensView.findViewById(R.id.billingImage);
		billingImage.setVisibility(View.GONE);
		
		// A name must be longer than one character to count, so both the empty default and a
		// one-character value mean "no image".
		if ( imageNamePrior.length() > 1 ) {
			// The drawable and views
			Drawable dblank = BT_fileManager.getDrawableByName(imageNamePrior);
		
			billingImage.setImageDrawable(dblank);
			billingImage.setVisibility(View.VISIBLE);
		}
		
		titleTextView = (TextView) thisScreensView.findViewById(R.id.titleText);
		boxText = (TextView) thisScreensView.findViewById(R.id.boxText);
		
		//***************************** Set Screen Values ***************************************
		
		// Title Text
		titleTextView.setTextColor(BT_color.getColorFromHexString(titleTextColorPrior));
		titleTextView.setBackgroundColor(BT_color.getColorFromHexString(titleBackgroundColorPrior));
		titleTextView.setText(titleTextPrior);
		
		// Text Box
		boxText.setTextColor(BT_color.getColorFromHexString(textBoxTextColorPrior));
		boxText.setBackgroundColor(BT_color.getColorFromHexString(textBoxBackgroundColorPrior));
		// Large devices use textBoxTextSizeLargePrior (default 18). Others use
		// textBoxTextSizePrior (default 12). setTextSize treats these numbers as sp.
		if ( seldalia_appDelegate.rootApp.getRootDevice().getIsLargeDevice() ) {
			BT_debugger.showIt("Setting large device text size.");
			boxText.setTextSize(textBoxTextSizeLargePrior);
		} else {
			BT_debugger.showIt("Setting Small device text size.");
			boxText.setTextSize(textBoxTextSizePrior);
		}
		
		
		boxText.setText(textBoxPrior);
		
		// Purchase Button
		buyNowButton = (Button) thisScreensView.findViewById(R.id.buyNowButton);
		// Both buttons are looked up before styling. fadeButtons() and fadeButtonIn() later rely
		// on these fields.
		continueButton = (Button) thisScreensView.findViewById(R.id.continueButton);
 
		buyNowButton.setTextColor(BT_color.getColorFromHexString(purchaseButtonTextColorPrior));
		buyNowButton.setBackgroundColor(BT_color.getColorFromHexString(purchaseButtonBackgroundColorPrior));
		buyNowButton.setTextSize(purchaseButtonTextSizePrior);
		buyNowButton.setText(purchaseButtonTextPrior);
		buyNowButton.setEnabled(true);
		
		// Continue Button
		continueButton.setTextColor(BT_color.getColorFromHexString(continueButtonTextColorAfter));
		continueButton.setBackgroundColor(BT_color.getColorFromHexString(continueButtonBackgroundColorAfter));
		continueButton.setTextSize(continueButtonTextSizeAfter);
		continueButton.setText(continueButtonTextAfter);
		continueButton.setEnabled(false);
		
		buyNowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyNowClick(v); 
			}
		});
		
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				continueClick(v); 
			}
		});		
        
        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        String pkey = "";
        mHelper = new NAD_IabHelper(getActivity(), pkey);

        // enable debug logging (for a production application, you should set this to false). 
        mHelper.enableDebugLogging(false);
                        

        // Start setup. This is asynchronous and the specified listener will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        // Setup is asynchronous. The inventory query may only start after it reports success, and
        // mHelper is checked again because the fragment may have been destroyed while setup ran.
        mHelper.startSetup(new NAD_IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(NAD_IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }


                if (mHelper != null) {
                    Log.d(TAG, "Setup successful. Querying inventory.");
                	mHelper.queryInventoryAsync(mGotInventoryListener);
                } 
                
            }
        });  

		return thisScreensView;

	}
	
    /**
     * The purchase flow is started with getActivity() and RC_REQUEST. Its result has to reach the
     * helper from here, or the purchase listener never fires.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        super.onActivityResult(requestCode, resultCode, data);
        
        // After onDestroy() mHelper is null, and any late result is left to super only.
        if (mHelper != null){
        	
            // Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            }
            else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }     
        	
        }
        
    }
    
    
    public void buyNowClick(View v){
    	BT_debugger.showIt("NAD_Purchase button clicked.");
        onUpgradeAppButtonClicked(v);
    }
    
    /**
     * Leaves the paywall. It opens the screen whose item id is unLockScreenItemId, or goes back
     * one screen when no such screen is found.
     */
    public void continueClick(View v){
    	BT_debugger.showIt("Continue Button Clicked");

		BT_item nextScreenObject=null;
		// Create the unLockScreen
		if ( unlockScreenItemId.length() > 1) {
			BT_debugger.showIt("creating unLock screen with itemId: " + unlockScreenItemId);
			nextScreenObject = seldalia_appDelegate.rootApp.getScreenDataByItemId(unlockScreenItemId);
		} 
		
		// Load the unlock screen, or go back one screen
		if ( nextScreenObject != null) { 
			loadScreenObject(null, nextScreenObject);
		} else {
			((BT_activity_host) getActivity()).onBackPressed();
		}		
    }

	/**
	 * Copies every setting from screenData's JSON into fields, with the defaults shown. It must
	 * run before any view is styled, because the fields start out as ""/0.
	 */
	private void getBTVars() {
			
			// The SKU
			SKU_UNLOCKSCREEN = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "iab_sku", "");
			
			// Title Text Prior
			titleTextPrior = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "titleTextPrior", "");
			// For example, a missing titleTextSizePrior gives 12, but "12px" or "" throws
			// NumberFormatException.
			titleTextSizePrior = Integer.parseInt(BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"titleTextSizePrior", "12"));
			titleTextColorPrior = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"titleTextColorPrior","#000000");
			titleBackgroundColorPrior = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"titleBackgroundColorPrior","#FFFFFF");

			imageNamePrior = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"imageNamePrior","");
			
			textBoxPrior = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"textBoxPrior","");
			textBoxTextColorPrior = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"textBoxTextColorPrior","#000000");
			textBoxTextSizePrior = Integer.parseInt(BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"textBoxTextSizePrior","12"));
			textBoxTextSizeLargePrior = Integer.parseInt(BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"textBoxTextSizeLargePrior","18"));
			textBoxBackgroundColorPrior = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"textBoxBackgroundColorPrior","#FFFFFF");

			purchaseButtonTextPrior = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"purchaseButtonTextPrior","");
			purchaseButtonTextSizePrior = Integer.parseInt(BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"purchaseButtonTextSizePrior","12"));
			purchaseButtonTextColorPrior = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"purchaseButtonTextColorPrior","#000000");
			purchaseButtonBackgroundColorPrior = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"purchaseButtonBackgroundColorPrior","#FFFFFF");
			
			// Title Text After
			titleTextAfter = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"titleTextAfter","");
			titleTextSizeAfter = Integer.parseInt(BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"titleTextSizeAfter", "12"));
			titleTextColorAfter = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"titleTextColorAfter","#000000");
			titleBackgroundColorAfter = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"titleBackgroundColorAfter","#FFFFFF");

			imageNameAfter = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"imageNameAfter","");
			
			textBoxAfter = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"textBoxAfter","");
			textBoxTextSizeAfter = Integer.parseInt(BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"textBoxTextSizeAfter","12"));
			textBoxTextSizeLargeAfter = Integer.parseInt(BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"textBoxTextSizeLargeAfter","12"));
			textBoxTextColorAfter = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"textBoxTextColorAfter","#000000");
			textBoxBackgroundColorAfter = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"textBoxBackgroundColorAfter","#FFFFFF");	
			
			continueButtonTextAfter = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"continueButtonTextAfter","");
			continueButtonTextSizeAfter = Integer.parseInt(BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"continueButtonTextSizeAfter","12"));
			continueButtonTextColorAfter = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"continueButtonTextColorAfter","#000000");
			continueButtonBackgroundColorAfter = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"continueButtonBackgroundColorAfter","#FFFFFF");	
			
			unLockScreenNickname = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"unLockScreenNickname","");
			unlockScreenItemId = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "unLockScreenItemId", "");
			
			// Only writes each value to the debug log. It has no effect on state.
			testBTVars();
			
	}
	
	private void testBTVars() {
		
		BT_debugger.showIt("SKU_UNLOCKSCREEN : " + SKU_UNLOCKSCREEN);
		
		BT_debugger.showIt("titleTextPrior : "+ titleTextPrior );
		BT_debugger.showIt("titleTextSizePrior : " + titleTextSizePrior);
		BT_debugger.showIt("titleTextColorPrior : " + titleTextColorPrior);
		BT_debugger.showIt("titleBackGroundColorPrior : " + titleBackgroundColorPrior);
		BT_debugger.showIt("imageNamePrior : " + imageNamePrior);
		BT_debugger.showIt("textBoxTextSizePrior : " + textBoxTextSizePrior);
		BT_debugger.showIt("textBoxTextSizeLargePrior : " + textBoxTextSizeLargePrior);
		BT_debugger.showIt("textBoxTextColorPrior : " + textBoxTextColorPrior);
		BT_debugger.showIt("textBoxBackgroundColorPrior : " + textBoxBackgroundColorPrior);
		BT_debugger.showIt("purchaseButtonTextPrior : " + purchaseButtonTextPrior);
		BT_debugger.showIt("purchaseButtonTextColorPrior : " + purchaseButtonTextColorPrior);
		BT_debugger.showIt("purchaseButtonTextSizePrior : " + purchaseButtonTextSizePrior);
		BT_debugger.showIt("purchaseButtonBackgroundColorPrior : " + purchaseButtonBackgroundColorPrior);
		
		BT_debugger.showIt("titleTextAfter : " + titleTextAfter);
		BT_debugger.showIt("titleTextSizeAfter : " + titleTextSizeAfter);
		BT_debugger.showIt("titleTextColorAfter : " + titleTextColorAfter);
		BT_debugger.showIt("titleBackgroundColorAfter : " +  titleBackgroundColorAfter);
		BT_debugger.showIt("imageNameAfter : " +  imageNameAfter);
		BT_debugger.showIt("textBoxAfter : " + textBoxAfter);
		BT_debugger.showIt("textBoxTextSizeAfter : " + textBoxTextSizeAfter);
		BT_debugger.showIt("textBoxTextSizeLargeAfter : " + textBoxTextSizeLargeAfter);
		BT_debugger.showIt("textBoxTextColorAfter : " + textBoxTextColorAfter);
		BT_debugger.showIt("textBoxBackgroundColorAfter : " + textBoxBackgroundColorAfter);	
		BT_debugger.showIt("continueButtonTextAfter : " +  continueButtonTextAfter);
		BT_debugger.showIt("continueButtonTextSizeAfter : " + continueButtonTextSizeAfter);
		BT_debugger.showIt("continueButtonTextColorAfter : " +  continueButtonTextColorAfter);
		BT_debugger.showIt("continueButtonBackgroundColorAfter : " +  continueButtonBackgroundColorAfter);	
		BT_debugger.showIt("unlockScreenNickname : " + unLockScreenNickname);
		BT_debugger.showIt("unlockScreenItemId : " + unlockScreenItemId);
	}


    // User clicked the "Upgrade to Premium" button.
    public void onUpgradeAppButtonClicked(View view) {
        Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");

        /* TODO: for security, generate your payload here for verification. See the comments on 
         *        verifyDeveloperPayload() for more info. An empty payload is used for now. */
        String payload = "";

        // Once the helper is disposed, the button does nothing.
        if (mHelper != null) try {
        	 mHelper.launchPurchaseFlow(getActivity(), SKU_UNLOCKSCREEN, RC_REQUEST,
                     mPurchaseFinishedListener, payload);
        	      
        } 
        catch (IllegalStateException e) {
        	// The helper threw instead of starting a flow. The user is told to retry, and
        	// flagEndAsync() is called so the next tap can launch a new flow.
        	Toast.makeText(getActivity(),
        	        "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
        	mHelper.flagEndAsync();
        }
    }
    
    /** Verifies the developer payload of a NAD_Purchase. */
    boolean verifyDeveloperPayload(NAD_Purchase p) {
        // Every owned or newly bought purchase passes through here before the screen may unlock.
        String payload = p.getDeveloperPayload();

        /* TODO: verify that the developer payload of the NAD_Purchase is correct. It will be
         * the same one that you sent when initiating the NAD_Purchase.
         *
         * WARNING: Locally generating a random string when starting a NAD_Purchase and 
         * verifying it here might seem like a good approach, but this will fail in the 
         * case where the user NAD_Purchases an item on one device and then uses your app on 
         * a different device, because on the other device you will not have access to the
         * random string you originally generated.
         *
         * So a good developer payload has these characteristics:
         *
         * 1. If two different users purchase an item, the payload is different between them,
         *    so that one user's NAD_Purchase can't be replayed to another user.
         *
         * 2. The payload must be such that you can verify it even when the app wasn't the
         *    one who initiated the NAD_Purchase flow (so that items purchased by the user on 
         *    one device work on other devices owned by the user).
         *
         * Using your own server to store and verify developer payloads across app
         * installations is recommended.
         */

        return true;
    }
    
    /**
     * The four steps each start their own animation without waiting for the previous one, so
     * title, text, image and buttons change together. It needs the views bound in onCreateView().
     */
    public void updateUi(){

    	// First fade the title
    	fadeText(titleTextView, titleTextAfter);
    	animateTitle();
    	
    	// Now fade the text box
    	fadeText(boxText, textBoxAfter);
    	
    	// Now fade the image
    	fadeImage();
    	
    	// Now fade the buttons
    	fadeButtons();
    } 
	
    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        // Besides releasing the helper, nulling mHelper is what makes the pending listeners above
        // return early.
        super.onDestroy();

        // very important:
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    } 
    
    /**
     * Logs the error and also shows it to the user in a dialog.
     */
    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        
    	// Needs the fragment to be attached. It is called from the asynchronous billing callbacks,
    	// which check mHelper first.
    	AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }
    
    public void animateTitle(){
    	
        // Animates only the title background from the Prior to the After colour, over the same 600
        // ms as the text fades.
        Integer colorFrom = BT_color.getColorFromHexString(titleBackgroundColorPrior);
        Integer colorTo = BT_color.getColorFromHexString(titleBackgroundColorAfter);
        ValueAnimator colorAnimation = ValueAnimator.ofInt(colorFrom, colorTo);
     
        colorAnimation.setDuration(600);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            	
                titleTextView.setBackgroundColor((Integer)animation.getAnimatedValue());
                
            }

        });

        colorAnimation.start();    	

    }
    
    /**
     * The text is replaced only when the fade-out ends, while the view is fully transparent. For
     * example, 600 ms out plus 600 ms in gives a 1200 ms swap with no visible jump in the text.
     */
    public void fadeText(final TextView tView, final String textAfter){
    	
    	Animation animationOut = new AlphaAnimation(1.0f, 0.0f);
    	animationOut.setDuration(600);

		final Animation animationIn =  new AlphaAnimation(0.0f, 1.0f);
		animationIn.setDuration(600);
    	
		animationOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				tView.setText(textAfter);
				tView.startAnimation(animationIn);
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}			
		});
		
		tView.startAnimation(animationOut);    	
    }
    
      
	/**
	 * The image fades out over 1200 ms. When an After image is configured, it is swapped in and
	 * faded in once the fade-out ends.
	 */
	public void fadeImage(){
		
		// First fade out
		fadeImageOut(billingImage);
		
		// An After name of one character or less hides the image entirely with GONE rather than
		// fading anything in.
		if ( imageNameAfter.length() > 1 ) {
			// Once faded out, the after image fades in
			billingImage.getAnimation().setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The drawable and views
					Drawable dblank = BT_fileManager.getDrawableByName(imageNameAfter);

					billingImage.setImageDrawable(dblank);
					billingImage.setVisibility(View.VISIBLE);
					fadeImageIn(billingImage);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
		} else {
			billingImage.setVisibility(View.GONE);
		}
	}	
	
	/**
	 * Fades the image in over 1200 ms.
	 */
	public void fadeImageIn(ImageView theImageView){
											
		BT_debugger.showIt(fragmentName + ":" + "fadeImageIn");
		
		try {
			theImageView.setVisibility(View.INVISIBLE);
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(1200);
			theImageView.startAnimation(animation);
			theImageView.setVisibility(View.VISIBLE);
		} catch(Exception e) {
		}
	}	
	
	public void fadeImageOut(ImageView theImageView){
		
		BT_debugger.showIt(fragmentName + ":" + "fadeImageOut");
		
		try {
			theImageView.setVisibility(View.VISIBLE);
			Animation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(1200);
			theImageView.startAnimation(animation);
			// The view is set INVISIBLE right after the animation starts. The running alpha
			// animation still draws it fading, and it stays hidden, keeping its layout space,
			// afterwards.
			theImageView.setVisibility(View.INVISIBLE);
		} catch(Exception e) {
		}
	}
	
	/**
	 * Swaps the buy button for the continue button: buy fades out (600 ms), becomes GONE, then
	 * continue fades in.
	 */
	public void fadeButtons(){
		
		// Disabled at once, so the buy button cannot start a second purchase flow during its
		// fade-out.
		buyNowButton.setEnabled(false);
		
    	Animation animationOut = new AlphaAnimation(1.0f, 0.0f);
    	animationOut.setDuration(600);

		final Animation animationIn =  new AlphaAnimation(0.0f, 1.0f);
		animationIn.setDuration(600);
    	
		animationOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE rather than INVISIBLE, so the buy button gives up its layout space to the
				// continue button.
				buyNowButton.setVisibility(View.GONE);
				fadeButtonIn(continueButton);	
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}			
		});
		

		animationIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				continueButton.setEnabled(true);
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}			
		});		
		
		buyNowButton.startAnimation(animationOut);    	
		
	}
	
	/**
	 * Fades a button in over 600 ms.
	 */
	public void fadeButtonIn(Button theButton){
		
		BT_debugger.showIt(fragmentName + ":" + "fadeImageIn");
		
		try {
			theButton.setVisibility(View.INVISIBLE);
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(600);
			theButton.startAnimation(animation);
			theButton.setVisibility(View.VISIBLE);
			// Enabled at the start of the fade, so the button is tappable while it is still
			// becoming visible.
			theButton.setEnabled(true);
		} catch(Exception e) {
		}
	}

}
