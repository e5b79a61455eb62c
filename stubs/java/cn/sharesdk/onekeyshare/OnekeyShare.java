// Stands in for cn.sharesdk.onekeyshare.OnekeyShare (ShareSDK's share dialog, not here). There
// is no social platform to post to: show() builds the share for the chosen platform (the one set,
// else SinaWeibo), lets the customize callback see it, and reports it complete to the
// PlatformActionListener on the main thread, as the SDK does after a post went through.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	/** The SDK's action code of a share. */
	private static final int ACTION_SHARE = 9;

	private String mTitle, mText, mImagePath, mPlatform;
	private ShareContentCustomizeCallback mCustomizeCallback;
	private PlatformActionListener mCallback;

	/** The SDK's progress notification: not shown here. */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setImagePath(String imagePath) {
		mImagePath = imagePath;
	}

	public void setPlatform(String platform) {
		mPlatform = platform;
	}

	/** Silent share, dialog look and no SSO: all the same here, there is no editor page. */
	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		mCustomizeCallback = callback;
	}

	public void setCallback(PlatformActionListener callback) {
		mCallback = callback;
	}

	public void show(Context context) {
		final Platform platform = new Platform(mPlatform != null ? mPlatform : "SinaWeibo");
		Platform.ShareParams params = new Platform.ShareParams();
		params.title = mTitle;
		params.text = mText;
		params.imagePath = mImagePath;
		if (mCustomizeCallback != null) {
			mCustomizeCallback.onShare(platform, params);
		}
		Log.d("OnekeyShare", "share to " + platform.getName() + ": " + params.text + " " + params.imagePath);
		final PlatformActionListener callback = mCallback;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (callback != null) {
				callback.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}
}
