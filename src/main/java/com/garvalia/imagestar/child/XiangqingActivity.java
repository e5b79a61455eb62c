/*
 * Shows a product's detail page in a WebView; the product id comes from the "productid" intent
 * extra and is encoded into the shop page address. onCreate builds mUrl, registers with
 * UserApplication, sets a custom action bar whose back controls finish the activity, then loads
 * the page. mUrl is built once and reused by the web client whenever it intercepts a key.
 */
package com.garvalia.imagestar.child;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.utils.AppPageUtils;

public class XiangqingActivity extends Activity {

	public WebView webv;
	private String mUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiangqing);
		String pid = getIntent().getStringExtra("productid");
		// Uri.encode escapes the id, so "10005" stays as is and "a b" becomes "a%20b". A missing
		// extra gives null, which string concatenation turns into the text "null".
		mUrl = "http://shop.example/index/product_all_show.php?product_id=" + Uri.encode(pid);
		UserApplication.getInstance().addActivity(this);
		initActionBar();
		
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initView()
	{
		webv=(WebView) findViewById(R.id.suggest_webview);
		// The client is installed before loadUrl, so key interception applies from the first load.
		webv.setWebViewClient(new myWebViewClient());
		webv.loadUrl(mUrl);
		webv.getSettings().setJavaScriptEnabled(true);
	}
	/**
	 * Consumes every key event and reloads the detail page.
	 */
	private class myWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			webv.loadUrl(mUrl);
			return true;
		}
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// Both back controls fall through to the same finish call.
			case R.id.back_title:
			case R.id.back:
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	private void initActionBar() {
		Drawable barDraw = getResources().getDrawable(R.drawable.action_bar_bg_wrap);
		AppPageUtils.setCustomActionBar(this, barDraw, R.layout.store_item_actionbar);
		
		TextView actionbarTitle = (TextView) findViewById(R.id.title);
		
		TextView backTitle = (TextView) findViewById(R.id.back_title);
		backTitle.setOnClickListener(clickListener);
		backTitle.setText(R.string.back);
		findViewById(R.id.back).setOnClickListener(clickListener);
		actionbarTitle.setText(R.string.edit_detail);
	}
}
