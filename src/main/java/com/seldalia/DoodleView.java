/*
 * Keeps two layers: finished strokes are painted into an offscreen bitmap, while the stroke under
 * the finger stays in path and is drawn on top each frame until the finger lifts.
 */
package com.seldalia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A drawing surface: each touch drag leaves a line along the finger's path, kept in a bitmap
 * drawn over the view's background.
 */
public class DoodleView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private Bitmap bitmap;
	private Canvas bitmapCanvas;

	public DoodleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Each size change starts a fresh, transparent bitmap the view's size; bitmapCanvas, which
		// onTouchEvent draws into, follows it.
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmapCanvas = new Canvas(bitmap);
	}

	/**
	 * The lines drawn so far, without the background.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Finished strokes first, then the unfinished one over them.
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Other actions return false, unhandled and without a redraw.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(event.getX(), event.getY());
			// Painting into the bitmap before the reset keeps the stroke once path is cleared.
			bitmapCanvas.drawPath(path, paint);
			path.reset();
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}
}
