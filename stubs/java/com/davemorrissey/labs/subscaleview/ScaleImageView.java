// Stands in for com.davemorrissey.labs.subscaleview.ScaleImageView (a customised pan/zoom image
// view, not served), with the members com.prilario.control.PicFilterView uses: it draws the bitmap
// at a scale and translation, pans with one finger and pinch-zooms with two. With pan limit 3 and
// minimum scale type 2 the picture always covers the crop box the subclass sets; imgShowWidth /
// imgShowHeight follow the shown size and getTranslate() the shown top-left corner (whole pixels),
// so cropLeft - getTranslate().x over imgShowWidth is what the user framed.
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScaleImageView extends View {

	/** Crop box in view pixels, set by the subclass. */
	protected int cropLeft, cropTop, cropWidth, cropHeight;
	/** Where setImageBitmap(Bitmap) puts the picture's top-left corner. */
	protected int picLeft, picTop;
	/** Size the picture is shown at (bitmap size times scale). */
	protected int imgShowWidth, imgShowHeight;

	/** Scale and translation, for putting another bitmap of the same size where this one was. */
	public static class ImageViewState {
		final float scale, x, y;

		ImageViewState(float scale, float x, float y) {
			this.scale = scale;
			this.x = x;
			this.y = y;
		}
	}

	private Bitmap bitmap;
	private float scale = 1f, maxScale = 2f, tx, ty;
	/** tx, ty in whole pixels: what is drawn and reported. */
	private int shownX, shownY;
	private int minimumScaleType, panLimit, doubleTapZoomStyle;
	private float lastX, lastY, lastDist;
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows bmp at scale 1 with its top-left corner at (picLeft, picTop). */
	public void setImageBitmap(Bitmap bmp) {
		bitmap = bmp;
		scale = 1f;
		tx = picLeft;
		ty = picTop;
		update();
	}

	public void setImageBitmap(Bitmap bmp, ImageViewState state) {
		if (state == null) {
			setImageBitmap(bmp);
			return;
		}
		bitmap = bmp;
		scale = state.scale;
		tx = state.x;
		ty = state.y;
		update();
	}

	public ImageViewState getState() {
		return bitmap == null ? null : new ImageViewState(scale, tx, ty);
	}

	/** The shown picture's top-left corner in view pixels. */
	public PointF getTranslate() {
		return new PointF(shownX, shownY);
	}

	/** 2: the picture may not get smaller than the crop box; otherwise: than fits the view (at most 1). */
	public void setMinimumScaleType(int type) {
		minimumScaleType = type;
	}

	/** 3: the picture may not be moved so that it leaves part of the crop box uncovered. */
	public void setPanLimit(int limit) {
		panLimit = limit;
		update();
	}

	/** Kept only: this stand-in has no double-tap zoom. */
	public void setDoubleTapZoomStyle(int style) {
		doubleTapZoomStyle = style;
	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	private float minScale() {
		float bw = bitmap.getWidth(), bh = bitmap.getHeight();
		if (minimumScaleType == 2 && cropWidth > 0 && cropHeight > 0) {
			return Math.max(cropWidth / bw, cropHeight / bh);
		}
		return Math.min(1f, Math.min(getWidth() / bw, getHeight() / bh));
	}

	/** Applies the pan limit, places the picture on whole pixels and refreshes the shown size. */
	private void update() {
		if (bitmap == null) {
			return;
		}
		float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
		boolean limit = panLimit == 3 && cropWidth > 0 && cropHeight > 0;
		if (limit) {
			tx = Math.max(cropLeft + cropWidth - w, Math.min(cropLeft, tx));
			ty = Math.max(cropTop + cropHeight - h, Math.min(cropTop, ty));
		}
		shownX = Math.round(tx);
		shownY = Math.round(ty);
		if (limit) {
			shownX = Math.max((int) Math.ceil(cropLeft + cropWidth - w), shownX);
			shownY = Math.max((int) Math.ceil(cropTop + cropHeight - h), shownY);
		}
		imgShowWidth = (int) Math.ceil(w);
		imgShowHeight = (int) Math.ceil(h);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null && !bitmap.isRecycled()) {
			matrix.setScale(scale, scale);
			matrix.postTranslate(shownX, shownY);
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		int action = event.getActionMasked();
		// a finger going up no longer counts
		int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float x = 0, y = 0, x0 = 0, y0 = 0, dist = 0;
		int n = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i == skip) {
				continue;
			}
			if (n == 0) {
				x0 = event.getX(i);
				y0 = event.getY(i);
			} else if (n == 1) {
				dist = (float) Math.hypot(event.getX(i) - x0, event.getY(i) - y0);
			}
			x += event.getX(i);
			y += event.getY(i);
			n++;
		}
		if (n == 0) {
			return true;
		}
		x /= n;
		y /= n;
		if (action == MotionEvent.ACTION_MOVE) {
			float s = scale;
			if (dist > 0 && lastDist > 0) {
				s = Math.max(minScale(), Math.min(maxScale, scale * dist / lastDist));
			}
			// the picture point under the last focus goes under the new focus
			tx = x - (lastX - tx) * s / scale;
			ty = y - (lastY - ty) * s / scale;
			scale = s;
			update();
		}
		lastX = x;
		lastY = y;
		lastDist = dist;
		return true;
	}
}
