/*
 * Implements the one-key share customizing callback, storing a path and type from its constructor;
 * onShare leaves the share parameters unchanged.
 */
package cn.sharesdk.demo;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	private String mPath;
	private int mType;

	public ShareContentCustomizeDemo(String path, int type) {
		this.mPath = path;
		this.mType = type;
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
	}
}
