/*
 * Backs a list view with Displaylist items, using each position as the row id; getView reuses
 * convertView when given and fills its thumbnail, title and link from the item at that position.
 */
package com.seldalia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordetec.futureafricatv.R;

import java.util.List;

/**
 * Shows the playlist's videos in their order, one yvlist row each, styled by CM_awlPro's settings.
 */
public class YouTubeAdapter extends BaseAdapter {

	private final Context context;
	private final List<Displaylist> items;

	public YouTubeAdapter(Context context, List<Displaylist> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.yvlist, parent, false);
		Displaylist item = items.get(position);
		ImageView thumb = (ImageView) row.findViewById(R.id.imthumb);
		if (item.getThumb() != null) {
			thumb.setImageBitmap(item.getThumb());
		} else {
			// Clearing the image keeps a reused row from showing the previous item's thumbnail.
			thumb.setImageDrawable(null);
		}
		// Only when changeThumbSize is set are the layout params overwritten, in pixels, with
		// thumbWidth and thumbHeight.
		if (CM_awlPro.changeThumbSize) {
			thumb.getLayoutParams().width = CM_awlPro.thumbWidth;
			thumb.getLayoutParams().height = CM_awlPro.thumbHeight;
		}
		TextView title = (TextView) row.findViewById(R.id.tvtitle);
		title.setText(item.getTitle());
		// The title's colour comes from CM_awlPro.textColor for every row; the link line keeps its
		// layout's colour.
		title.setTextColor(CM_awlPro.textColor);
		((TextView) row.findViewById(R.id.tvlink)).setText(item.geturl());
		return row;
	}
}
