/*
 * Loads and refreshes the app's remote catalogue and handles the screen, bitmap, file and version
 * helpers around it. At startup, loadLocalOrLastWebJsonData sets isNeedUpdate from local data.
 * loadWebJsonData then fetches four JSON strings into AppConstants, parses them, and merges them
 * into the shared maps; any new or changed entry sets isNeedUpdate. updateToArray later reads that
 * flag to decide whether the store array is rebuilt. checkVerson stores the download URL that
 * navigateToDownload later opens, so it must run first.
 */
package com.garvalia.imagestar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.reflect.TypeToken;
import com.garvalia.imagestar.model.ResoucesStatusModel;
import com.garvalia.imagestar.model.web.ResponseADModel;
import com.garvalia.imagestar.model.web.ResponseKeyModel;
import com.garvalia.imagestar.model.web.ResponseMBContentModel;
import com.garvalia.imagestar.model.web.ResponseMBInfoModel;
import com.garvalia.imagestar.model.web.ResponseMBModel;
import com.garvalia.imagestar.model.web.ResponseProductsModel;
import com.garvalia.imagestar.model.web.ResponseResourceFileModel;
import com.garvalia.imagestar.model.web.ResponseResourceModel;
import com.garvalia.imagestar.model.web.ResponseVersionModel;
import com.garvalia.imagestar.utils.web.UserWebDataParseUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.UUID;

public class AppUtils {
	private static final String TAG = "AppUtils";
	
	/**
	 * Written only by checkVerson and read by navigateToDownload; it stays null until a version
	 * check returns info.
	 */
	public static String sAppDownloadUrl;
	/**
	 * Assigned outright by loadLocalOrLastWebJsonData, then only ever set to true by the parse
	 * methods, and finally read by updateToArray; calling the parse methods before the local load
	 * lets that assignment erase their result.
	 */
	public static boolean isNeedUpdate = false;
	
	/**
	 * Must run before loadWebJsonData, because it overwrites isNeedUpdate rather than OR-ing into
	 * it.
	 */
	public static void loadLocalOrLastWebJsonData(Activity ctx) {
		isNeedUpdate = AppDataUtils.loadLocalOrLastWebJsonToLocal(ctx);
		
		if(isNeedUpdate) {
			Log.d(TAG, "load last web json");
		}else {
			Log.d(TAG, "load local json");
		}
	}
	
	/**
	 * Performs four synchronous HTTP requests in a row and then parses them, so on Android it has
	 * to run off the main thread.
	 */
	public static void loadWebJsonData(Activity ctx) {
		Log.d(TAG, "load web json");
		// Each fetch fills a static string that the matching parse method below reads, so all
		// fetches must finish before parsing; a failed request leaves that string null and its
		// parse step only logs.
		AppConstants.sResourceWebStr = getWebStr("http://www.photo-service.example/index/app_down_file2.php");
		AppConstants.sAdWebStr = getWebStr("http://www.photo-service.example/index/app_ad_down_file4.php");
		AppConstants.sProductsWebStr = getWebStr("http://www.photo-service.example/index/app_down_file.php");
		AppConstants.sMBWebStr = getWebStr("http://www.photo-service.example/index/app_down_file3.php");
		
		// Ads and products are simply replaced, while templates and resources are merged into the
		// persistent maps; each parse step works on its own string, so the order among them does
		// not change the outcome.
		Log.d(TAG, "parse web json");
		parseWebADData(ctx);
		parseWebProductsData(ctx);
		parseWebMBData(ctx);
		parseWebResouceData(ctx);
		updateKey();
	}
	
	/**
	 * 更新key
	 */
	public static void updateKey() {
		// Blocks on a network request; the stored key model is replaced by a clone only when the
		// response has a non-empty info list, so a failed or empty reply keeps the previous key.
		StringBuilder url = new StringBuilder("http://www.photo-service.example/index/app_chongzhe_info.php");
		
		Type type = new TypeToken<ResponseKeyModel>() {}.getType();
		ResponseKeyModel rtn = (ResponseKeyModel) AppDataUtils.httpLoadWebData(url.toString(), type);
		
		if(rtn != null && rtn.info != null && rtn.info.size() > 0) {
			AppConstants.sResponseKeyModel = rtn.clone();
		}
	}
	
	/**
	 * 1: update required, 2: update available, 3: no update
	 */
	public static int checkVerson(Activity ctx) {
		// Every failure path falls through to NOT_UPDATE: no response, a non-success result, null
		// info, an empty download URL, or an installed versionCode of 0.
		int rtn = AppConstants.VersonStatus.NOT_UPDATE;
		StringBuilder url = new StringBuilder("http://www.photo-service.example/index/app_update_ver.php?ntype=2");
		Log.d(TAG, "checkVerson " + url.toString());
		Type type = new TypeToken<ResponseVersionModel>() {}.getType();
		ResponseVersionModel model = (ResponseVersionModel) AppDataUtils.httpLoadWebData(url.toString(), type);
		
		if(model != null && model.result == AppConstants.VersonStatus.SUCCESS) {
			if(model.info != null) {
				int appVersionCode = getVersionCode(ctx);
				// Both server fields must be decimal integer strings; otherwise Integer.valueOf
				// throws NumberFormatException out of this method.
				int lowVer = Integer.valueOf(model.info.clowe_ver);
				int curVer = Integer.valueOf(model.info.cur_ver);
				sAppDownloadUrl = model.info.curl;
				
				Log.d(TAG, "appVersionCode,lowVer,curVer:" + appVersionCode + "," + lowVer + "," + curVer + "; \r\n" + sAppDownloadUrl);
				if(sAppDownloadUrl != null && !sAppDownloadUrl.isEmpty() && appVersionCode != 0) {
					// The minimum version is tested first, so it outranks the current one; for
					// example installed 3, minimum 4, current 7 gives FORCE_UPDATE, while
					// installed 5 gives SUGGEST_UPDATE.
					if(appVersionCode < lowVer) {
						rtn = AppConstants.VersonStatus.FORCE_UPDATE;
					}else if(appVersionCode < curVer) {
						rtn = AppConstants.VersonStatus.SUGGEST_UPDATE;
					}else {
						rtn = AppConstants.VersonStatus.NOT_UPDATE;
					}
				}
			}
		}
		
		return rtn;
	}
	
	public static void navigateToDownload(Activity ctx) {
		navigateToTarget(ctx, sAppDownloadUrl);
	}
	
	public static void navigateToTarget(Activity ctx, String s) {
		// A null or empty target is ignored silently; otherwise the string is opened with
		// ACTION_VIEW.
		if(s != null && !s.isEmpty()) {
			Intent intent = new Intent(); 
			intent.setAction(Intent.ACTION_VIEW); 
			intent.setData(Uri.parse(s)); 
			// Throws ActivityNotFoundException if no installed app can handle the URI.
			ctx.startActivity(intent);
		}
	}
	
	/**
	 * Writes the merged JSON locally, rebuilds the store array only if a parse step saw new or
	 * changed content, and always invalidates drawable ids afterward.
	 */
	public static void updateToArray(Activity ctx) {
		Log.d(TAG, "begin updateToArray");
		AppDataUtils.updateJsonToLocal(ctx);
		Log.d(TAG, "isNeedUpdate " + isNeedUpdate);
		if(isNeedUpdate) {
			AppDataUtils.updateStoreArrayData();
		}
		
		AppDataUtils.forceInvalidateDrawableId(ctx);
		Log.d(TAG, "begin updateToArray");
	}
	
	public static String getWebStr(String url) {
		String rtn = null;
		
		if(url != null && !url.isEmpty()) {
			// Returns null for a null or empty URL and otherwise whatever UserWebUtils returns.
			rtn = UserWebUtils.httpGetToServer(url);
		}
		
		return rtn;
	}
	
	/**
	 * Merges the fetched resource list into sLocalResponseResourceModelMap by file name; entries
	 * absent from the new list are kept, and the method returns true only when a non-empty list
	 * was parsed.
	 */
	public static boolean parseWebResouceData(Activity ctx) {
		boolean rtn = false;
		
		if(AppConstants.sResourceWebStr != null && !AppConstants.sResourceWebStr.isEmpty()) {
			ResponseResourceModel rsm = UserWebDataParseUtils.getResourceModel(AppConstants.sResourceWebStr);
			if(rsm != null && rsm.file_content != null && rsm.file_content.size() != 0) {
				AppConstants.sLocalResponseResourceModel = rsm;
				for(ResponseResourceFileModel f : rsm.file_content) {
					//更新
					if(AppConstants.sLocalResponseResourceModelMap.containsKey(f.cfilename)) {
						// An existing entry keeps its isDrawable flag unless the MD5 differs.
						ResoucesStatusModel lrm = AppConstants.sLocalResponseResourceModelMap.get(f.cfilename);
						ResoucesStatusModel nrm = new ResoucesStatusModel(f.cfilename, f.cmd5, f.ntype, lrm.isDrawable);
						
						// On an MD5 change, the cached image is evicted under the old entry's
						// type, and the entry is marked not drawable so it is loaded again.
						if (lrm.md5.compareTo(f.cmd5) != 0) {
							AppImageCache.removeCache(getImageUri(f.cfilename, lrm.ntype));
							nrm.isDrawable = false;
							isNeedUpdate = true;
							Log.d(TAG, "update resouce " + f.cfilename);
					}
						AppConstants.sLocalResponseResourceModelMap.remove(f.cfilename);
						AppConstants.sLocalResponseResourceModelMap.put(f.cfilename, nrm);
					}//新增
					else {
						// A file name not seen before always counts as an update and starts out
						// not drawable.
						isNeedUpdate = true;
						AppConstants.sLocalResponseResourceModelMap.put(f.cfilename, new ResoucesStatusModel(f.cfilename, f.cmd5, f.ntype, false));
						Log.d(TAG, "new resouce " + f.cfilename);
					}
				}
				rtn = true;
				
				Log.d(TAG, "parse resouce success");
			}else {
				Log.d(TAG, "parse resouce failed");
			}
		}else {
			Log.d(TAG, "parse resouce is empty");
		}
		
		return rtn;
	}
	
	/**
	 * Builds the image address by prefixing the name with the base path that sWebPathMap holds for
	 * the given type.
	 */
	public static String getImageUri(String name, String type) {
		StringBuilder url = new StringBuilder();
		url.append(AppConstants.sWebPathMap.get(type)).append(name);
		return url.toString();
	}
	
	/**
	 * Replaces the stored ad model only when the parsed content list is non-empty, so a failed
	 * fetch keeps the last good ads.
	 */
	public static boolean parseWebADData(Activity ctx) {
		boolean rtn = false;
		
		if(AppConstants.sAdWebStr != null && !AppConstants.sAdWebStr.isEmpty()) {
			ResponseADModel rsm = UserWebDataParseUtils.getADModel(AppConstants.sAdWebStr);
			if(rsm != null && rsm.content != null && rsm.content.size() != 0) {
				AppConstants.sLocalResponseADModel = rsm;
				rtn = true;
				
				Log.d(TAG, "parse ad success");
			}else {
				Log.d(TAG, "parse ad failed");
			}
		}else {
			Log.d(TAG, "parse ad is empty");
		}
		
		return rtn;
	}
	
	/**
	 * Same rule as the ad parser: the products model is replaced only by a non-empty product list.
	 */
	public static boolean parseWebProductsData(Activity ctx) {
		boolean rtn = false;
		
		if(AppConstants.sProductsWebStr != null && !AppConstants.sProductsWebStr.isEmpty()) {
			ResponseProductsModel rsm = UserWebDataParseUtils.getProductsModel(AppConstants.sProductsWebStr);
			if(rsm != null && rsm.product_content != null && rsm.product_content.size() != 0) {
				AppConstants.sLocalProductsModel = rsm;
				rtn = true;
				
				Log.d(TAG, "parse products success");
			}else {
				Log.d(TAG, "parse products failed");
			}
		}else {
			Log.d(TAG, "parse products is empty");
		}
		
		return rtn;
	}
	
	/**
	 * Merges templates into sLocalResponseMBModelMap by template id; the stored value becomes a
	 * clone of the incoming template, or the incoming object itself when it is new.
	 */
	public static boolean parseWebMBData(Activity ctx) {
		boolean rtn = false;
		
		if(AppConstants.sMBWebStr != null && !AppConstants.sMBWebStr.isEmpty()) {
			ResponseMBModel rsm = UserWebDataParseUtils.getMBModel(AppConstants.sMBWebStr);
			if(rsm != null && rsm.moban_content != null && rsm.moban_content.size() != 0) {
				AppConstants.sLocalResponseMBModel = rsm;
				
				for(ResponseMBContentModel c : rsm.moban_content) {
					//更新
					if(AppConstants.sLocalResponseMBModelMap.containsKey(c.mobanid)) {
						// Only when the info-list sizes match are the lists compared index by
						// index; a size change replaces the template and marks every entry not
						// drawable.
						ResponseMBContentModel lrmc = AppConstants.sLocalResponseMBModelMap.get(c.mobanid);
						ResponseMBContentModel nrmc = c.clone();
						
						if(c.moban_info.size() != lrmc.moban_info.size()) {
							AppConstants.sLocalResponseMBModelMap.remove(c.mobanid);
							AppConstants.sLocalResponseMBModelMap.put(c.mobanid, nrmc);
							for(ResponseMBInfoModel i : nrmc.moban_info) {
								i.isDrawable = false;
							}
							isNeedUpdate = true;
							Log.d(TAG, "mb size changed" + c.cname);
						}
						else {
							for(int i = 0;i < c.moban_info.size();i ++) {
								ResponseMBInfoModel nrmi = nrmc.moban_info.get(i);
								ResponseMBInfoModel lrmi = lrmc.moban_info.get(i);
								
								// Matching is by list position, so a thumbnail whose MD5 differs
								// at the same index is evicted from the image cache and marked not
								// drawable.
								if(nrmi.cthum_md5.compareTo(lrmi.cthum_md5) != 0) {
									nrmi.isDrawable = false;
									AppImageCache.removeCache(getImageUri(nrmi.cthum_name, AppConstants.NTYPE_MB_SLT_IMG));
									isNeedUpdate = true;
									Log.d(TAG, "update mb " + c.cname);
								}
								AppConstants.sLocalResponseMBModelMap.remove(c.mobanid);
								AppConstants.sLocalResponseMBModelMap.put(c.mobanid, nrmc);
							}
						}
					}//新增
					else {
						// New templates have all entries marked not drawable so their thumbnails
						// get loaded.
						AppConstants.sLocalResponseMBModelMap.put(c.mobanid, c);
						for(ResponseMBInfoModel i : c.moban_info) {
							i.isDrawable = false;
						}
						isNeedUpdate = true;
						Log.d(TAG, "new mb " + c.cname);
					}
				}
				rtn = true;
				
				Log.d(TAG, "parse mb success");
			}else {
				Log.d(TAG, "parse mb failed");
			}
		}else {
			Log.d(TAG, "parse mb is empty");
		}
		
		return rtn;
	}
	
	/**
	 * Flags the store entry for every id in sModuleIds as local; each id must be a valid key or
	 * index into sStoreArray.
	 */
	public static void setTargeModuleLocalStatus() {
		for(int id : AppConstants.sModuleIds) {
			AppConstants.sStoreArray.get(id).mIsLocal = true;
		}
	}
	
	/**
	 * Walks the string backward and stops at the first non-digit; an empty string returns true,
	 * and a null string throws NullPointerException.
	 */
	public static boolean isNumeric(String str) {
		int i = str.length();
		do {
			if (--i >= 0) {
				if (!Character.isDigit(str.charAt(i))) {
					return false;
				}
			} else {
				return true;
			}
		} while(true);
	}
	
	/**
	 * createFolder does not create parent folders, so a folder that lies inside another must come
	 * after it in this list.
	 */
	public static void createAppCacheFolder() {
		createFolder(AppConstants.DEFAULT_CACHE_FOLDER);
		createFolder(AppConstants.DEFAULT_CACHE_FOLDER_LOCAL);
		createFolder(AppConstants.DEFAULT_CACHE_FOLDER_WEB);
		createFolder(AppConstants.DEFAULT_CAMERA_CACHE_FOLDER);
	}
	
	/**
	 * 创建目录
	 * 
	 * @param dir
	 */
	public static void createFolder(String dir) {
		if(dir != null && !dir.isEmpty()) {
			File dirFirstFile = new File(dir);
			if (!dirFirstFile.exists()) {
				// mkdir creates only the last path element, so it fails if the parent is missing;
				// the failure shows only in the log.
				boolean res = dirFirstFile.mkdir();
				Log.d(TAG, "createFolder " + dir + " " + res);
			}
		}
	}
	
	public static void setBottomStatus(Activity ctx, int n)  {
		switch (n)  {
			default:
				break;
		}
	}

	/**
	 * Null elements are skipped by the single-bitmap overload.
	 */
	public static void recycleBitmapCache(Bitmap[] cache) {
		if (cache != null) {
			for (int i = 0; i < cache.length; i++) {
				recycleBitmapCache(cache[i]);
			}
		}
	}

	public static void recycleBitmapCache(Bitmap cache) {
		if (cache != null && !cache.isRecycled()) {
			cache.recycle();
			System.gc();
		}
	}

	public static void recycleBitmapCache(Bitmap targetBmp, Bitmap newBmp) {
		// Recycles the old bitmap only when a replacement exists and differs from it by sameAs
		// (size, config and pixels), so the shown image is not freed by mistake.
		if (targetBmp != null && !targetBmp.isRecycled() && newBmp != null && !targetBmp.sameAs(newBmp)) {
			Log.d(AppConstants.TAG_RECYCLE,"recycleBitmapCache(Bitmap targetBmp, Bitmap newBmp)");
			targetBmp.recycle();
			System.gc();
		}
	}
	
	/**
	 * 获取当前屏幕的宽度
	 * @param ctx
	 * @return
	 */
	public static int getWindowWidth(Activity ctx) {
		// Display metrics exclude system decorations such as the status and navigation bars.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}
	
	/**
	 * 获取当前屏幕的高度
	 * @param ctx
	 * @return
	 */
	public static int getWindowHeight(Activity ctx) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}
	
	/**
	 * 获取真实屏幕高度 true height
	 * 
	 * @param ctx
	 * @return
	 */
	public static int getScreentHeight(Activity ctx) {
		// Starts from the metrics height, which excludes decorations; a reflection failure below
		// quietly leaves this value.
		int height = 0;
		WindowManager w = ctx.getWindowManager();
		Display d = w.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		height = metrics.heightPixels;
		// includes window decorations (statusbar bar/menu bar)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			try {
				// On API 14 to 16, the hidden getRawHeight gives the full panel height.
				height = (Integer) Display.class.getMethod("getRawHeight")
						.invoke(d);
			} catch (Exception e) {
			}
		// includes window decorations (statusbar bar/menu bar)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			try {
				// On API 17 and later, getRealSize gives the full physical height, including
				// decorations.
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(d,
						realSize);
				height = realSize.y;
			} catch (Exception e) {
			}

		Log.e(TAG, height + "width");
		return height;
	}
	
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
	
	//复制单个文件，成功返回true  
    public static boolean copyFile(String oldPath, String newPath) {   
        // Returns false if the source is missing or any exception occurs; an existing file at
        // newPath is overwritten.
        try {   
            int bytesum = 0;   
            int byteread = 0;   
            File oldfile = new File(oldPath);   
            if (oldfile.exists()) { //文件存在时   
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件   
                        FileOutputStream fs = new FileOutputStream(newPath)) {   
                // The buffer size only affects how many reads it takes, not the result.
                byte[] buffer = new byte[1444];   
                while ( (byteread = inStream.read(buffer)) != -1) {   
                    bytesum += byteread; //字节数 文件大小   
                    System.out.println(bytesum);   
                    fs.write(buffer, 0, byteread);   
                }   
                }   
                return true;   
            }   
        }   
        catch (Exception  e) {   
            System.out.println("复制单个文件操作出错"); 
            e.printStackTrace();   
        }   
        return false;   
    }   
    
    /**
     * Returns "" when the source is missing or the copy fails, and the new path otherwise; the
     * suffix is appended as is, so it should include its dot, such as ".jpg".
     */
    public static String copyImage(String oldPath, String suffix) {
    	String newPath = "";
    	if(oldPath != null && isFileExist(oldPath)) {
    		 File destDir = new File(AppConstants.DEFAULT_CAMERA_CACHE_FOLDER);  
             if (!destDir.exists()) {  
                 destDir.mkdirs();  
             }  
             if(suffix == null) {
            	 newPath = destDir.toString() + "/" + AppUtils.getUUID() + ".tmp";  
             }else {
            	 newPath = destDir.toString() + "/" + AppUtils.getUUID() + suffix;
             }
             if (!copyFile(oldPath, newPath)) {
            	 newPath = "";
             }
    	}
    	
    	return newPath;
    }
    
    /**
     * Passing "" makes the two-argument version write to a random .tmp name in the camera cache
     * folder.
     */
    public static String saveBitmap(Bitmap b) {
    	return saveBitmap("", b);
    }
    
    public static String saveBitmap( String path, Bitmap b) {
    	if(b != null) {
    		try {
	        	File destDir = new File(AppConstants.DEFAULT_CAMERA_CACHE_FOLDER);  
	            if (!destDir.exists()) {  
	                destDir.mkdirs();  
	            }  
	            // A null or empty path is replaced by a random name in the camera cache folder.
	            if(path == null || path.isEmpty()) {
	            	path = destDir.toString() + "/" + AppUtils.getUUID() + ".tmp";  
	            }
	            try {
	                // Writes JPEG at quality 100 whatever the extension of the path.
	                FileOutputStream fos = new FileOutputStream(path);
	                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	                fos.flush();
	                fos.close();
	                // The bitmap is recycled after a successful write, so the caller must not draw
	                // it again; on failure it is left intact and "" is returned.
	                AppUtils.recycleBitmapCache(b);
	            } catch (FileNotFoundException e) {
	                path = "";
	            } catch (IOException e) {
	            	path = "";
	            }catch (Exception e) {
	            	path = "";
	            }
            }catch (Exception e) {
            	Log.e(TAG, "saveBitmap:" + path, e);
            }
    	}
    	
    	return path;
    }
    
    /**
     * new File never yields null, so this returns whether the path exists; a null path throws
     * NullPointerException.
     */
    public static boolean isFileExist(String path) {
    	File f = new File(path);
    	
    	if(f != null) {
    		return f.exists();
    	}
    	
    	return false;
    }
    
    public static String getFileName(String path) {
    	String rtn = null;
    	
    	if(path != null && !path.isEmpty()) {
    		// Returns the part between the last slash and the last dot: "/a/b/photo.jpg" gives
    		// "photo", while "/a.b/photo" or a path with no slash gives null.
    		int startIndex = path.lastIndexOf("/");
    		int endIndex = path.lastIndexOf(".");
    		if(startIndex != -1 && endIndex > startIndex) {
    			rtn = path.substring(startIndex + 1, endIndex);
    		}
    	}
    	
    	return rtn;
    }
    
    public static String getFileNameSuffix(String path) {
    	String rtn = null;
    	
    	if(path != null && !path.isEmpty()) {
    		int startIndex = path.lastIndexOf("/");
    		// Returns everything after the last slash, extension included: "/a/b/photo.jpg" gives
    		// "photo.jpg"; a path with no slash gives null.
    		if(startIndex != -1) {
    			rtn = path.substring(startIndex + 1);
    		}
    	}
    	
    	return rtn;
    }
    
    /**
	 * 获取应用版本號versionCode
	 * 
	 * @param context
	 * @return versionCode
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// Returns 0 when the package cannot be found, which checkVerson treats as "no update".
			versionCode = pi.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取应用版本號versionName
	 * 
	 * @param context
	 * @return versionName
	 */
	public static String getVersion(Context context) {
		String versionName = "";
		try {
			// 获取package信息
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName; 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}
	
	/**
	 * Keeps RGB_565 and ALPHA_8, and maps every other config, or a null one, to ARGB_8888 so the
	 * copied canvas can hold the pixels.
	 */
	public static Bitmap.Config getBitmapConfig(Bitmap bmp) {
		Bitmap.Config newConfig = Bitmap.Config.ARGB_8888;
		 
		Bitmap.Config config = bmp.getConfig();
		if (config != null) {
		   switch (config) {
			   case RGB_565:
			       newConfig = Bitmap.Config.RGB_565;
			       break;
			   case ALPHA_8:
				   newConfig = Bitmap.Config.ALPHA_8;
				   break;
			   default:
			       newConfig = Bitmap.Config.ARGB_8888;
			}
		}
		
		return newConfig;
    }
	
	/**
	 * Decodes the file at a reduced size and then crops and stretches it into exactly w by h
	 * pixels; w and h must be non-zero because both are divisors, and a file that cannot be
	 * decoded returns null.
	 */
	public static Bitmap loadUserBitmap(int w, int h, String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This first pass reads only the dimensions, without allocating pixels.
		BitmapFactory.decodeFile(path, opts);

		int imgOriginalWidth = opts.outWidth;
		int imgOriginalHeight = opts.outHeight;
		// The sample size is the smaller of the two integer ratios; for example a 4000x3000 file
		// into 800x800 gives 5 and 3, so 3 is used, which stops either side from dropping below
		// its target.
		int scale = 1;
		
		int scaleX = imgOriginalWidth / w;
        int scaleY = imgOriginalHeight / h ;

        // A ratio of 0 on one axis can still be chosen when the other is at least 1; the decoder
        // treats values of 1 or less as 1.
        if (scaleX < 1 && scaleY < 1) {
        	scale = 1;
        } else {
        	if (scaleX >= scaleY) {
        		scale = scaleY;
        	}else{
        		scale = scaleX;
        	}
        }
        
		opts.inJustDecodeBounds = false;
	    opts.inSampleSize = scale;
	    
	    Bitmap srcBitmap = BitmapFactory.decodeFile(path, opts);
	    if (srcBitmap == null) {
	    	return null;
	    }
	    // Compares aspect ratios to find the largest region of the target's shape anchored at the
	    // top-left corner.
	    final float louKongWHScale = (float)w / (float)h;
	    final int imgW = srcBitmap.getWidth();
	    final int imgH = srcBitmap.getHeight();
	    final float imgWHScalce = (float)imgW / (float)imgH;
	    
	    int tmpWidth = 0;
	    int tmpHeight = 0;
	    
	    // Example: a decoded 1000x750 image into 800x800 has ratios 1.0 and 1.33, so the else
	    // branch picks 750x750 from the left and scales it up to 800x800.
	    if (louKongWHScale >= imgWHScalce) {
	    	tmpWidth = imgW;
	    	tmpHeight = (imgW * h) / w;
	    }
	    else {
	    	tmpWidth = (imgH * w) / h;
	    	tmpHeight = imgH;
	    }
	    
	    Canvas canvas = new Canvas();  
	    Bitmap tmpBmp = Bitmap.createBitmap(w,  
	    		                          h,  
	            getBitmapConfig(srcBitmap));  
	    canvas.setBitmap(tmpBmp);  
	
		Rect srcR = new Rect(0, 0, tmpWidth, tmpHeight);
		Rect dstR = new Rect(0, 0, w, h);	
		canvas.drawBitmap(srcBitmap, srcR, dstR, null);
        canvas.setBitmap(null);
        // The decoded source is recycled once it is drawn; only tmpBmp is returned and is owned by
        // the caller.
        recycleBitmapCache(srcBitmap);

        return tmpBmp;
	}
}
