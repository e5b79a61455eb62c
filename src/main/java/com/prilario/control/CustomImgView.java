/*
 * Shows one month's photo in the calendar, stretched with FIT_XY to whatever bounds the caller
 * gives the view. The view owns the bitmap it loaded and recycles it when the style or month
 * changes or another image replaces it.
 */
package com.prilario.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppUtils;

/**
 * The photo area of one month in the 2D calendar template. The caller sizes and places it; this
 * shows the month's photo cut to that size, or the default image.
 */
public class CustomImgView extends ImageView {
	private static final String TAG = "CustomImgView";
	private Bitmap bmpCustom = null;//当前月份的图像
	/**
	 * -1 marks nothing set yet, so the first setWhichStyleAndMonth call clears the view.
	 */
	private int mStyle = -1;
	private int mMonth = -1;

	public CustomImgView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
	}

	public CustomImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
	}

	/**
	 * 切换模板样式或月份时，丢弃上一个月份的图像
	 */
	public void setWhichStyleAndMonth(int month) {
		int style = AppConstants.sCalendarType;
		if (style != mStyle || month != mMonth) {
			mStyle = style;
			mMonth = month;
			// The drawable is cleared before the bitmap is recycled, so the view never draws a
			// recycled bitmap.
			setImageDrawable(null);
			AppUtils.recycleBitmapCache(bmpCustom);
			bmpCustom = null;
		}
	}

	/**
	 * An empty path shows the default image; otherwise the photo is cut to the w:h ratio and
	 * scaled to w x h.
	 */
	public void setCustomImg(String path, int viewW, int viewH) {
		if (path.isEmpty()) {
			setDefaultImg(viewW, viewH);
			return;
		}
		Log.d(TAG, "style " + mStyle + " month " + mMonth + " img " + path);
		// The old bitmap is recycled only after the new one is on screen, for the same reason.
		Bitmap old = bmpCustom;
		bmpCustom = AppUtils.loadUserBitmap(viewW, viewH, path);
		setImageBitmap(bmpCustom);
		AppUtils.recycleBitmapCache(old);
	}

	public void setDefaultImg(int viewW, int viewH) {
		setImageResource(R.drawable.imgbg);
		AppUtils.recycleBitmapCache(bmpCustom);
		bmpCustom = null;
	}
}
