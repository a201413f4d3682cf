/*
 * Stand-in: the support library's ViewPager (com.google.android:support-v4:r7 does the paging),
 * with the page transformer that later revisions of that library added and r7 lacks.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewPager extends android.support.v4.view.ViewPager {

	public interface PageTransformer {
		/**
		 * position is the page's place relative to the shown page: 0 shown, -1 one page left, 1 one page right.
		 */
		void transformPage(View page, float position);
	}

	private PageTransformer pageTransformer;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		pageTransformer = transformer;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		if (pageTransformer == null || getWidth() == 0) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			pageTransformer.transformPage(page, (float) (page.getLeft() - getScrollX()) / getWidth());
		}
	}
}
