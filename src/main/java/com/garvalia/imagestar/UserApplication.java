/*
 * Application subclass that sets up process-wide state at start and offers helpers that screens
 * share. onCreate stores the application context in a static field and builds the image scan
 * utility. It then fills the AppConstants cache paths before the cache folder and the image cache
 * are created, and turns the debug flags off last. Callers register activities in two lists, and
 * exit and the exitXxx methods pass those lists to AppPageUtils. File deletions go to a pool of
 * three threads as DeleteRunnable tasks, so callers never wait on disk work.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppImageCache;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.AppUtils;
import com.garvalia.imagestar.utils.DeleteRunnable;
import com.garvalia.imagestar.utils.UserImageScanUtils;
import com.garvalia.imagestar.utils.common.UserDebug;
import com.garvalia.imagestar.wxapi.PayActivity;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserApplication extends Application {
	private final static boolean DEBUG = false;

	public static final String TAG = "UserApplication";

	private static UserApplication mAppInstance = null;
	public static UserImageScanUtils sImageScanUtil;
	private static Context sContext;
	public AppImageCache mCache;

	/**
	 * A fixed pool with three threads. Further deletions wait in its unbounded queue, and tasks on
	 * different threads finish in no fixed order.
	 */
	public ExecutorService mDeleteFileService = Executors.newFixedThreadPool(3);

	/**
	 * Holds activities registered through addActivity. exit and exitNormalActivity pass this list
	 * to AppPageUtils.
	 */
	private List<Activity> mList = new LinkedList<Activity>();

	// 用来存&#25918取需要在图选结束后直接&#38381;闭的Activity
	private List<Activity> mImageActivityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		// Assigned first because AppImageCache and the scan utility both read sContext, which is
		// null until this line runs.
		sContext = getApplicationContext();
		mAppInstance = this;
		sImageScanUtil = new UserImageScanUtils(sContext);
		// 设置缓存地址
		setCachePath();
		AppUtils.createAppCacheFolder();
		mCache = new AppImageCache(sContext);
		setDebug();
	}

	private void setDebug() {
		PayDemoActivity.DEBUG = false;
		PayActivity.DEBUG = false;

		UserDebug.DEBUG = false;
	}

	/**
	 * Every cache path is the external files directory plus a separator plus a folder name. For a
	 * directory D, the image folder becomes D/ImageStar and the web cache becomes
	 * D/ImageStarWebCache. When the directory is null, the process exits before the second
	 * getExternalFilesDir call is dereferenced.
	 */
	private void setCachePath() {
		File file = getExternalFilesDir(null);
		if (file == null) {
			// 退出程序
			System.exit(0);
		}
		AppConstants.SD_DIR_AP = new StringBuilder(getExternalFilesDir(null)
				.toString()).append(File.separator).toString();
		Log.d(TAG, "SD_DIR_AP: "+AppConstants.SD_DIR_AP);
		AppConstants.DEFAULT_CACHE_FOLDER = AppConstants.SD_DIR_AP
				+ "ImageStar";
		AppConstants.DEFAULT_CACHE_FOLDER_WEB = AppConstants.SD_DIR_AP
				+ "ImageStarWebCache";
		AppConstants.DEFAULT_CACHE_FOLDER_LOCAL = AppConstants.SD_DIR_AP
				+ "ImageStarLocalCache";
		AppConstants.DEFAULT_CAMERA_CACHE_FOLDER = AppConstants.SD_DIR_AP
				+ "ImageStarCropCache";
	}

	public static Context getAppContext() {
		return sContext;
	}

	/**
	 * @return UserApplication singleton instance
	 */
	public static synchronized UserApplication getInstance() {
		if (mAppInstance == null) {
			mAppInstance = new UserApplication();
			// Only for a call before onCreate, which then replaces both; built with a null context.
			sImageScanUtil = new UserImageScanUtils(sContext);
		}
		return mAppInstance;
	}

	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	public void addImageActivity(Activity activity) {
		mImageActivityList.add(activity);
	}

	/**
	 * Writes the image cache and both AppDataUtils caches. exit runs this before it closes any
	 * activity.
	 */
	public void saveCache() {
		AppImageCache.saveCache();
		AppDataUtils.saveResouceCache(sContext);
		AppDataUtils.saveUserCache(sContext);
	}

	public void saveResourceCache() {
		AppDataUtils.saveResouceCache(sContext);
	}

	/**
	 * An exception in any step is printed and skips the steps after it. So a failing saveCache
	 * leaves both activity lists open.
	 */
	public void exit() {
		try {
			saveCache();
			AppPageUtils.exitListActivities(mList);
			AppPageUtils.exitListActivities(mImageActivityList);
			Log.d(TAG, "app exit");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void exitImageActivity() {
		AppPageUtils.exitListActivities(mImageActivityList);
	}

	public void exitNormalActivity() {
		AppPageUtils.exitNormalActivities(mList);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	/**
	 * Null or empty input returns without queuing anything. Otherwise the whole collection goes to
	 * a single DeleteRunnable. A rejected submit is logged, not thrown.
	 */
	public void deleteImages(Collection<String> files) {
		try {
			if (files == null || files.size() == 0) {
				return;
			}
			mDeleteFileService.execute(new DeleteRunnable(files));
		} catch (Exception ex) {
			Log.w(TAG, "deleteImages ex:", ex);
		}
	}

	/**
	 * Only the map's values are deleted; the keys are ignored.
	 */
	public void deleteImages(HashMap<Integer, String> files) {
		try {
			if (files == null || files.size() == 0) {
				return;
			}
			mDeleteFileService.execute(new DeleteRunnable(files.values()));
		} catch (Exception ex) {
			Log.w(TAG, "deleteImages ex:", ex);
		}
	}

	public void deleteImage(String file) {
		try {
			if (file == null || file.isEmpty()) {
				return;
			}
			mDeleteFileService.execute(new DeleteRunnable(file));
		} catch (Exception ex) {
			Log.w(TAG, "deleteImages ex:", ex);
		}
	}
	
	/**
	 * Differs from deleteImage only by passing false as the second DeleteRunnable argument.
	 */
	public void deleteImageDirectly(String file){
		try {
			if (file == null || file.isEmpty()) {
				return;
			}
			mDeleteFileService.execute(new DeleteRunnable(file,false));
		} catch (Exception ex) {
			Log.w(TAG, "deleteImages ex:", ex);
		}
	}
}
