/*
 * Lists the device's images from MediaStore grouped by folder, and loads single images off the UI
 * thread for an ImageView. Loading picks a power-of-two sample size before decoding, turns the
 * result upright by its EXIF orientation, and for the reflect variant scales it to half the screen
 * width and adds a fading mirror below. Exactly one callback is non-null per LoadBitmapTask, and
 * that choice decides both the extra work in doInBackground and which callback onPostExecute
 * calls. The static helpers give sample sizes for screen size, thumbnails, or a memory cap.
 */
package com.garvalia.imagestar.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Gallery;
import android.widget.ImageView;

import com.garvalia.imagestar.choisemorepictures.logic.LocalImageModel;
import com.garvalia.imagestar.utils.common.ImageReflectCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 扫描手机图片，后台加载图片，以及图片采样率和拍照旋转角度的工具
 */
public class UserImageScanUtils {
	private static final String TAG = "UserImageScanUtils";

	private Context mContext;

	public UserImageScanUtils(Context context) {
		mContext = context;
	}

	/**
	 * 查询媒体库中的全部图片，按所在文件夹分组；查询失败时返回null
	 */
	public List<LocalImageModel> getImageList() {
		// Only the file path column is read, newest modified first; the LinkedHashMap keeps
		// insertion order, so folders come out in order of their newest image and each folder's
		// paths newest first.
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return null;
		}
		LinkedHashMap<String, LocalImageModel> folders = new LinkedHashMap<String, LocalImageModel>();
		int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		while (cursor.moveToNext()) {
			String path = cursor.getString(index);
			if (path == null) {
				continue;
			}
			// Folders are keyed by their full parent path, so two folders with the same last name
			// stay separate while foldername holds only that last name.
			File parent = new File(path).getAbsoluteFile().getParentFile();
			LocalImageModel model = folders.get(parent.getPath());
			if (model == null) {
				model = new LocalImageModel();
				model.foldername = parent.getName();
				folders.put(parent.getPath(), model);
			}
			model.filecontent.add(path);
		}
		cursor.close();
		Log.d(TAG, "image folders: " + folders.size());
		return new ArrayList<LocalImageModel>(folders.values());
	}

	/**
	 * 后台按width x height采样加载图片，完成后交给callback
	 */
	public void beginLoadBitmap(ImageView imageView, ImageScanCallBack callback, String path, int width, int height) {
		new LoadBitmapTask(imageView, callback, null, width, height).execute(path);
	}

	/**
	 * 后台加载图片（半屏宽）并加上倒影，完成后交给callback
	 */
	public void beginLoadReflectBitmap(ImageView imageView, ImageReflectCallBack callback, String path) {
		// The reflected image is sampled against a square of half the screen width, e.g. 1080 px
		// wide gives 540 x 540.
		int w = mContext.getResources().getDisplayMetrics().widthPixels / 2;
		new LoadBitmapTask(imageView, null, callback, w, w).execute(path);
	}

	private class LoadBitmapTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView imageView;
		private ImageScanCallBack callback;
		private ImageReflectCallBack reflectCallback;
		private int width;
		private int height;

		LoadBitmapTask(ImageView imageView, ImageScanCallBack callback, ImageReflectCallBack reflectCallback,
				int width, int height) {
			this.imageView = imageView;
			this.callback = callback;
			this.reflectCallback = reflectCallback;
			this.width = width;
			this.height = height;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The sample size is worked out from the file's bounds before the real decode, so the
			// full-size image is never allocated.
			opts.inSampleSize = computeSampleSize(params[0], width, height);
			Bitmap bm = rotateCameraImage(params[0], BitmapFactory.decodeFile(params[0], opts));
			// A failed decode returns null, and a plain load returns the decoded, rotated bitmap
			// unscaled.
			if (bm == null || reflectCallback == null) {
				return bm;
			}
			// Scales to the target width keeping the aspect ratio: 1000 x 750 at width 540 gives
			// 540 x 405. Math.max keeps the height at least 1 for very wide images.
			Bitmap scaled = Bitmap.createScaledBitmap(bm, width, Math.max(1, bm.getHeight() * width / bm.getWidth()), true);
			AppUtils.recycleBitmapCache(bm, scaled);
			Bitmap reflect = createReflectedBitmap(scaled);
			AppUtils.recycleBitmapCache(scaled, reflect);
			return reflect;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// On failure neither callback runs, so the ImageView keeps whatever it showed.
			if (bitmap == null) {
				Log.w(TAG, "load bitmap failed");
			} else if (reflectCallback != null) {
				reflectCallback.resultImgCall(imageView, bitmap,
						new Gallery.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
			} else {
				callback.resultImgCall(imageView, bitmap);
			}
		}
	}

	/**
	 * 原图下方接上半高的垂直镜像，镜像由半透明渐变到透明
	 */
	private static Bitmap createReflectedBitmap(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		// Takes the lower half and flips it upside down; with h - h / 2 an odd height keeps its
		// middle row, e.g. h = 405 gives a 203-row mirror starting at row 202 and a 608-row
		// result.
		Bitmap mirror = Bitmap.createBitmap(src, 0, h / 2, w, h - h / 2, matrix, false);
		Bitmap result = Bitmap.createBitmap(w, h + mirror.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		canvas.drawBitmap(mirror, 0, h, null);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, h, 0, result.getHeight(), 0x70ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP));
		// DST_IN keeps the mirror's pixels but multiplies their alpha by the gradient's, so the
		// mirror fades out along its height.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, h, w, result.getHeight(), paint);
		mirror.recycle();
		return result;
	}

	/**
	 * 2的幂采样率，采样后宽高仍不小于reqW x reqH
	 */
	private static int computeSampleSize(String path, int reqW, int reqH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int size = 1;
		// Doubles while one more halving still meets both targets: a 4000 x 3000 image for 1000 x
		// 1000 gives 2, since 4000/4 = 1000 still fits but 3000/4 = 750 is too small. A target of
		// zero or less leaves the size at 1.
		while (reqW > 0 && reqH > 0 && opts.outWidth / (size * 2) >= reqW && opts.outHeight / (size * 2) >= reqH) {
			size *= 2;
		}
		return size;
	}

	/**
	 * 网络图片按屏幕大小采样
	 */
	public static int getWebCompress(Context ct, String path) {
		DisplayMetrics dm = ct.getResources().getDisplayMetrics();
		return computeSampleSize(path, dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 缩略图按四分之一屏宽采样
	 */
	public static int getThumbnailCompress(Context ct, String path) {
		int w = ct.getResources().getDisplayMetrics().widthPixels / 4;
		return computeSampleSize(path, w, w);
	}

	/**
	 * 防止内存溢出的采样率：解码后的图片（4字节/像素）不超过最大内存的八分之一
	 */
	public static int getOOMCompress(Context ct, String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// 4 bytes per pixel and an eighth of the heap give maxMemory / 32 pixels; with 64 MB that
		// is 2,097,152, so a 4000 x 3000 image needs 4 (2000 x 1500 is still 3,000,000 pixels,
		// 1000 x 750 fits).
		long maxPixels = Runtime.getRuntime().maxMemory() / 32;
		int size = 1;
		while ((long) (opts.outWidth / size) * (opts.outHeight / size) > maxPixels) {
			size *= 2;
		}
		return size;
	}

	/**
	 * 读取拍照图片EXIF中的旋转角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			// Any orientation other than the three rotations, including a missing tag or a
			// mirrored one, leaves the degree at 0.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			Log.w(TAG, "readPictureDegree:", e);
		}
		return degree;
	}

	/**
	 * 按EXIF角度旋转图片，无需旋转时返回原图
	 */
	public static Bitmap rotateCameraImage(String path, Bitmap bm) {
		int degree = readPictureDegree(path);
		if (bm == null || degree == 0) {
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Turning by 90 or 270 swaps width and height in the new bitmap.
		Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		AppUtils.recycleBitmapCache(bm, rotated);
		return rotated;
	}
}
