/*
 * Builds a screen with a share button and a picture, each taken from a drawable name in the
 * screen's JSON. Tapping the button offers the "playLink2" text to any app that takes plain text,
 * through the system chooser.
 */
package com.seldalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tordetec.futureafricatv.R;

public class CM_droidLink  extends BT_fragment
{
	ImageButton btnSwitch,btnSwitch2;
	ImageView playViewImage;
	
	@Override
    public View  onCreateView( LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState )
    {	
   		BT_debugger.showIt(fragmentName + ":onCreateView JSON itemId: \"" + screenData.getItemId() + "\" itemType: \"" + screenData.getItemType() + "\" itemNickname: \"" + screenData.getItemNickname() + "\"" );
   			
   		View thisScreensView = layoutInflater.inflate(R.layout.cm_droidlink, container, false  );
   		
   		String buttonImage2=BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"sharePlayButt","");
   		
   		// Final so the click listener can read it; when the key is absent, an empty string is
   		// shared.
   		final String playLink=BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"playLink2","");
   		
   		// getIdentifier returns 0 when the name is not a drawable in the app's package, and
   		// the button is then left with no image.
   		int is  =getResources().getIdentifier(buttonImage2,"drawable", getActivity().getPackageName());

   		btnSwitch2 = (ImageButton)thisScreensView.findViewById(R.id.imageButton2);

   		btnSwitch2.setImageResource(is);

   		btnSwitch2.setOnClickListener(new View.OnClickListener(){
	    public void onClick(View v) 
	    {
	    	Intent share = new Intent(Intent.ACTION_SEND);
	        share.setType("text/plain");
	        // When the task is reset, the activity chosen from the chooser is cleared from this
	        // task, so coming back to the app shows this screen and not the share target.
	        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	        share.putExtra(Intent.EXTRA_SUBJECT,
	                "Shared app");
	        share.putExtra(Intent.EXTRA_TEXT, playLink);

	        startActivity(Intent.createChooser(share,
	                "Share link!"));
	    }
	});
   		
   		String playView2=BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"playView2","");
   		
   		// Same lookup as for the button: a name that is not a drawable gives 0, and the image view
   		// is left with no image.
   		int in  =getResources().getIdentifier(playView2,"drawable", getActivity().getPackageName());

   		playViewImage = (ImageView)thisScreensView.findViewById(R.id.imageView1);

   		playViewImage.setImageResource(in);
   		
   		
   		return thisScreensView;

    }
}
