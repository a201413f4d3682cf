package com.seldalia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordetec.futureafricatv.R;

public class CM_artDroid extends BT_fragment
{
	public static String image;
	View screenView;
	
    @Override
    public View  onCreateView( LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState )
    {				
   		BT_debugger.showIt(fragmentName + ":onCreateView JSON itemId: \"" + screenData.getItemId() + "\" itemType: \"" + screenData.getItemType() + "\" itemNickname: \"" + screenData.getItemNickname() + "\"" );
   			
   		View thisScreensView = layoutInflater.inflate(R.layout.cm_artdroid, null);
   		
   		// The DoodleFragment is this screen's own child, added once to a container in this screen's
   		// layout; when the view is made again, the child fragment manager puts it back in place.
   		if (getChildFragmentManager().findFragmentById(R.id.doodleFragment) == null)
   			getChildFragmentManager().beginTransaction().add(R.id.doodleFragment, new DoodleFragment()).commit();	
   		
   		// Static, so the last screen created sets the value for every reader; it falls back to ""
   		// when the JSON has no "image".
   		image = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"image","");
   		
		return thisScreensView;
    }
	@Override
	public void onDestroyView() 
    {
    	super.onDestroyView();
    }
}
