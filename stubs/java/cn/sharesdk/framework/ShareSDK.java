// Stands in for cn.sharesdk.framework.ShareSDK (ShareSDK social sharing, not here): nothing to
// start or stop; the timeouts are kept only.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	static int sConnTimeout, sReadTimeout;

	public static void initSDK(Context context) {
	}

	public static void stopSDK() {
	}

	public static void setConnTimeout(int millis) {
		sConnTimeout = millis;
	}

	public static void setReadTimeout(int millis) {
		sReadTimeout = millis;
	}
}
