// Stands in for cn.sharesdk.framework.utils.R (ShareSDK social sharing, not here): the SDK's cache
// folder, made if missing, returned with a trailing separator.
package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

public class R {

	public static String getCachePath(Context context, String category) {
		File dir = new File(context.getCacheDir(), category == null ? "ShareSDK" : "ShareSDK/" + category);
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}
}
