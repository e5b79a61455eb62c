/*
 * Runs the recharge screen, where the user picks one of four cards and then a payment type in a
 * dialog. On create, the card list is seeded from a static copy. CardTask then refreshes that list
 * from the server, or re-copies the static one when offline. A payment tap starts PayTask, which
 * creates an order on a worker thread. Its result code goes back through updateToUI, and on
 * success doPay opens the page or activity chosen by paytype. The click listeners must set
 * chargeid and paytype before the task reads them, and mOrderId is written on the worker thread
 * before doPay reads it.
 */
package com.garvalia.imagestar.child;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.google.gson.reflect.TypeToken;
import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.model.UserModel;
import com.garvalia.imagestar.model.web.ResponseCardModel;
import com.garvalia.imagestar.model.web.ResponsePayCardModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.AppUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;
import com.garvalia.imagestar.wxapi.PayActivity;
import com.prilario.control.PayDialog;

import java.lang.reflect.Type;

public class ChargeActivity extends Activity {

	private static final String TAG = "chargeactivity";

	private Context mContext;
	private UserModel mUserModel;
	private ResponseCardModel mCardModel;

	/**
	 * One-based card number taken from the tapped card. It is sent as nid, and getPrice reads info
	 * at chargeid - 1.
	 */
	private int chargeid = 1;
	/**
	 * Payment type set by payClickListener (1, 2 or 5). It is sent as ntype and picks the branch
	 * in doPay.
	 */
	private int paytype = 1;
	/**
	 * Set only by doPayCardCreateOrder on the worker thread, and read by doPay after
	 * onPostExecute. It keeps the previous order id when the response is null.
	 */
	private String mOrderId;
	private String mPrice;

	/**
	 * Non-null only while a task runs. Both tasks clear their own field in onPostExecute and
	 * onCancelled, and the fields act as guards against starting a second task.
	 */
	private CardTask mCardTask = null;
	private PayTask mPayTask = null;
	
	private PayDialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);
		mContext = this;
		UserApplication.getInstance().addActivity(this);
		mUserModel = AppDataUtils.getLoginInfo(this);
		// Seeds the card list now, so getPrice has data even if CardTask has not finished or
		// fails.
		mCardModel = AppConstants.sResponseCardModel.clone();
		initViews();
		loadCardData();
	}

	/**
	 * Does nothing while a CardTask is still running.
	 */
	public void loadCardData() {
		if (mCardTask == null) {
			mCardTask = new CardTask();
			mCardTask.execute();
		}
	}

	private void initViews() {
		initActionBar();
		ImageView charge1 = (ImageView) findViewById(R.id.charge1);
		charge1.setOnClickListener(clickListener);
		ImageView charge2 = (ImageView) findViewById(R.id.charge2);
		charge2.setOnClickListener(clickListener);
		ImageView charge3 = (ImageView) findViewById(R.id.charge3);
		charge3.setOnClickListener(clickListener);
		ImageView charge4 = (ImageView) findViewById(R.id.charge4);
		charge4.setOnClickListener(clickListener);
	}

	private void initActionBar() {
		Drawable barDraw = getResources().getDrawable(R.drawable.action_bar_bg_wrap);
		AppPageUtils.setCustomActionBar(this, barDraw, R.layout.charge_actionbar);

		TextView actionbarTitle = (TextView) findViewById(R.id.title);
		actionbarTitle.setText(getString(R.string.user_balance,
				mUserModel.nvirtualcurrency));
		findViewById(R.id.back).setOnClickListener(clickListener);
		TextView backtitle = (TextView) findViewById(R.id.back_title);
		backtitle.setOnClickListener(clickListener);
		backtitle.setText(R.string.main_person);
	}

	private void loadLocalData() {
		mCardModel = AppConstants.sResponseCardModel.clone();
	}

	/**
	 * Runs on the CardTask worker thread. A null response leaves the current card list in place.
	 * It also fetches the key only when none has been loaded yet.
	 */
	private void loadWebData() {
		StringBuilder url = new StringBuilder("http://www.photoprint.example/index/app_chongzhe_info.php");
		Type type = new TypeToken<ResponseCardModel>() {
		}.getType();
		ResponseCardModel model = (ResponseCardModel) AppDataUtils
				.httpLoadWebData(url.toString(), type);
		if (model != null) {
			mCardModel = model.clone();
		}

		if(AppConstants.sResponseKeyModel == null){
			AppUtils.updateKey();
		}
	}

	/**
	 * Builds a new dialog on each card tap. When type is 1, the pay_virtual choice is hidden, and
	 * every card tap passes 1.
	 */
	private void showPayTypeSelectWindow(int type) {
		
		dlg = new PayDialog(mContext,R.layout.dialog_pay_select, R.style.Theme_dialog);
		dlg.show();
		TextView vb = (TextView) dlg.findViewById(R.id.pay_virtual);
		if (type == 1) {
			vb.setVisibility(View.GONE);
		} else
			vb.setVisibility(View.VISIBLE);
		dlg.findViewById(R.id.pay_virtual).setOnClickListener(payClickListener);
		dlg.findViewById(R.id.pay_weichat).setOnClickListener(payClickListener);
		dlg.findViewById(R.id.pay_zhifubao).setOnClickListener(payClickListener);
		dlg.findViewById(R.id.pay_zhifubao2).setOnClickListener(payClickListener);
		dlg.findViewById(R.id.dlgcancel).setOnClickListener(payClickListener);
	}

	private void doPayTask() {
		
		// A second payment tap while an order is being created only shows a busy toast.
		if (mPayTask != null) {
			Toast.makeText(mContext, "虚拟币充值忙碌，请您稍等~~", Toast.LENGTH_SHORT).show();
			return;
		}

		mPayTask = new PayTask();
		mPayTask.execute((Void) null);
	}

	public class CardTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
		
			if (!UserWebUtils.isNetworkConnected(mContext)) {
				loadLocalData();
			} else {
				loadWebData();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			mCardTask = null;
		}

		@Override
		protected void onCancelled() {
			mCardTask = null;
		}
	}

	/**
	 * Returns 5001 when offline without calling the server, otherwise the server's result code.
	 * onPostExecute runs on the UI thread, so it clears the guard before any UI work.
	 */
	public class PayTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// 5001: network not connected
			if (!UserWebUtils.isNetworkConnected(mContext)) {
				return 5001;
			}

			return doPayCardCreateOrder();
		}

		@Override
		protected void onPostExecute(final Integer result) {
			mPayTask = null;
			updateToUI(result);
		}

		@Override
		protected void onCancelled() {
			mPayTask = null;
		}
	}

	/**
	 * 10000 means the order was created and starts payment, 10001 to 10004 show the code in a
	 * toast, and 5001 reports no network. Any other code is ignored with no message.
	 */
	private void updateToUI(int result) {
		switch (result) {
		case 10000:
			Log.d(TAG, "充值订单创建成功");
			doPay();
			break;
		case 10001:
		case 10002:
		case 10003:
		case 10004:
			Toast.makeText(mContext, "充值订单创建失败 : " + result, Toast.LENGTH_SHORT).show();
			Log.d(TAG, "充值订单创建失败 : " + result);
			break;
		case 5001:
			Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private void doPay() {
		switch (paytype) {
		case 1:
			// For type 1 the order id goes into the query string of the page opened by
			// goToPayPage. The final argument 4 is passed through unchanged.
			String path = "http://www.photoprint.example/chongzhe/index.php?order_id=" + mOrderId;
			AppPageUtils.goToPayPage(mContext, path, mOrderId, 4);
			break;
		case 2:
			wxPay();
			break;
		case 5:
			zhifubaoQianBaoPay();
			break;
		default:
			break;
		}
	}

	// /////////支付接口//////////
	private void zhifubaoQianBaoPay() {
		
		// A null price means the chosen card is not in the list, so a toast is shown and no
		// activity starts.
		mPrice = getPrice();
		if (mPrice == null) {
			Toast.makeText(mContext, "不存在此类充值", Toast.LENGTH_SHORT).show();
		} else {
			Intent it = new Intent(mContext, PayDemoActivity.class);
			it.putExtra(AppConstants.KEY_ORDERID, mOrderId);
			it.putExtra(AppConstants.KEY_PRICE, mPrice);
			it.putExtra(AppConstants.KEY_TITLE, getString(R.string.pay_virtual_title));
			it.putExtra(AppConstants.KEY_DES, getString(R.string.pay_virtual_title));
			startActivity(it);
		}
	}

	private void wxPay() {
		
		mPrice = getPrice();
		if (mPrice == null) {
			Toast.makeText(mContext, "不存在此类充值", Toast.LENGTH_SHORT).show();
		} else {
			Intent it = new Intent(mContext, PayActivity.class);
			it.putExtra(AppConstants.KEY_ORDERID, mOrderId);
			it.putExtra(AppConstants.KEY_PRICE, mPrice);
			it.putExtra(AppConstants.KEY_TITLE, getString(R.string.pay_virtual_title));
			startActivity(it);
		}
	}

	/**
	 * Example: with four cards and chargeid 3, it returns info.get(2).nrmb. With chargeid 5, or
	 * only two cards loaded, it returns null. The chargeid != 0 check keeps the index from
	 * becoming -1.
	 */
	private String getPrice() {
		
		return mCardModel != null && mCardModel.info != null
				&& mCardModel.info.size() >= chargeid && chargeid != 0 ? mCardModel.info
				.get(chargeid - 1).nrmb : null;
	}

	private int doPayCardCreateOrder() {
		
		UserModel user = AppDataUtils.getLoginInfo(this);
		StringBuilder url = new StringBuilder("http://www.photoprint.example/index/app_chongzhe.php");
		// Example: user 42, card 2 and paytype 5 give ?nuserid=42&nid=2&ntype=5.
		url.append("?nuserid=")
				.append(user.nuserid).append("&nid=").append(chargeid)
				.append("&ntype=").append(paytype);

		Log.d(TAG, "payVirtual " + url.toString());

		Type type = new TypeToken<ResponsePayCardModel>() {
		}.getType();

		ResponsePayCardModel payrtn = (ResponsePayCardModel) AppDataUtils
				.httpLoadWebData(url.toString(), type);

		// A null response, such as a failed request, is reported as 10001 and shown as a creation
		// failure.
		int result = 10001;
		if (payrtn != null) {
			mOrderId = payrtn.orderno;
			result = payrtn.result;
		}
		return result;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		
			switch (v.getId()) {
			case R.id.charge1:
				// Each card sets chargeid before opening the dialog, so the later order uses this
				// card.
				chargeid = 1;
				showPayTypeSelectWindow(1);
				break;
			case R.id.charge2:
				chargeid = 2;
				showPayTypeSelectWindow(1);
				break;
			case R.id.charge3:
				chargeid = 3;
				showPayTypeSelectWindow(1);
				break;
			case R.id.charge4:
				chargeid = 4;
				showPayTypeSelectWindow(1);
				break;
			case R.id.back_title:
			case R.id.back:
				finish();
				break;
			}
		}

	};

	View.OnClickListener payClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		
			switch (v.getId()) {
			case R.id.pay_zhifubao:
				paytype = 1;
				doPayTask();
				break;
			case R.id.pay_zhifubao2:
				paytype = 5;
				doPayTask();
				break;
			case R.id.pay_weichat:
				paytype = 2;
				doPayTask();
				break;
			case R.id.dlgcancel:
				if(dlg!=null)
					dlg.dismiss();
				break;
			}
		}

	};

}
