/*
 * Loads the payment page from the "pay_url" extra in a WebView, and when the user goes back it
 * asks the server for the result of the "pay_order_id" order. The check runs in PayResultTask
 * behind a progress dialog that cannot be cancelled. updateToUI then branches on the result code
 * and on "pay_type", and every path hides the dialog and finishes the activity. For types 1 and 2,
 * an order found in sNotPayMap has its thumbnail images deleted and is removed from the map.
 */
package com.garvalia.imagestar.child;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.model.UserModel;
import com.garvalia.imagestar.model.web.ResponsePayResultModel;
import com.garvalia.imagestar.model.web.ResponseSubmitContentModel;
import com.garvalia.imagestar.model.web.ResponseSubmitModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PayActivity extends Activity {

	private static final String TAG = "PayActivity";
	private Context mContext;
	private WebView mWebView;
	private String mPayUrl, mPayOrderId;
	/**
	 * Keeps 4 only when the Intent has no extras; with an extras bundle that lacks "pay_type",
	 * getInt returns 0, which lands in the default branch of updateToUI.
	 */
	private int mPayType = 4;
	private ProgressDialog mDealDialog;
	private TextView actionbarTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		UserApplication.getInstance().addActivity(this);

		// Extras are read before initView because initWebView loads mPayUrl; mContext is first
		// needed later, by the result task and the dialog.
		getExtras();
		initView();
		mContext = this;
	}
	
	private void getExtras() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			mPayUrl = bundle.getString("pay_url");
			mPayType = bundle.getInt("pay_type");
			mPayOrderId = bundle.getString("pay_order_id");
		}
	}
	
	private void initView() {
		initActionBar();
		doPay();
	}
	
	private void doPay() {
		// create webview
		initWebView();
	}
	
	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.web_pay);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.requestFocus();
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		StringBuilder url = new StringBuilder(mPayUrl);
		mWebView.loadUrl(url.toString());
	}

	private void initActionBar() {
		Drawable barDraw = this.getResources().getDrawable(R.drawable.action_bar_bg_wrap);
		AppPageUtils.setCustomActionBar(this, barDraw, R.layout.store_item_actionbar);
		actionbarTitle = (TextView) findViewById(R.id.title);
		findViewById(R.id.back_title).setOnClickListener(clickListener);
		findViewById(R.id.back).setOnClickListener(clickListener);
		actionbarTitle.setText(R.string.cart_buy);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.back_title:
			case R.id.back:
				// Leaving through the action bar never just closes the screen; it first runs a
				// payment check, and the activity finishes once the check's result arrives.
				doCheckPayResult();
				break;
			}
		}
	};

	/**
	 **************************************************************************
	 * check pay result
	 **************************************************************************
	 */
	private PayResultTask mPayResultTask = null;
	
	private void doCheckPayResult() {
		// A second tap while a check is pending neither opens another dialog nor starts another
		// task.
		if (mPayResultTask == null) {
			showDealDialog();
			mPayResultTask = new PayResultTask();
			mPayResultTask.execute((Void) null);
		}
	}

	public class PayResultTask extends AsyncTask<Void, Void, Integer> {
		
		@Override
		protected Integer doInBackground(Void... params) {

			if (!UserWebUtils.isNetworkConnected(mContext)) {
				return 5001;
			}

			return payResult();
		}

		@Override
		protected void onPostExecute(final Integer result) {
			// Cleared before updateToUI, which always finishes the activity.
			mPayResultTask = null;
			updateToUI(result);
		}

		@Override
		protected void onCancelled() {
			mPayResultTask = null;
		}
	}

	/**
	 * Builds the query from the logged-in user's nuserid and the order id; if the reply cannot be
	 * parsed, the method returns 10001 and the caller falls into its failure branch.
	 */
	private Integer payResult() {

		UserModel userModel = AppDataUtils.getLoginInfo(mContext);
		StringBuilder url = new StringBuilder("http://www.photo-app.example/index/app_order_payment_result.php?");
		url.append("nuserid=").append(userModel.nuserid).append("&order_no=")
				.append(mPayOrderId);
		Log.d(TAG, "payResult "+url.toString());

		Type type = new TypeToken<ResponsePayResultModel>() {
		}.getType();
		ResponsePayResultModel payrtn = (ResponsePayResultModel) AppDataUtils.httpLoadWebData(url.toString(), type);

		return payrtn != null ? payrtn.result : 10001;

	}
	
	private void updateToUI(int result) {
		
		// Example: a result of 10000 with pay type 2 removes the pending order, opens the person
		// page and returns. A result of 5001 shows the network toast, and any other code shows the
		// failure toast; both then reach the shared hide and finish at the end.
		switch(result) {
		case 10000:
			// Each inner case ends in return, so a 10000 result never falls through into the 5001
			// case.
			switch(mPayType){
			case 1:
			case 2:
				// deleteThumbnails reads the order from the map, so it runs only while the entry
				// exists, and the entry is removed after its images are gone.
				if(AppConstants.sNotPayMap.containsKey(mPayOrderId)) {
					deleteThumbnails();
					AppConstants.sNotPayMap.remove(mPayOrderId);
				}
				Toast.makeText(mContext, "支付成功 ", Toast.LENGTH_SHORT).show();
				AppPageUtils.goToPersonPage(mContext);
				UserApplication.getInstance().exitNormalActivity();
				hideDealDialog();
				finish();
				return;
			case 4:
				Toast.makeText(mContext, "虚拟币充值成功 ", Toast.LENGTH_SHORT).show();
				AppPageUtils.goToPersonPage(mContext);
				UserApplication.getInstance().exitNormalActivity();
				hideDealDialog();
				finish();
				return;
			default:
				hideDealDialog();
				finish();
				return;
			}
		case 5001:
			Toast.makeText(mContext, "网络未连接 ", Toast.LENGTH_SHORT).show();
			
			break;
		default:
			Toast.makeText(mContext, "订单支付失败 ", Toast.LENGTH_SHORT).show();
			break;
		}
		hideDealDialog();
		finish();
	}
	
	/**
	 * Gathers lpath_thumbnail_img from every product_content entry of the pending order and hands
	 * the whole list to deleteImages at once.
	 */
	private void deleteThumbnails() {
		
		ResponseSubmitModel order = AppConstants.sNotPayMap.get(mPayOrderId);

		List<String> files = new ArrayList<>();
		for(ResponseSubmitContentModel cm:order.product_content) {
			files.add(cm.lpath_thumbnail_img);
		}
		UserApplication.getInstance().deleteImages(files);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
        // The back key starts a result check only when the WebView has history to go back to; the
        // method returns false on every path.
        if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {   
        	doCheckPayResult();
            return false;   
       }   
       return false;   
    }   

	private void showDealDialog() {

		// The two flags make the dialog indeterminate and not cancellable, so it stays up until
		// hideDealDialog runs.
		mDealDialog = ProgressDialog.show(mContext,
				mContext.getText(R.string.hint),
				mContext.getText(R.string.pay_result_check), true, false);
	}

	private void hideDealDialog() {

		// The dialog exists only after a check has started, so this guard lets every exit path
		// call the method.
		if ((mDealDialog != null) && mDealDialog.isShowing()) {

			mDealDialog.dismiss();
		}
	}
}
