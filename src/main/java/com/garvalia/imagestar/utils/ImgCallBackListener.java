/*
 * Default image callback that simply sets the delivered bitmap on the given ImageView.
 */
package com.garvalia.imagestar.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImgCallBackListener implements ImageScanCallBack {

	@Override
	public void resultImgCall(ImageView imageView, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

}
