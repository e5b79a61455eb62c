/*
 * Callback contract that hands a caller an ImageView, its source Bitmap and the Gallery layout
 * parameters to use.
 */
package com.garvalia.imagestar.utils.common;

import android.graphics.Bitmap;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Gallery effect（Callback function）
 */
public interface ImageReflectCallBack
{
	public void resultImgCall(ImageView image, Bitmap originalImage,final Gallery.LayoutParams para);
}
