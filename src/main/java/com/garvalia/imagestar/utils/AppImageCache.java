/*
 * Sets up two shared bitmap caches: one for images fetched by URL and one for images decoded from
 * local files. Both are configured in a static initializer and share one callback, which sets a
 * loaded bitmap on the requesting ImageView only while that view's tag still equals the image URL.
 * The constructor must run before loading starts: it stores the Context in a static field, which
 * the compress callbacks and saveCache read, and it initializes each cache's stored data and
 * folder. The static helpers persist, clear or evict entries; eviction also deletes the cached
 * file under the web folder.
 */
package com.garvalia.imagestar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.trinea.android.common.entity.CacheObject;
import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.service.impl.FileNameRuleImageUrl;
import cn.trinea.android.common.service.impl.ImageCache;
import cn.trinea.android.common.service.impl.ImageMemoryCache;
import cn.trinea.android.common.service.impl.PreloadDataCache;
import cn.trinea.android.common.service.impl.RemoveTypeLastUsedTimeFirst;
import cn.trinea.android.common.util.FileUtils;
import cn.trinea.android.common.util.ObjectUtils;

import com.garvalia.imagestar.UserApplication;

import java.io.File;

public class AppImageCache {

	private static final String TAG = "UserCache";
	/**
	 * Static and shared by every instance; it stays null until the first constructor call and is
	 * overwritten by each later one.
	 */
	private static Context mContext;

	/**
	 * image cache
	 */
	public static final String TAG_CACHE = "image_cache";
	public static final ImageCache IMAGE_CACHE = new ImageCache();

	/**
	 * image cache for images loaded from local files
	 */
	public static final String TAG_CACHE_SD = "image_cache_sd";
	public static final ImageCache IMAGE_CACHE_SD = new ImageCache();

	/** The Constant TIME_OUT. */
	public static final int TIME_OUT = 10 * 1000;

	/**
	 * register ImageMemoryCache callback.
	 */
	static {
		/**
		 * call back instance for IMAGE_CACHE
		 */

		ImageMemoryCache.OnImageCallbackListener imagecallback = new ImageMemoryCache.OnImageCallbackListener() {
			@Override
			public void onPreGet(String imageUrl, View view) {
				return;
			}

			@Override
			public void onGetSuccess(String imageUrl, Bitmap imageBitmap, View view, boolean isInCache) {
				if (view != null && imageBitmap != null) {
					// The cast assumes the view passed with each request is an ImageView; a view
					// with no tag yields the string "null", so it is not updated.
					ImageView iv = ((ImageView) view);
					String imagetag = String.valueOf(iv.getTag());
					// only show the bitmap if the view is still bound to this url
					if (ObjectUtils.isEquals(imagetag, imageUrl)) {
						iv.setImageBitmap(imageBitmap);
					}
				}
				return;
			}

			@Override
			public void onGetFailed(String imageUrl, Bitmap loadedImage, View view, FailedReason failedReason) {
				Log.e(TAG, "get image " + imageUrl + " error");
				return;
			}

			@Override
			public void onGetNotInCache(String imageUrl, View view) {

				return;
			}

		};

		/**
		 * init IMAGE_CACHE
		 */
		IMAGE_CACHE.setOnImageCallbackListener(imagecallback);
		IMAGE_CACHE.setCacheFullRemoveType(new RemoveTypeLastUsedTimeFirst<Bitmap>());

		IMAGE_CACHE.setHttpReadTimeOut(TIME_OUT);
		IMAGE_CACHE.setOpenWaitingQueue(true);

		// The returned value is used as a decode sample size: 1 means full resolution, and a
		// missing file also gets 1.
		IMAGE_CACHE.setCompressListener(new ImageCache.CompressListener() {

			@Override
			public int getCompressSize(String bitmapFilePath) {
				int inSampleSize = 1;
				if (FileUtils.isFileExist(bitmapFilePath)) {

					// Network images use the web compress rule, while local files use the
					// thumbnail rule in getCompressSize below.
					inSampleSize = UserImageScanUtils.getWebCompress(mContext, bitmapFilePath);
				}
				return inSampleSize;
			}
		});

		/**
		 * init IMAGE_CACHE_SD
		 */
		PreloadDataCache.OnGetDataListener<String, Bitmap> listener = new PreloadDataCache.OnGetDataListener<String, Bitmap>() {

			private static final long serialVersionUID = 1L;

			@Override
			public CacheObject<Bitmap> onGetData(String data) {
				CacheObject<Bitmap> object = null;
				if (FileUtils.isFileExist(data)) {
					Bitmap bm = null;
					try {

						// Example: a sample size of 4 on a 4000x3000 photo decodes to about
						// 1000x750, a sixteenth of the pixels.
						int inSampleSize = getCompressSize(data);

						if (inSampleSize > 1) {

							BitmapFactory.Options opt = new BitmapFactory.Options();
							opt.inSampleSize = inSampleSize;
							opt.inJustDecodeBounds = false;
							bm = BitmapFactory.decodeFile(data, opt);

						} else {
							bm = BitmapFactory.decodeFile(data);
						}

						// Rotation runs after decoding; if it throws, bm still holds the unrotated
						// bitmap, and that bitmap is cached.
						bm = UserImageScanUtils.rotateCameraImage(data, bm);

					} catch (Exception e) {
						Log.e(TAG, "onGetData:", e);
					}
					if (bm != null) {
						object = new CacheObject<Bitmap>(bm);
					}
				}
				// Returns null when the file is missing or decoding produced no bitmap.
				return object;
			}

			public int getCompressSize(String data) {
				int inSampleSize = 1;
				if (FileUtils.isFileExist(data)) {

					inSampleSize = UserImageScanUtils.getThumbnailCompress(mContext, data);
				}
				return inSampleSize;
			}
		};
		// No HTTP timeout or compress listener is set here, because this cache only reads files
		// through the listener above.
		IMAGE_CACHE_SD.setOnGetDataListener(listener);
		IMAGE_CACHE_SD.setOnImageCallbackListener(imagecallback);
		IMAGE_CACHE_SD.setCacheFullRemoveType(new RemoveTypeLastUsedTimeFirst<Bitmap>());
		IMAGE_CACHE_SD.setOpenWaitingQueue(true);
	}

	public AppImageCache(Context mContext) {
		AppImageCache.mContext = mContext;
		initCache();
	}

	/**
	 * The initData calls use the same tags that saveCache passes when writing data back.
	 */
	private void initCache() {
		IMAGE_CACHE.initData(mContext, TAG_CACHE);
		IMAGE_CACHE.setContext(mContext);
		IMAGE_CACHE.setCacheFolder(AppConstants.DEFAULT_CACHE_FOLDER_WEB);

		IMAGE_CACHE_SD.initData(mContext, TAG_CACHE_SD);
		IMAGE_CACHE_SD.setContext(mContext);
		IMAGE_CACHE_SD.setCacheFolder(AppConstants.DEFAULT_CACHE_FOLDER_LOCAL);

	}

	/**
	 * Only the network cache is written back; the local file cache is not persisted here.
	 */
	public static void saveCache() {
		boolean res = IMAGE_CACHE.saveDataToDb(mContext, TAG_CACHE);
		Log.d(TAG, "saveCache:" + res);
	}

	public static void clearCache() {
		IMAGE_CACHE.clear();
		IMAGE_CACHE_SD.clear();
	}

	public static void removeCache(String url) {
		try {
			if (IMAGE_CACHE.containsKey(url)) {
				Log.d(TAG, "removeCache rm key:" + url);
				IMAGE_CACHE.remove(url);
			}
			// The cast assumes the cache's file name rule is FileNameRuleImageUrl; a
			// ClassCastException would be logged by the catch below.
			FileNameRuleImageUrl filerule = (FileNameRuleImageUrl) IMAGE_CACHE.getFileNameRule();
			if (filerule != null) {
				String path = filerule.getFileName(url);
				if (path != null) {
					Log.d(TAG, "removeCache del file:" + path);
					// The full path is the web cache folder, a separator, and the file name that
					// the rule derives from the URL.
					StringBuilder wholepath = new StringBuilder(AppConstants.DEFAULT_CACHE_FOLDER_WEB).append(File.separator)
							.append(path);
					UserApplication.getInstance().deleteImageDirectly(wholepath.toString());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "removeCache ex:", e);
		}
	}
}
