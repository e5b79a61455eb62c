/*
 * Callback that hands a loaded bitmap to the ImageView it is meant for.
 */
package com.garvalia.imagestar.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageScanCallBack {
	void resultImgCall(ImageView imageView, Bitmap bitmap);
}
