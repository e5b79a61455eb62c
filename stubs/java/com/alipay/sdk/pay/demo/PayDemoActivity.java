// Stands in for com.alipay.sdk.pay.demo.PayDemoActivity, the Alipay wallet payment. There is no
// Alipay here, so it always answers unpaid: it shows that the order was not paid, returns
// RESULT_CANCELED and finishes. The callers start it without waiting for a result and read the
// order's state from the backend when they come back (CartNoPayActivity.onResume).
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalia.imagestar.wxapi.AppConstants;

public class PayDemoActivity extends Activity {

	public static boolean DEBUG = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = "支付宝支付未完成，订单 " + getIntent().getStringExtra(AppConstants.KEY_ORDERID) + " 未支付";
		TextView tv = new TextView(this);
		tv.setText(text);
		setContentView(tv);
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}
}
