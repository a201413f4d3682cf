/*
 * Shows the videos of one YouTube playlist as a list or a three-column grid, with optional banner
 * and interstitial ads, and plays a tapped video in the YouTube standalone player. onCreateView
 * reads the screen's JSON settings, picks a layout by "isGrid", sets up the ads and a click
 * listener, then starts TheTask. TheTask fetches the playlist feed in the background, fills
 * displaylistArray with one Displaylist per item (title, thumbnail bitmap, player URL, video id),
 * and in onPostExecute hands that list to a YouTubeAdapter on whichever view was built. The click
 * listeners index the same list by position, and onActivityResult reports player failures that
 * come back under REQ_PLAYER_CODE.
 */
package com.seldalia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.tordetec.futureafricatv.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CM_awlPro extends BT_fragment {

	/**
	 * YouTube developer key from "youtubeKey"; being static, it is shared by every instance of
	 * this class, so the last screen to run onCreateView sets it for all.
	 */
	private static String YT_KEY;
	/**
	 * Request code given to startActivityForResult when the player is launched, and checked again
	 * in onActivityResult to pick out that result.
	 */
	private int REQ_PLAYER_CODE = 1;
	 Context context;
	View thisScreensView;
	private InterstitialAd interstitialAds;
	String bottomBannerId, topBannerId,interstitialId;
	ListView list;
	GridView gridView;
	/**
	 * This screen's own "isGrid", so onPostExecute fills the view that this screen made.
	 */
	boolean grid= true;
	String playlist_id;
	/**
	 * Static, so every instance shares the last values set; thumbHeight and thumbWidth default to
	 * 100 and 300 when their keys are missing.
	 */
	static int textColor;
	static int thumbHeight;
	static int thumbWidth;
	String listTxtColor;
	boolean bannerBottom=false;
	boolean bannerTop=false;
	boolean interstitial=false;
	String loadTitle,loadMsg,videoTxtColor;
	static boolean changeThumbSize;
	 /**
	  * Filled by TheTask and read by the adapter and both click listeners; position n in the view
	  * maps to element n here.
	  */
	 List<Displaylist> displaylistArray = new ArrayList<Displaylist>();
	 /**
	  * id is overwritten by TheTask with each parsed item's video id, so after a load it holds the
	  * last one.
	  */
	 String url,id,changeThumb;
	 
	 
	 @Override
    public View  onCreateView( LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState )
    {	
		
   		BT_debugger.showIt(fragmentName + ":onCreateView JSON itemId: \"" + screenData.getItemId() + "\" itemType: \"" + screenData.getItemType() + "\" itemNickname: \"" + screenData.getItemNickname() + "\"" );
   		
   		// Application context, kept for the adapter and the toasts that run after the view is
   		// built, including from TheTask's onPostExecute.
   		context = getActivity().getApplicationContext();
   		
   		// Anything other than "true" (case ignored) parses to false, so the list layout is the
   		// default.
   		grid= Boolean.parseBoolean(BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"isGrid","false"));
		
		
		// List branch inflates cm_awlpro with a ListView; the grid branch below does the same with
		// cm_gridview and a GridView, so both layouts need the adViewAbove and adView frames.
		if(grid==false)
		{
			thisScreensView = layoutInflater.inflate(R.layout.cm_awlpro, container, false);
			bottomBannerId=BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"bottomBannerId","");
			topBannerId=BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"topBannerId","");
			interstitialId=BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"interstitialId","");
		
		bannerBottom= Boolean.parseBoolean(BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"bannerBottom","false"));
		bannerTop= Boolean.parseBoolean(BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"bannerTop","false"));
		interstitial= Boolean.parseBoolean(BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"interstitial","false"));
		
		
		// With bannerTop on, a smart banner is added to the adViewAbove frame and loaded;
		// otherwise that frame is set GONE so it takes no space.
		if(bannerTop==true)
		{
			// Create the adView
		    
		    AdView mAdView = new AdView(this.getActivity());
		   
		    FrameLayout adsAbove = (FrameLayout)thisScreensView.findViewById(R.id.adViewAbove);
		    adsAbove.addView(mAdView);
		    mAdView.setAdUnitId(topBannerId);
		    mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
		    mAdView.setVisibility(View.VISIBLE);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    mAdView.loadAd(adRequest);
		}
		else
		{
			FrameLayout adsAbove = (FrameLayout)thisScreensView.findViewById(R.id.adViewAbove);
			adsAbove.setVisibility(View.GONE);
		}
		// Same as the top banner, for the adView frame and bottomBannerId.
		if(bannerBottom==true)
		{
			 AdView mAdView = new AdView(this.getActivity());
			    FrameLayout ads = (FrameLayout)thisScreensView.findViewById(R.id.adView);
			    ads.addView(mAdView);
			    mAdView.setAdUnitId(bottomBannerId);
			    mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
			    mAdView.setVisibility(View.VISIBLE);
			    AdRequest adRequest = new AdRequest.Builder().build();
			    mAdView.loadAd(adRequest);
		}
		else
		{
			FrameLayout ads = (FrameLayout)thisScreensView.findViewById(R.id.adView);
			ads.setVisibility(View.GONE);
		}
		
		
		// The interstitial is only loaded here; it is shown later from onResume through
		// displayInterstitial once loading has finished.
		if (interstitial==true)
		{
			interstitialAds = new InterstitialAd(this.getActivity());
			interstitialAds.setAdUnitId(interstitialId);
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAds.loadAd(adRequest);
		}	
		// Divider color defaults to #FF0066 when "listdividerColor" is absent; the divider is one
		// pixel high.
		listTxtColor=BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"listdividerColor","#FF0066");
		ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(listTxtColor));
		list = (ListView) thisScreensView.findViewById(R.id.lvyvlist);
		list.setDivider(dividerColor);
		list.setDividerHeight(1);
			
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	      {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position, used as the index into displaylistArray; the
				// player starts at 0 ms with autoplay on and lightbox mode off.
				Intent videoIntent = YouTubeStandalonePlayer.createVideoIntent(
						getActivity(), YT_KEY, displaylistArray.get(arg2).getVideoID(), 0, true, false);
		
			startActivityForResult(videoIntent, REQ_PLAYER_CODE);
				
			}
	          
	      });
			
			
		}
		else
		{
			// Grid branch: the same ad setup as the list branch, on the grid layout.
			thisScreensView = layoutInflater.inflate(R.layout.cm_gridview, container, false);
			bottomBannerId=BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"bottomBannerId","");
			topBannerId=BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"topBannerId","");
			interstitialId=BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"interstitialId","");
		
		bannerBottom= Boolean.parseBoolean(BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"bannerBottom","false"));
		bannerTop= Boolean.parseBoolean(BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"bannerTop","false"));
		interstitial= Boolean.parseBoolean(BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"interstitial","false"));
		
		
		if(bannerTop==true)
		{
			// Create the adView
		    
		    AdView mAdView = new AdView(this.getActivity());
		   
		    FrameLayout adsAbove = (FrameLayout)thisScreensView.findViewById(R.id.adViewAbove);
		    adsAbove.addView(mAdView);
		    mAdView.setAdUnitId(topBannerId);
		    mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
		    mAdView.setVisibility(View.VISIBLE);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    mAdView.loadAd(adRequest);
		}
		else
		{
			FrameLayout adsAbove = (FrameLayout)thisScreensView.findViewById(R.id.adViewAbove);
			adsAbove.setVisibility(View.GONE);
		}
		if(bannerBottom==true)
		{
			 AdView mAdView = new AdView(this.getActivity());
			    FrameLayout ads = (FrameLayout)thisScreensView.findViewById(R.id.adView);
			    ads.addView(mAdView);
			    mAdView.setAdUnitId(bottomBannerId);
			    mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
			    mAdView.setVisibility(View.VISIBLE);
			    AdRequest adRequest = new AdRequest.Builder().build();
			    mAdView.loadAd(adRequest);
		}
		else
		{
			FrameLayout ads = (FrameLayout)thisScreensView.findViewById(R.id.adView);
			ads.setVisibility(View.GONE);
		}
		
		
		if (interstitial==true)
		{
			interstitialAds = new InterstitialAd(this.getActivity());
			interstitialAds.setAdUnitId(interstitialId);
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAds.loadAd(adRequest);
		}	
		
			gridView = (GridView) thisScreensView.findViewById(R.id.grid_view);
			// Three columns are set in code, whatever the layout declares.
			gridView.setNumColumns(3);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		      {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					Intent videoIntent = YouTubeStandalonePlayer.createVideoIntent(
							getActivity(), YT_KEY, displaylistArray.get(arg2).getVideoID(), 0, true, false);
			
				startActivityForResult(videoIntent, REQ_PLAYER_CODE);
					
				}
		          
		      });
		}
   			
   			// These settings are read after either layout is built but before TheTask starts,
   			// since the task reads playlist_id, loadTitle and loadMsg, and the listeners read
   			// YT_KEY at tap time.
   			playlist_id = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"ytplaylist","");
   			YT_KEY = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"youtubeKey","");
   			
   			videoTxtColor=BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"youtubeTextColor","#FFFFFF");
   			textColor= BT_color.getColorFromHexString(videoTxtColor);
   			changeThumbSize= Boolean.parseBoolean (BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"changeThumbSize","false"));
   			// Integer.parseInt throws NumberFormatException if the JSON holds a non-number here,
   			// which stops onCreateView.
   			thumbHeight= Integer.parseInt(BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"thumbHeight","100"));
   			thumbWidth= Integer.parseInt(BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"thumbWidth","300"));
   			
   			loadTitle= BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"loadTitle","Loading...");
   			loadMsg= BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"loadMsg","Loading your videos...");
   			
   		// the task reads the playlist id and loading texts set above
   		new TheTask().execute();
		
		return thisScreensView;

    }
	
	/**
	 * Shows the interstitial only when it is enabled and loaded; with interstitial false the &&
	 * stops before interstitialAds is touched, so that field can stay null.
	 */
	public void displayInterstitial() {
		if (interstitial==true &&  interstitialAds.isLoaded()) {
		    interstitialAds.show();
		  }
		}
  @Override
  public void onResume() {
	super.onResume();
	// Runs on every resume, including the return from the player, so a loaded interstitial can
	// appear after a video.
	displayInterstitial();
}
/**
 * Downloads and decodes an image from src on the calling thread, which is TheTask's background
 * thread. Returns null on an IOException; BitmapFactory also gives null when the bytes are not an
 * image.
 */
public Bitmap getBitmapFromURL(String src) 
	{
	    try 
	    {
	        java.net.URL url = new java.net.URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url
	                .openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        input.close();
	        connection.disconnect();
	        return myBitmap;
	    } 
	    catch (IOException e) 
	    {
	        e.printStackTrace();
	        return null;

	    }
		
	}
/**
 * Loads the playlist off the main thread: onPreExecute clears the list and shows a progress
 * dialog, doInBackground fills displaylistArray, and onPostExecute dismisses the dialog and binds
 * the adapter.
 */
class TheTask extends AsyncTask<Void, Void, Void> {

	private ProgressDialog dialog;
	Displaylist displaylist;
	/**
	 * Set when any exception stops the load, so onPostExecute shows a toast; items added before
	 * the failure still appear.
	 */
	boolean failed;
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Each load fills the list afresh, also when the screen's view is made again.
		displaylistArray.clear();
		dialog = new ProgressDialog(getActivity());
		dialog.setTitle(loadTitle);
		dialog.setMessage(loadMsg);
		dialog.show();

	}

	@Override
	protected Void doInBackground(Void... params) {

	HttpClient httpclient = new DefaultHttpClient();
	httpclient.getParams().setParameter(
	CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);


	// Example: with playlist_id "PL1" the request is the feed base followed by
	// "PL1?alt=jsonc&max-results=50&v=2", so one request returns at most 50 items.
	HttpGet request = new HttpGet(BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"youtubeFeedURL","https://gdata.youtube.com/feeds/api/playlists/")+playlist_id+"?alt=jsonc&max-results=50&v=2");
	try {
	    HttpResponse response = httpclient.execute(request);
	    HttpEntity resEntity = response.getEntity();
	    String _response=EntityUtils.toString(resEntity); 
	    JSONObject json = new JSONObject(_response);
	    // A missing "data" or "items" key throws JSONException, which the outer catch takes, so
	    // the screen shows an empty list and says that the videos could not be loaded.
	    JSONArray jsonArray = json.getJSONObject("data").getJSONArray("items"); 
	    // Each item needs video.title, video.id and video.thumbnail.sqDefault; if one is missing,
	    // the JSONException is thrown outside the inner try, which ends the loop with failed set.
	    for(int i = 0; i< jsonArray.length(); i++)
	    {
	            JSONObject jsonObject = jsonArray.getJSONObject(i);
	            JSONObject video = jsonObject.getJSONObject("video");
	            String title = video.getString("title");
	            id = video.getString("id");
	            JSONObject thumb = video.getJSONObject("thumbnail");
		            String thumbUrl = thumb.getString("sqDefault");
		           
		        	 // a malformed thumbnail URL aborts the whole list
		        	 new URL(thumbUrl);
		        	
		             // A missing player object or player.default skips only this item, with no
		             // failure flagged.
		             try{
		                     JSONObject player = video.getJSONObject("player");
		                     String url = player.getString("default");
		                     // Thumbnails are fetched one after another on this thread, so the
		                     // load time grows with the item count.
		                     Bitmap t = getBitmapFromURL(thumbUrl);
		                     Log.d("MainActivity", "url"+url);
		                     displaylist = new Displaylist(title, t, url, id);
		                     displaylistArray.add(displaylist);
		                      

		             }catch(JSONException e){
		           }    
	            
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    failed = true;
	}
	// Reached after success or failure, releasing the client's connections.
	httpclient.getConnectionManager().shutdown();
	return null;

}

	/**
	 * Runs on the main thread after doInBackground, so it may touch the views.
	 */
	public void onPostExecute( Void result)
	{
	super.onPostExecute(result);
	if(dialog.isShowing())
	 {
	    dialog.dismiss();
	 }
	// The adapter gets displaylistArray, the same list the click listeners index into.
	YouTubeAdapter y = new YouTubeAdapter(context, displaylistArray);
	// grid picks the view that onCreateView built; only one of gridView and list was set.
	if(grid)
	gridView.setAdapter(y);
	else
	list.setAdapter(y);
	if (failed)
	Toast.makeText(context, "Your videos could not be loaded.", Toast.LENGTH_LONG).show();

	}
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only player launches that return a result other than RESULT_OK are handled here.
	if (requestCode == REQ_PLAYER_CODE && resultCode != Activity.RESULT_OK) {

		YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);

		// A recoverable error shows the library's own error dialog so the user can act on it; any
		// other error gets only a toast.
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(getActivity(), 0).show();

		} else {
			// The toast names the reason, such as "PLAYER ERROR!! (NETWORK_ERROR)".
			String errorMessage = String.format("PLAYER ERROR!! (%1$s)",
					errorReason.toString());
			Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();

		}

	}

}
}
