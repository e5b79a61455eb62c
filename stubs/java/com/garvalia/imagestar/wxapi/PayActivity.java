// Stands in for com.garvalia.imagestar.wxapi.PayActivity, the WeChat pay entry point (WeChat SDK,
// not here). It always answers unpaid: it shows that the order was not paid, sets the result code
// PayOrderResult.INVALID and finishes; the "sstc.charge.action" success broadcast is never sent.
// The callers start it without waiting for a result and ask the backend for the order's state.
package com.garvalia.imagestar.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

public class PayActivity extends Activity {

	public static boolean DEBUG = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = "微信支付未完成，订单 " + getIntent().getStringExtra(AppConstants.KEY_ORDERID) + " 未支付";
		TextView tv = new TextView(this);
		tv.setText(text);
		setContentView(tv);
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		setResult(AppConstants.PayOrderResult.INVALID);
		finish();
	}
}
