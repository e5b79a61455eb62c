/*
 * Shares an image with a description through the ShareSDK one-key share dialog and reports the
 * outcome. Each share entry point sets mBitmap, initShareImage writes a reduced JPEG of it to the
 * path kept in the static TEST_IMAGE, and showShare hands that path to OnekeyShare. The callback
 * broadcasts a boolean result. On success it also sets the static sFlag from the platform name
 * and, on a background thread, reports it to the server with the logged-in user's id.
 */
package com.garvalia.imagestar.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.demo.ShareContentCustomizeDemo;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.R;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.garvalia.imagestar.model.UserModel;
import com.garvalia.imagestar.utils.web.UserWebUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ShareSdkShare {
	private static final String TAG = "ShareSdkShare";

	/**
	 * 0 means an app share, which writes FILE_NAME_APP and fixes the platform to SinaWeibo; any
	 * other value is a photo share using FILE_NAME.
	 */
	private int mType = 0;
	private Context mContext;
	private String mDescription;

	protected static final String FILE_NAME_APP = "印象之星.jpg";
	protected static final String FILE_NAME = "shareimage.jpg";
	private static String TEST_IMAGE;

	private static String sFlag = "1";//1-新浪微博 2-微信 3-微信朋友圈

	public ImageView iv;

	private Bitmap mBitmap;
	
	public ShareSdkShare(Context mContext, int type, String des, Bitmap bmp) {
		super();
		this.mContext = mContext;
		this.mType = type;
		this.mBitmap = bmp;
		this.mDescription = des;
	}
	
	public void share(String path){
		if(path == null || path.isEmpty()){
			Toast.makeText(mContext, "图片为空，分享失败", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			// Decoded at full resolution; a file that cannot be decoded leaves mBitmap null and
			// shows the failure toast, while an exception is only logged, with no toast.
			mBitmap = BitmapFactory.decodeFile(path, opts);
			if (mBitmap != null) {
				initShareImage();
				showShare(true, null, false);
			}else {
				Toast.makeText(mContext, "图片为空，分享失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.w(TAG, "share failed ", e);
		}
	}
	
	public void share(Bitmap bmp){
		this.mBitmap = bmp;
		
		if (mBitmap != null) {
			initShareImage();
			showShare(true, null, false);
		}else {
			Toast.makeText(mContext, "图片为空，分享失败", Toast.LENGTH_SHORT).show();
		}
	}

	public void share(){
		if (mBitmap != null) {
			initShareImage();
			showShare(true, null, false);
		}else {
			Toast.makeText(mContext, "图片为空，分享失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void stopSdk(){
		ShareSDK.stopSDK();
	}
	
	public void initShareSDK() {
		// 初始化ShareSDK
		ShareSDK.initSDK(mContext);
		// 初始化连接超时时长，单位为毫秒
		ShareSDK.setConnTimeout(5000);
		// 初始化读取超时时长，单位为毫秒
		ShareSDK.setReadTimeout(10000);
	}
	
	/**
	 * Kilobytes are counted by integer division, so 33,791 bytes reads as 32 and ends the loop;
	 * the first pass repeats quality 100 before 90, 80 and so on, and 0 is the last quality tried.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 > 32 && options >= 0) {	//循环判断如果压缩后图片是否大于32kb,大于继续压缩		
			baos.reset();//重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;//每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
		return bitmap;
	}
	private void initShareImage() {
		// The directory comes from ShareSDK's R helper; the file is created if missing and
		// overwritten each time.
		String cachePath = R.getCachePath(mContext, null);

		if(mType == 0)// APP分享
			TEST_IMAGE = cachePath + FILE_NAME_APP;
		else // 相片分享
			TEST_IMAGE = cachePath + FILE_NAME;

		File file = new File(TEST_IMAGE);

		try {
			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(file);
			// The compressed-then-decoded bitmap is written again at quality 100, so the file's
			// size is not held to the 32 KB target.
			Bitmap pic = compressImage(mBitmap);
			pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			// An IOException is only printed; showShare still runs and points at whatever file
			// TEST_IMAGE names.
			e.printStackTrace();
		}
	}

	private void showShare(boolean silent, String platform, boolean captureView) {
		OnekeyShare oks = new OnekeyShare();

		// 设置状态通知上显示的图标和文字
		oks.setNotification(com.garvalia.imagestar.R.drawable.ic_launcher,
				mContext.getString(com.garvalia.imagestar.R.string.app_name));

		// title标题
		oks.setTitle(mContext.getString(com.garvalia.imagestar.R.string.app_name));

		// imagePath是图片的本地路径
		oks.setImagePath(TEST_IMAGE);
		// text是分享文本
		oks.setText(mDescription);
		oks.setSilent(true);// 是否关闭
		if(mType == 0)
			oks.setPlatform("SinaWeibo");// 指定微博进行分享

		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(TEST_IMAGE, mType));

		oks.setCallback(callback);

		oks.show(mContext);

	}
	
	/**
	 * onError and onCancel broadcast false; onComplete starts the server report before
	 * broadcasting true, so the broadcast does not wait for the server.
	 */
	private PlatformActionListener callback = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			SendShareResultIntent(false);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			shareCallback(platform);
			SendShareResultIntent(true);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			SendShareResultIntent(false);
		}
	};

	// 创建广播发送分享结果
	private void SendShareResultIntent(boolean res) {
		// Receivers listen for this action and read the boolean extra shareresult.
		Intent intent = new Intent("sstc.shareresult.action");
		intent.putExtra("shareresult", res);
		mContext.sendBroadcast(intent);
	}
	
	private void shareCallback(Platform platform){
		String strPlatform = platform.getName();
		if (strPlatform != null) {
			// Names are matched ignoring case; a name that matches none leaves sFlag at its
			// previous value, which starts as "1".
			if (strPlatform.equalsIgnoreCase("SinaWeibo"))
				sFlag = "1";
			else if (strPlatform.equalsIgnoreCase("WeChat"))
				sFlag = "2";
			else if (strPlatform.equalsIgnoreCase("WechatMoments"))
				sFlag = "3";

			postShareToServer(sFlag);
		}
	}
	
	/**
	 * 上传分享参数等
	 */
	private void postShareToServer(String type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				notifySever();
			}
		}).start();

	}
	
	/**
	 * Runs off the main thread and does nothing unless a login is stored; the type sent is sFlag
	 * as read when the thread runs, and the reply is only logged.
	 */
	private void notifySever() {
		UserModel userModel = AppDataUtils.getLoginInfo(mContext);
		if (userModel != null) {
			StringBuilder url = new StringBuilder("http://www.photo-share.example/index/app_user_share.php?");
			url.append("nuserid=").append(userModel.nuserid)
					.append("&ntype=").append(sFlag);
			Log.d(TAG, url.toString());
			String result = UserWebUtils.httpGetToServer(url.toString());
			Log.d(TAG, "postsharetoserver result: " + result);
		}
	}
}
