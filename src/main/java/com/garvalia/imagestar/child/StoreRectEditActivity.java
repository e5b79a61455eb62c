/*
 * Reuses StoreHeartEditActivity's behaviour with a 368 by 448 preview, different default drawables
 * and its own class as mProductClass.
 */
package com.garvalia.imagestar.child;

import com.garvalia.imagestar.R;

public class StoreRectEditActivity extends StoreHeartEditActivity {
	private static final int RECT_VIEW_W = 368;
	private static final int RECT_VIEW_H = 448;

	public StoreRectEditActivity() {
		previewWidth = RECT_VIEW_W;
		previewHeight = RECT_VIEW_H;
		defImageDrawableId = R.drawable.pingtufangs_2x; 
		defImageMBDrawableId = R.drawable.pingtufang_2x;
		mProductClass = StoreRectEditActivity.class;
	}
}
