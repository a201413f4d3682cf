/*
 * An immutable record for one list entry, holding a title, thumbnail bitmap, URL and video ID that
 * are set once in the constructor and read back through getters.
 */
package com.seldalia;

import android.graphics.Bitmap;

public class Displaylist {

	private String title;
	private String url2;
	private String videoID;
	private Bitmap thumb;


	public Displaylist(String title, Bitmap thumb, String url2, String videoID) {
		this.title = title;
		this.thumb = thumb;
		this.url2 = url2;
		this.videoID = videoID;

	}

	public String getTitle() {
		return title;
	}

	public Bitmap getThumb (){
		return thumb;
	}


	/**
	 * Returns the value stored as url2.
	 */
	public String geturl() {

		return url2;
	}

public String getVideoID(){
	return videoID;
}
}
