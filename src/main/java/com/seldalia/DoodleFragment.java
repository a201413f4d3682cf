package com.seldalia;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordetec.futureafricatv.R;

/**
 * CM_artDroid's drawing surface: the finger draws lines over the image that CM_artDroid.image names.
 */
public class DoodleFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DoodleView doodleView = (DoodleView) inflater.inflate(R.layout.fragment_doodle, container, false);
		// An unknown image name gives null, which leaves the view without a background; lines
		// still draw over it.
		doodleView.setBackground(BT_fileManager.getDrawableByName(CM_artDroid.image));
		return doodleView;
	}
}
