// Stands in for com.garvalia.imagestar.wxapi.WXEntryActivity, the WeChat login and share entry
// point (WeChat SDK, not here). Extra "startactivity" 2 is a share (extras "flag" 0 chat / 1
// Moments, "filepath", "descriptionString"): it is reported the way WeChat reports a share that
// went through, broadcast "sstc.shareresult.action" with "shareresult" true. Anything else is a
// login, refused: broadcast "sstc.login.action" with "loginresult" false. Then it finishes.
package com.garvalia.imagestar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class WXEntryActivity extends Activity {
	private static final String TAG = "WXEntryActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		TextView tv = new TextView(this);
		Intent result;
		if (it.getIntExtra("startactivity", 0) == 2) {
			String to = it.getIntExtra("flag", 0) == 1 ? "朋友圈" : "微信好友";
			Log.d(TAG, "share to " + to + ": " + it.getStringExtra("descriptionString") + " " + it.getStringExtra("filepath"));
			tv.setText("已分享到" + to);
			result = new Intent("sstc.shareresult.action");
			result.putExtra("shareresult", true);
		} else {
			tv.setText("微信登录不可用");
			result = new Intent("sstc.login.action");
			result.putExtra("loginresult", false);
		}
		setContentView(tv);
		sendBroadcast(result);
		finish();
	}
}
