/*
 * Shows the checkout screen for the cart's pending order: the item list, the default delivery
 * address, a shipping choice, a receipt title and the price totals. Taps open a dialog or another
 * screen, and shipping and receipt changes go to the server through two AsyncTasks. Each task is
 * guarded by its own field, so only one of each kind runs at a time. Their integer result codes
 * (10000 success, 5001 no network, 10001 no reply or no address) either show a toast or refresh
 * the UI. Submitting copies CartActivity.sSubmitModel into AppConstants.sNotPayMap, clears the
 * cart state and moves on to CartNoPayActivity.
 */
package com.garvalia.imagestar.child;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.adapter.CartSubmitOrderListAdapter;
import com.garvalia.imagestar.model.UserModel;
import com.garvalia.imagestar.model.web.ResponseAddressListItemModel;
import com.garvalia.imagestar.model.web.ResponsePayCardModel;
import com.garvalia.imagestar.model.web.ResponseSubmitModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppImageCache;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;
import com.user.common.library.UserCtrlUtils;
import com.prilario.control.PayDialog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

public class CartSubmitOrderActivity extends Activity implements View.OnClickListener{
	private final static String TAG = "CartSubmitOrderActivity";
	private ListView lvlayout;
	private CartSubmitOrderListAdapter mOrderAdapter;
	private Context mContext;
	private TextView receiver, dialer, address,wuliuHead, money,price,allPrice;
	/**
	 * mTaiTouText holds the last non-empty receipt title the user confirmed; mExpressText is the
	 * shipping label shown in the postage line, set by the first updateInfo call or by a radio
	 * change.
	 */
	private String mTaiTouText,mExpressText;
	/**
	 * "1" picks the default courier and "2" the other one; the shipping dialog reads this to
	 * preselect a button, and addrModify sends it as nexpress_id.
	 */
	private String mExpressId = "1";
	/**
	 * Non-null while a receipt update is running, which makes doTaitouTask refuse a second start;
	 * set back to null in onPostExecute or onCancelled.
	 */
	private OrderTaiTouTask mTaiTouTask;
	/**
	 * Same guard as mTaiTouTask, for the address and shipping update started by onResume or by a
	 * shipping change.
	 */
	private AddrTask mAddrModifyTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		UserApplication.getInstance().addActivity(this);
		mContext = this;
		// initView must run before initList because updateInfo writes into the TextViews that
		// initAddr looks up.
		initView();
		initList();
	}
	
	private void initView(){
		findViewById(R.id.goodInfo).setOnClickListener(this);
		findViewById(R.id.wuliuInfo).setOnClickListener(this);
		findViewById(R.id.fapiaoInfo).setOnClickListener(this);
		findViewById(R.id.upload_order).setOnClickListener(this);
		initAddr();
		initActionBar();
	}
	
	private void initAddr(){
		receiver = (TextView) findViewById(R.id.receiver);
		dialer = (TextView) findViewById(R.id.dialer);
		address = (TextView) findViewById(R.id.address);
		
		wuliuHead = (TextView) findViewById(R.id.wuliuHead);
		money = (TextView) findViewById(R.id.money);
		price = (TextView) findViewById(R.id.product_price);
		allPrice = (TextView) findViewById(R.id.all_price);		
	}
	
	
	private void initActionBar() {		
		Drawable barDraw = getResources().getDrawable(R.drawable.action_bar_bg_wrap);
		AppPageUtils.setCustomActionBar(this, barDraw,	R.layout.store_item_actionbar);
		TextView itemTitle = (TextView)findViewById(R.id.title);
		itemTitle.setText("结算");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.back_title).setOnClickListener(this);
	}
	
	private void initList(){
		lvlayout = (ListView) this.findViewById(R.id.cart_pay_list);
		mOrderAdapter = new CartSubmitOrderListAdapter(this);
		lvlayout.setAdapter(mOrderAdapter);
		// Runs after the adapter is attached, so the measured height covers every row of the order
		// list.
		UserCtrlUtils.setListViewHeightBasedOnChildren(lvlayout);
		// Passing true sets the default receipt label and shipping text; without it mExpressText
		// would still be null when the postage line is formatted.
		updateInfo(true);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.goodInfo:
			doGoodInfoChange();
			break;
		case R.id.wuliuInfo:
			doWuLiuInfoChange();
			break;
		case R.id.fapiaoInfo:
			doFaPiaoInfoChange();
			break;
		case R.id.upload_order:
			gotoNoPayPage();
			break;
		case R.id.back:
		case R.id.back_title:
			finish();
			break;	
		}		
	}
	
	/**
	 * Opens address management with isorder set to 1; when the user returns, onResume sends the
	 * address and shipping again, so a changed default address reaches the server and the totals.
	 */
	private void doGoodInfoChange(){
		Intent intent = new Intent(this, ManAddressActivity.class);
		intent.putExtra("isorder", 1);
		startActivity(intent);		
	}

	/**
	 * Each radio change stores the new id and label and then starts doAddrModifyTask; the postage
	 * and totals only change on screen once the server reply arrives.
	 */
	private void doWuLiuInfoChange() {
		PayDialog dlg = new PayDialog(mContext, R.layout.dialog_order_wuliu_select,
				R.style.Theme_dialog, Gravity.BOTTOM, 270, 180);
		dlg.show();
		RadioGroup group = (RadioGroup) dlg.findViewById(R.id.radioGroup);
		RadioButton defR = (RadioButton) dlg.findViewById(R.id.radio_def);
		RadioButton shunR = (RadioButton) dlg.findViewById(R.id.radio_shunfeng);
		// Any id other than "1" checks the second button.
		if(mExpressId.compareTo("1") == 0)
			defR.setChecked(true);
		else
			shunR.setChecked(true);
		
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			//覆盖OnCheckedChangeListener接口中的onCheckedChanged方法
			@Override
			public void onCheckedChanged(RadioGroup group,int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				switch(radioButtonId){
					case R.id.radio_def:
						mExpressId = "1";
						mExpressText = getString(R.string.order_wuliu_def);
						doAddrModifyTask();
					break;
					case R.id.radio_shunfeng:
						mExpressId = "2";
						mExpressText = getString(R.string.order_wuliu_shunfeng);
						doAddrModifyTask();
					break;
				}
			}
		});
	}

	/**
	 * Kept as a field so that dlgClickListener can dismiss this dialog after reading its text.
	 */
	PayDialog dlgFaPiao;
	private void doFaPiaoInfoChange() {
		dlgFaPiao = new PayDialog(mContext, R.layout.dialog_order_taidou_select,
				R.style.Theme_dialog, Gravity.CENTER, 270, 160);
		dlgFaPiao.show();
		dlgFaPiao.findViewById(R.id.btn_ok).setOnClickListener(dlgClickListener);
		// The edit box reference is refreshed each time a new dialog opens, because the listener
		// reads the field rather than the view passed to it.
		mTaiTouEditText =  (EditText)dlgFaPiao.findViewById(R.id.edit);		
	}
	
    /**
     * Stamps the current time on the shared submit model, then stores a clone under its orderid so
     * the saved entry survives gotoNoPayPage setting the static to null.
     */
    private void doSubmitOrderCreateNoPay(){
    	CartActivity.sSubmitModel.mTime = String.valueOf(System.currentTimeMillis());
    	ResponseSubmitModel submit =  CartActivity.sSubmitModel.clone();
    	AppConstants.sNotPayMap.put(submit.orderid, submit);
    	Log.d("order", "create no pay order"+ submit.orderid);
    }

	private void gotoNoPayPage() {
		// This must come before the static model is nulled below, because doSubmitOrderCreateNoPay
		// reads CartActivity.sSubmitModel.
		doSubmitOrderCreateNoPay();
		AppConstants.sCartSet.clear();
		AppImageCache.IMAGE_CACHE_SD.clear();
		AppDataUtils.clearCartCache(this);
		CartActivity.sSubmitModel = null;
		Intent intent = new Intent(this, CartNoPayActivity.class);
		startActivity(intent);
		finish();           			
	}
	
	EditText mTaiTouEditText;
    View.OnClickListener dlgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {	 
            switch (v.getId()) {
                case R.id.btn_ok:
                	String input = mTaiTouEditText.getText().toString();
                	// Empty input leaves the previous title in place and sends nothing; the dialog
                	// is dismissed in both cases.
                	if(!input.isEmpty()){
                		mTaiTouText = input;
                		doTaitouTask();
                	}
                    dlgFaPiao.dismiss();
                    break;
                default:
                    break;
            }
        }
    };    
 
	private void doTaitouTask() {
		// A second request while one is running is dropped with a busy toast, not queued.
		if (mTaiTouTask != null) {
			Toast.makeText(mContext, getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
			return;
		}
		mTaiTouTask = new OrderTaiTouTask();
		mTaiTouTask.execute((Void) null);
	}
	
	private void doAddrModifyTask() {
		if (mAddrModifyTask != null) {
			Toast.makeText(mContext, getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
			return;
		}
		mAddrModifyTask = new AddrTask();
		mAddrModifyTask.execute((Void) null);
	}	
	
	/**
	 * Runs on the OrderTaiTouTask background thread. It builds a query from the logged-in user id,
	 * AppConstants.sOrderId and the encoded title, then returns the server's result field, or
	 * 10001 when httpLoadWebData returns null.
	 */
	private Integer taiTouModify(){
    	UserModel user = AppDataUtils.getLoginInfo(mContext);	
		StringBuilder url = new StringBuilder(
				"http://www.printshop.example/index/app_modi_receipt.php?");	
		// the receipt title is user input and must not alter the query
		String taiTou;
		try {
			// For example, a title containing "&" or a space becomes "%26" or "+", so it stays
			// inside the creceipt_name parameter.
			taiTou = URLEncoder.encode(mTaiTouText, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			taiTou = mTaiTouText;
		}
		url.append("nuserid=").append(user.nuserid).append("&order_no=")
		   .append(AppConstants.sOrderId)
		   .append("&creceipt_name=").append(taiTou);
    	Log.d(TAG, "taiTouModify "+url.toString());
    	Type type = new TypeToken<ResponsePayCardModel>() {}.getType();
    	ResponsePayCardModel payrtn = (ResponsePayCardModel) AppDataUtils.httpLoadWebData(url.toString(), type);
    	if (payrtn != null) {
    		return payrtn.result;
    	}else
    		return 10001;
	}
	
    /**
     * Only 10000 updates the label; every other code, including the local 10001, shows a toast
     * with the number appended.
     */
    private void updateTaiTouToUI(int result){
		switch(result){
			case 10000:
				updateTaiTou();
				break;
			case 5001:
				Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
				break;				
			default:
				Toast.makeText(mContext, "抬头修改失败 : "+result, Toast.LENGTH_SHORT).show();
				break;					
		}
    }
    
    /**
     * Returns 10001 without any request when there is no default address. On a 10000 reply it
     * copies the postage, total and amount payable into the adapter's model, which updateInfo then
     * shows on the UI thread.
     */
    private Integer addrModify(){
    	UserModel user = AppDataUtils.getLoginInfo(mContext);
    	ResponseAddressListItemModel addr = AppDataUtils.getDefaultAddresss(this);
    	if (addr == null) {
    		return 10001;
    	}
		StringBuilder url = new StringBuilder(
				"http://www.printshop.example/index/app_modi_addrid_expressid.php?");	
		url.append("nuserid=").append(user.nuserid)
		   .append("&norder_id=").append(AppConstants.sOrderId)
		   .append("&caddr_id=").append(addr.nid)
		   .append("&nexpress_id=").append(mExpressId);
    	Log.d(TAG, "addr or wuliu modify: "+url.toString());
    	Type type = new TypeToken<ResponseSubmitModel>() {}.getType();
    	ResponseSubmitModel rtn = (ResponseSubmitModel) AppDataUtils.httpLoadWebData(url.toString(), type);
    	if (rtn != null) {
    		if(rtn.result == 10000){
    			mOrderAdapter.mModel.postprice = rtn.postprice;
    			mOrderAdapter.mModel.totalprice = rtn.totalprice;
    			mOrderAdapter.mModel.dactual_payments = rtn.dactual_payments;
    		}
    		return rtn.result;
    	}else
    		return 10001; 
    }
    
    /**
     * A success redraws with isFirstTime false, so the receipt title already shown in wuliuHead is
     * kept.
     */
    private void updateAddrModifyToUI(int result){
		switch(result){
			case 10000:
				updateInfo(false);					
				break;
			case 5001:
				Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
				break;				
			default:
				Toast.makeText(mContext, "地址/快递修改失败 : "+result, Toast.LENGTH_SHORT).show();
				break;					
		}
    }    
		
	/**
	 * 抬头修改任务
	 *
	 */
	public class OrderTaiTouTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * 执行后台任务
		 */			
		@Override
		protected Integer doInBackground(Void... params) {
			// The network check happens before any URL is built, so 5001 always means no request
			// was sent.
			if (!UserWebUtils.isNetworkConnected(mContext)) {
				return 5001;
			}			
			return taiTouModify();
		}
		
		/**
		 * 控制结束操作
		 */
		@Override
		protected void onPostExecute(final Integer result) {
			// The guard is cleared before the UI is updated, so a tap made after this point can
			// start a new task.
			mTaiTouTask = null;
			updateTaiTouToUI(result);
		}
		
		/**
		 * 被取消
		 */
		@Override
		protected void onCancelled() {
			mTaiTouTask = null;
			
		}
		
	}
	
	/**
	 * 地址修改任务
	 *
	 */
	public class AddrTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * 执行后台任务
		 */			
		@Override
		protected Integer doInBackground(Void... params) {
			if (!UserWebUtils.isNetworkConnected(mContext)) {
				return 5001;
			}			
			return addrModify();
		}
		
		/**
		 * 控制结束操作
		 */
		@Override
		protected void onPostExecute(final Integer result) {
			mAddrModifyTask = null;
			updateAddrModifyToUI(result);
		}
		
		/**
		 * 被取消
		 */
		@Override
		protected void onCancelled() {
			mAddrModifyTask = null;
			
		}		
	}

	/**
	 * onResume also runs right after onCreate, so every visit to this screen, including the first,
	 * sends the address and shipping choice and reloads the prices.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		doAddrModifyTask();
	}
	
	/**
	 * Does nothing when no default address exists, which leaves the fields as they are in the
	 * layout; price values come from the adapter's model, which addrModify keeps current.
	 */
	private void updateInfo(boolean isFirstTime){
    	ResponseAddressListItemModel addr = AppDataUtils.getDefaultAddresss(this);
    	if(addr != null){
    		if(isFirstTime){
        		wuliuHead.setText(getString(R.string.order_taitou_no));
        		mExpressText = getString(R.string.order_wuliu_def);
    		}	
    		money.setText(getString(R.string.order_express,mExpressText, mOrderAdapter.mModel.postprice));
    		price.setText(getString(R.string.cart_money_format, mOrderAdapter.mModel.totalprice));
    		allPrice.setText(getString(R.string.cart_money_format, mOrderAdapter.mModel.dactual_payments));
    		receiver.setText(getString(R.string.order_receive, addr.cname));
    		dialer.setText(getString(R.string.order_phone, addr.ctel));
    		address.setText(getString(R.string.order_addr, addr.caddr));
    	}
    }
    
    /**
     * Called only after the server accepts the title, so the label never shows a title that failed
     * to save.
     */
    private void updateTaiTou(){
        wuliuHead.setText(mTaiTouText);
    }
}
