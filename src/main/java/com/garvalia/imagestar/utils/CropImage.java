/*
 * Decodes an image file with a reduced sample size, applies the camera rotation, scales it to the
 * smallest size that keeps its proportions and still covers a target box, then cuts that box from
 * the top-left corner and saves it. doCropImage uses the size from the three-argument constructor
 * and doScaleThumbnailImage a fixed 100 by 100 box. Both get the covering size from
 * computeShowImgRect and return the saved path, or an empty string on failure.
 */
package com.garvalia.imagestar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.Log;
import android.view.View;

public class CropImage extends View {
	private static final String TAG = "CropImage";

	/**
	 * Set only by the three-argument constructor; the one-argument constructor leaves both at 0
	 * and mContext null.
	 */
	private int needCropW = 0;
	private int needCropH = 0;
	private Context mContext;

	public CropImage(Context context) {
		super(context);
	}

	public CropImage(Context context, int needW, int needH) {
		super(context);
		this.needCropW = needW;
		this.needCropH = needH;
		mContext = context;
	}

	// 剪切图片
	public String doCropImage(String imgPath) {
		if (!AppUtils.isFileExist(imgPath))
			return "";
		String path = "";
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = UserImageScanUtils.getOOMCompress(mContext, imgPath);
			Bitmap oriBmp = BitmapFactory.decodeFile(imgPath, opts);
			oriBmp = UserImageScanUtils.rotateCameraImage(imgPath, oriBmp);
			int w = oriBmp.getWidth();
			int h = oriBmp.getHeight();
			if (w == 0 || h == 0)
				return "";

			// Example: a 200 by 150 crop on a decoded 800 by 600 image gives pt (200, 150) and
			// scaleF 0.25; the width ratio alone is enough because pt keeps the image's
			// proportions.
			Point pt = computeShowImgRect(needCropW, needCropH, w, h);
			Matrix matrixScale = new Matrix();
			float scaleF = (float) pt.x / w;
			Log.w(TAG, "doCropImage scaleF:" + scaleF);
			matrixScale.postScale(scaleF, scaleF);
			Bitmap tmpBmp = Bitmap.createBitmap(oriBmp, 0, 0, oriBmp.getWidth(), oriBmp.getHeight(), matrixScale, true);
			Log.d(AppConstants.TAG_RECYCLE, "Crop recycleBitmapCache(oriBmp, tmpBmp);");
			AppUtils.recycleBitmapCache(oriBmp, tmpBmp);
			int tempW = needCropW;
			int tempH = needCropH;
			// Integer division in computeShowImgRect can leave the scaled bitmap a pixel under the
			// target, so the crop is clamped to keep createBitmap in bounds.
			if (tempW > tmpBmp.getWidth())
				tempW = tmpBmp.getWidth();
			if (tempH > tmpBmp.getHeight())
				tempH = tmpBmp.getHeight();
			Bitmap crop = Bitmap.createBitmap(tmpBmp, 0, 0, tempW, tempH);
			Log.d(AppConstants.TAG_RECYCLE, "Crop recycleBitmapCache(tmpBmp, crop);");
			AppUtils.recycleBitmapCache(tmpBmp, crop);

			path = AppUtils.saveBitmap(crop);
		} catch (Exception e) {
			// Any exception, such as one from a bitmap that failed to decode, is only logged, and
			// the empty path is returned.
			Log.w(TAG, "doCropImage:", e);
		}

		return path;
	}

	// 缩放图片
	public String doScaleThumbnailImage(String imgPath) {
		String path = "";
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = UserImageScanUtils.getThumbnailCompress(mContext, imgPath);
			Bitmap oriBmp = BitmapFactory.decodeFile(imgPath, opts);
			oriBmp = UserImageScanUtils.rotateCameraImage(imgPath, oriBmp);
			int w = oriBmp.getWidth();
			int h = oriBmp.getHeight();
			if (w == 0 || h == 0)
				return "";

			Point pt = computeShowImgRect(100, 100, w, h);
			Matrix matrixScale = new Matrix();
			float scaleF = (float) pt.x / w;
			Log.w(TAG, "doScaleThumbnailImage scaleF:" + scaleF);
			matrixScale.postScale(scaleF, scaleF);
			Bitmap tmpBmp = Bitmap.createBitmap(oriBmp, 0, 0, oriBmp.getWidth(), oriBmp.getHeight(), matrixScale,
							true);
			AppUtils.recycleBitmapCache(oriBmp, tmpBmp);
			int tempW = 100;
			int tempH = 100;
			if (tempW > tmpBmp.getWidth())
				tempW = tmpBmp.getWidth();
			if (tempH > tmpBmp.getHeight())
				tempH = tmpBmp.getHeight();
			Bitmap crop = Bitmap.createBitmap(tmpBmp, 0, 0, tempW, tempH);
			AppUtils.recycleBitmapCache(tmpBmp, crop);

			// The file gets a random UUID name with the .thumb suffix, one of the suffixes
			// DeleteRunnable removes when filtering.
			String tmpath = AppConstants.DEFAULT_CAMERA_CACHE_FOLDER + "/" + AppUtils.getUUID() + ".thumb";
			path = AppUtils.saveBitmap(tmpath, crop);
		} catch (Exception e) {
			Log.w(TAG, "doScaleThumbnailImage:", e);
		}

		return path;
	}

	/**
	 * Each branch in effect scales the image by the larger of hintRectW/imgW and hintRectH/imgH,
	 * so both sides reach the hint. Example: hint 100x100 and image 400x300 take the first branch
	 * with 1.0 < 1.333, giving (133, 100). imgW and imgH must be non-zero.
	 */
	private Point computeShowImgRect(int hintRectW, int hintRectH, int imgW, int imgH) {
		int w = 0;
		int h = 0;
		if ((imgW >= hintRectW && imgH >= hintRectH) || (imgW < hintRectW && imgH < hintRectH)) {
			float hintRectScale = (float) hintRectW / hintRectH;
			float imgScale = (float) imgW / imgH;
			if (hintRectScale >= imgScale) {
				w = hintRectW;
				h = hintRectW * imgH / imgW;
			} else {
				w = hintRectH * imgW / imgH;
				h = hintRectH;
			}
		} else if (imgW >= hintRectW && imgH < hintRectH) {
			w = hintRectH * imgW / imgH;
			h = hintRectH;
		} else if (imgW < hintRectW && imgH >= hintRectH) {
			w = hintRectW;
			h = hintRectW * imgH / imgW;
		}
		return new Point(w, h);
	}

}
