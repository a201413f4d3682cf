/*
 * Builds a screen with two image buttons and a picture, each taken from a drawable name in the
 * screen's JSON. The first button opens the app-store page of the package named by "packPlay"; the
 * second shares the "playLink" text through the system chooser. The values each handler needs are
 * read once in onCreateView and held in final locals that the listeners capture.
 */
package com.seldalia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.tordetec.futureafricatv.R;

public class CM_launchPlay  extends BT_fragment
{
	ImageButton btnSwitch,btnSwitch2;
	ImageView playViewImage;
	
	@Override
    public View  onCreateView( LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState )
    {	
   		BT_debugger.showIt(fragmentName + ":onCreateView JSON itemId: \"" + screenData.getItemId() + "\" itemType: \"" + screenData.getItemType() + "\" itemNickname: \"" + screenData.getItemNickname() + "\"" );
   			
   		View thisScreensView = layoutInflater.inflate(R.layout.cm_launchplay, container, false  );
   		
   		String buttonImage=BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"playButt","");
   		
   		final String packagename=BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"packPlay","");
   		
   		// Resolves the name from "playButt" to a drawable id in the app's package; an unknown name
   		// gives 0.
   		int id  =getResources().getIdentifier(buttonImage,"drawable", getActivity().getPackageName());

   		// The button's image comes from the id resolved above; with 0 it shows no image but still
   		// takes taps.
   		btnSwitch = (ImageButton)thisScreensView.findViewById(R.id.imageButton1);

   		btnSwitch.setImageResource(id); 		
   		
   		
   		btnSwitch.setOnClickListener(new View.OnClickListener() {

		       @Override

		       public void onClick(View v) {

		    	   Intent i = new Intent(Intent.ACTION_VIEW);
		           // Opens the store page for packPlay with a market: URI; if no app on the device
		           // handles that scheme, a toast says so.
		           i.setData(Uri.parse("market://details?id="+packagename));
		           try {
		               startActivity(i);
		           } catch (ActivityNotFoundException e) {
		               Toast.makeText(getActivity(), "No app store is installed.", Toast.LENGTH_LONG).show();
		           }
		               

		       }

		   });
   		
   		String buttonImage2=BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"playButt2","");
   		
   		// Final so the share listener can read it; it is sent as the EXTRA_TEXT of the share
   		// intent, and as an empty string when the key is absent.
   		final String playLink=BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"playLink","");
   		
   		int is  =getResources().getIdentifier(buttonImage2,"drawable", getActivity().getPackageName());

   		btnSwitch2 = (ImageButton)thisScreensView.findViewById(R.id.imageButton2);

   		btnSwitch2.setImageResource(is);

   		btnSwitch2.setOnClickListener(new View.OnClickListener(){
	    public void onClick(View v) 
	    {
	    	Intent share = new Intent(Intent.ACTION_SEND);
	        share.setType("text/plain");
	        // When the task is reset, the activity chosen from the chooser is cleared from this
	        // task, so returning to the app shows this screen.
	        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	        share.putExtra(Intent.EXTRA_SUBJECT,
	                "Shared app");
	        share.putExtra(Intent.EXTRA_TEXT, playLink);

	        // The chooser shows every app that takes plain text.
	        startActivity(Intent.createChooser(share,
	                "Share link!"));
	    }
	});
   		
   		String playView=BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"playView","");
   		
   		// Resolved the same way as the button images; a name that is not a drawable gives 0, and
   		// the image view then shows nothing.
   		int in  =getResources().getIdentifier(playView,"drawable", getActivity().getPackageName());

   		playViewImage = (ImageView)thisScreensView.findViewById(R.id.imageView1);

   		playViewImage.setImageResource(in);
   		
   		
   		return thisScreensView;

    }
}
