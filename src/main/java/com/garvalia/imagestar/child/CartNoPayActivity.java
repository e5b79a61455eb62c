/*
 * Shows the unpaid orders held in the shared AppConstants.sNotPayMap, newest first, and handles
 * paying for them, deleting them and uploading their images. On create the map is copied into
 * mSubmitModelList and an UploadOrderTask starts. That task sends each order's crop images and
 * thumbnails to the server, and starts again while any order with all its files present still has
 * uploads outstanding. A pay click runs PayCheckTask, and its result code chooses what happens
 * next: a direct submit for a zero-price order, the payment-method dialog, or a PayResultTask
 * poll. Each task field is non-null only while that task runs, and doubles as a busy flag.
 */
package com.garvalia.imagestar.child;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.google.gson.reflect.TypeToken;
import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.adapter.CartNoPayListAdapter;
import com.garvalia.imagestar.model.ResponseSubmitImageModel;
import com.garvalia.imagestar.model.UserModel;
import com.garvalia.imagestar.model.web.RequestUploadModel;
import com.garvalia.imagestar.model.web.ResponsePayCardModel;
import com.garvalia.imagestar.model.web.ResponsePayResultModel;
import com.garvalia.imagestar.model.web.ResponseSubmitContentBaseModel;
import com.garvalia.imagestar.model.web.ResponseSubmitContentModel;
import com.garvalia.imagestar.model.web.ResponseSubmitModel;
import com.garvalia.imagestar.model.web.ResponseUploadModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.AppUtils;
import com.garvalia.imagestar.utils.web.UserWebDataParseUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;
import com.garvalia.imagestar.wxapi.PayActivity;
import com.user.common.library.UserCtrlUtils;
import com.prilario.control.PayDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Receives row pay and delete clicks from CartNoPayListAdapter through OnPayClickListener, and
 * action bar clicks through View.OnClickListener.
 */
public class CartNoPayActivity extends Activity implements View.OnClickListener,CartNoPayListAdapter.OnPayClickListener{
    private static final String TAG = "CartNoPayActivity";
	protected TextView actionbarRight;
	private ListView noPayList;
	/**
	 * Flipped by the right action bar button, which also redraws the list; public so it can be
	 * read outside this class.
	 */
	public boolean isEditMode = false;
	
	/**
	 * Index into mSubmitModelList that deleteFromLocal removes; it must be the index of
	 * mSelectedOrderId at the moment of removal, or a different row is dropped.
	 */
	public int delOrderPosition;//删除订单位置
	/**
	 * Payment-method dialog, null until the first time it is shown; updateToUI dismisses it after
	 * a virtual-currency payment.
	 */
	public PayDialog dlg;

	private CartNoPayListAdapter mCartNoPayListAdapter;
	/**
	 * The four task fields below follow one rule: set just before execute, and cleared in
	 * onPostExecute or onCancelled.
	 */
	private PayTask mPayTask = null;
	private PayCheckTask mPayCheckTask = null;
	private PayDeleteTask mPayDeleteTask = null;
	private PayResultTask mPayResultTask = null;
	private Activity mContext;
	
	private ProgressDialog mDealDialog;
	/**
	 * Set by doPayCheckTask or doPayDeleteTask, then read by the background request builders, the
	 * dialog handlers and deleteFromLocal.
	 */
	private String mSelectedOrderId;
	/**
	 * Price string from the clicked row, passed unchanged as an extra to the payment screens.
	 */
	private String mPayPrice;
	private   ResponseSubmitModel mSubmitModel;
	/**
	 * Sorted snapshot of the map's values; the upload task reads it on a background thread while
	 * the UI thread may remove entries.
	 */
	public   ArrayList<ResponseSubmitModel> mSubmitModelList;
	private    UploadOrderTask uploadOrderTask;
	/**
	 * Message code that background upload code uses to post a toast text through mHandler.
	 */
	private    static final int MSG_SHOW = 10001;
	/**
	 * Number of attempts uploadCropFile makes per crop image before it gives up for this pass.
	 */
	private    static final int MAX_UPLOAD_TIMES = 3;
	/**
	 * Per-item details kept from the last check response that was not a local success;
	 * getStockHint builds its message from them.
	 */
	private    List<ResponsePayCardModel.PayCardContent> payCheckContent;
	/**
	 * Raw comparator that casts both arguments, so sorting a list with anything but
	 * ResponseSubmitModel throws ClassCastException.
	 */
	private    static  Comparator  mComparator = new Comparator(){
	        public int compare(Object lhs, Object rhs) {

	        	ResponseSubmitModel  l = (ResponseSubmitModel) lhs;
	        	ResponseSubmitModel  r = (ResponseSubmitModel) rhs;
	            // Comparing r to l reverses the natural order: if order A's mTime compares greater
	            // than B's, A sorts before B, so the newest order comes first.
	            return r.mTime.compareTo(l.mTime);  
	        };  
	    };
	 /**
	  * Created with the activity on the UI thread, so worker code can post toasts through it
	  * instead of calling Toast from the background.
	  */
	 private Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(android.os.Message msg) {
	            switch (msg.what) {
	            case MSG_SHOW:
	                CharSequence hint = (CharSequence) msg.obj;
	                Toast.makeText(mContext , hint , Toast.LENGTH_LONG).show();
	                break;
	            default:
	                break;
	            }
	        };
	    };
	 
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_no_pay);
		 UserApplication.getInstance().addActivity(this);
		 mContext = this;
		 // initModel must fill mSubmitModelList before doUpload starts, because the upload task
		 // walks that list.
		 initModel();
		 initView();
		 initNoPayList();
		 doUpload();
	    };
	    
	    /**
	     * Allows only one upload task at a time; a call made while one runs is just logged, and
	     * onPostExecute clears the field before it may call this again.
	     */
	    private void  doUpload(){
	    	if (uploadOrderTask !=  null){
	    		Log.d(TAG , "upload busy");
	    	}else{
	    		uploadOrderTask = new UploadOrderTask();
	    		uploadOrderTask.execute((Void)null);
	    	}
	    }
	    
	    /**
	     * Builds a new list on each call (from onCreate and again from onResume), so repeated
	     * calls never leave duplicate orders.
	     */
	    private void initModel() {
	        mSubmitModel = AppConstants.sNotPayMap.get(AppConstants.sOrderId);
	        mSubmitModelList = new ArrayList<ResponseSubmitModel>();
	        updateOrderMapToList();
	    }
	    
	    private void  initView(){
	    	initActionBar();
	    }

		private void initActionBar(){
			Drawable barDraw= getResources().getDrawable(R.drawable.action_bar_bg_wrap);
	        // Installs the custom bar layout; the title, right_hint and back views found below
	        // come from it.
	        AppPageUtils.setCustomActionBar(this,barDraw, R.layout.store_item_actionbar);
	        ((TextView)findViewById(R.id.title)).setText("未付款订单");
	        actionbarRight = (TextView) findViewById(R.id.right_hint);
	        actionbarRight.setText(R.string.cart_edit);
	        actionbarRight.setVisibility(View.VISIBLE);
	        actionbarRight.setOnClickListener(this);
	        findViewById(R.id.back).setOnClickListener(this);
			findViewById(R.id.back_title).setOnClickListener(this);
		}
		
		private void initNoPayList() {
			noPayList = (ListView)findViewById(R.id.no_pay_list);
			mCartNoPayListAdapter = new CartNoPayListAdapter(this);
			noPayList.setAdapter(mCartNoPayListAdapter);
			// The height is fitted to the children only here, at setup; later notifyDataSetChanged
			// calls do not fit it again.
			UserCtrlUtils.setListViewHeightBasedOnChildren(noPayList);
		}

	    
	    /**
	     * Called from onProgressUpdate on the UI thread, so rows redraw as the upload counts
	     * change.
	     */
	    private void refreshOrderList() {
 		  mCartNoPayListAdapter.notifyDataSetChanged();
 	    }

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back:
			case R.id.back_title:
				finish();
				break;
			case R.id.right_hint:
				// Flips the mode, relabels the button, then redraws rows so they match the new
				// mode.
				isEditMode =! isEditMode;
				updateEditText();
				mCartNoPayListAdapter.notifyDataSetChanged();
				break;
			}
		}
		
		/**
		 * <br>功能简述:更新编辑按钮
		 */
		private void updateEditText(){
			// Sets the edit label first and swaps in the done label only in edit mode, so the
			// label always matches isEditMode.
			actionbarRight.setText(R.string.cart_edit);
			if(isEditMode){
				actionbarRight.setText(R.string.cart_done);	
			}
		}


		/**
		 * <br>功能简述:订单的map转成list
		 */
		private void updateOrderMapToList() {
			
			 // Appends to mSubmitModelList; a Map gives no guaranteed iteration order, which is
			 // why the sort follows.
			 for (Map.Entry<String, ResponseSubmitModel> entry : AppConstants.sNotPayMap.entrySet()) {
				 mSubmitModelList.add(entry.getValue());
			 }
			 
			 Collections.sort( mSubmitModelList  , mComparator );  
		}
		

		/**
		 * <br>功能简述:退出保存数据
		 */
		@Override
		protected void onPause() {
			super.onPause();
			// Runs on every pause, including before the payment screens start and before finish,
			// so local removals are handed to AppDataUtils each time the screen leaves.
			AppDataUtils.saveSubmitNoPayInfo(mContext);
		}
		
		@Override
		public void OnPayClick(String orderid   , String payPrice , int position) {
			Log.d(TAG, "OnPayClick: " + orderid );
			// doPayCheckTask stores these row values only if no check is already running;
			// otherwise they are dropped.
			doPayCheckTask(orderid , payPrice , position);
		}

		@Override
		public void OnPayDelete(String orderid , int position) {
			Log.d(TAG, "OnPayDelete: " + orderid );
			// Same busy rule as for pay: a delete requested while another runs is refused with a
			// toast.
			doPayDeleteTask(orderid  , position);
		}
		
		/**
		 * Removes the order from the list by position and from the map by id, and redraws the
		 * list. If the id is no longer in the map it does nothing, so a second call for the same
		 * order has no effect.
		 */
		private void  deleteFromLocal(){
			if (AppConstants.sNotPayMap.containsKey(mSelectedOrderId)){
				
				// Must run before the map removal below, because deleteThumbnails looks the order
				// up in the map.
				deleteThumbnails();
				mSubmitModelList.remove(delOrderPosition);//更新本地删除的
				AppConstants.sNotPayMap.remove(mSelectedOrderId);
				
				mCartNoPayListAdapter.notifyDataSetChanged();
			}
		}
		
		private void  deleteThumbnails(){
			// Caller has already checked that the id is in the map; a null product_content list
			// would throw in the loop.
			ResponseSubmitModel order = AppConstants.sNotPayMap.get(mSelectedOrderId);
			ArrayList<String > files = new ArrayList<String> ();
			for (ResponseSubmitContentModel cm : order.product_content){
				files.add(cm.lpath_thumbnail_img);
			}
			
			UserApplication.getInstance().deleteImages(files);
		}
		
		/**
		 * <br>功能简述: 弹出支付方式
		 */
		private void showPayTypeSelectWindow() {
			// Builds a new dialog on every call and replaces the old reference. All five buttons
			// share payClickListener, which acts on the order stored by the last check.
			dlg = new PayDialog(mContext, R.layout.dialog_pay_select, R.style.Theme_dialog);
		    dlg.show();  
		    dlg.findViewById(R.id.pay_virtual).setOnClickListener(payClickListener);
		    dlg.findViewById(R.id.pay_weichat).setOnClickListener(payClickListener);
		    dlg.findViewById(R.id.pay_zhifubao).setOnClickListener(payClickListener);
		    dlg.findViewById(R.id.pay_zhifubao2).setOnClickListener(payClickListener);
		    dlg.findViewById(R.id.dlgcancel).setOnClickListener(payClickListener);
		}
		
		/**
		 * 支付选择
		 */
		 View.OnClickListener payClickListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 StringBuilder url_pay =new StringBuilder();
				 switch(v.getId()){
				  case R.id.pay_virtual://虚拟币支付
					  doPayVirtualTask();
					  break;
				  case R.id.pay_zhifubao://支付宝支付
					  // The order id is appended as is, without encoding; the address is then
					  // opened through goToPayPage with mode 1.
					  url_pay.append("http://www.photoprint.example/ws_wap_paywap_php/alipayapi.php?orderid=")
					  .append(mSelectedOrderId);

					  AppPageUtils.goToPayPage(mContext, url_pay.toString() , mSelectedOrderId ,1);
					  break;
				  case R.id.pay_zhifubao2://支付宝钱包
					  zhifubaoQianBaoPay();
					  break;
				  case R.id.pay_weichat://微信支付
					   wxPay();
					   break;
				  case R.id.dlgcancel:
					  // Cancel only closes the dialog; the selected order and price stay set.
					  if (dlg!=null)
						dlg.dismiss();  
					  break;
				 }
				 
			}  
		};
		
		  /**
		  * 微信支付
		*/
		 
		 private void wxPay(){
		  // Hands the order id and price to PayActivity as extras; this screen does not learn the
		  // outcome, and onResume closes the dialog on return.
		  Intent it =new Intent(mContext , PayActivity.class);
		  it.putExtra(AppConstants.KEY_ORDERID, mSelectedOrderId);
		  it.putExtra(AppConstants.KEY_PRICE, mPayPrice);
		  startActivity(it);
		 }

		 /**
		  * 支付宝钱包
		*/
		 private void zhifubaoQianBaoPay(){
		  // Same extras as wxPay, sent to PayDemoActivity instead.
		  Intent it =new Intent(mContext , PayDemoActivity.class);
		  it.putExtra(AppConstants.KEY_ORDERID, mSelectedOrderId);
		  it.putExtra(AppConstants.KEY_PRICE, mPayPrice);
		  startActivity(it);
		 }

		 /**
		  * Refuses a second virtual-currency payment while one is running; mPayTask is cleared
		  * when the task finishes or is cancelled.
		  */
		 private void doPayVirtualTask() {
		        if (mPayTask != null) {
		        	Toast.makeText(mContext, "虚拟币付款忙碌，请您稍等~~",Toast.LENGTH_SHORT).show();
		             return;
		        }
		        mPayTask = new PayTask();
		        mPayTask.execute((Void) null);
		  }
		 
		 /**
		  * Runs on the UI thread with PayTask's result. A 10000 result removes the order locally
		  * and jumps to the person page. The 5001 no-network code from PayTask matches no case
		  * here, so it shows nothing.
		  */
		 private void  updateToUI(int result){
			 switch(result){
			 case 10000:
				 Toast.makeText(mContext, "虚拟币支付成功",Toast.LENGTH_SHORT).show();
				 // Assumes the dialog exists, which holds because a virtual payment can only start
				 // from a button in it.
				 dlg.dismiss();
				 deleteFromLocal();
				 AppPageUtils.goToPersonPage(mContext);
				 UserApplication.getInstance().exitNormalActivity();
				 break;
			 case 10001:
			 case 10002:
			 case 10003:
			 case 10005:
			 case 10006:
				 //交易失败
				 Toast.makeText(mContext, "虚拟币支付失败 : " + result,Toast.LENGTH_SHORT).show();
				 Log.d(TAG, "虚拟币支付失败 : " + result);
				 break;
			 case 10004:
				 //余额不足
				 Toast.makeText(mContext, "虚拟币余额不足",Toast.LENGTH_SHORT).show();
				 break;
			 default:
				 break;
			 }
		 }
		 
		 private int payVirtual(){
			 UserModel user = AppDataUtils.getLoginInfo(mContext);
	         StringBuilder url = new StringBuilder("http://www.photoprint.example/index/app_virtual_payment.php");
	         url.append("?nuserid=").append(user.nuserid)
	         .append("&norder_id=").append(mSelectedOrderId);
	         
	         Log.d(TAG, "payVirtual " + url.toString());

	         Type type = new TypeToken<ResponsePayCardModel>(){}.getType();
	         ResponsePayCardModel payrtn = (ResponsePayCardModel) AppDataUtils.httpLoadWebData(url.toString(),type);
	         // A null response means the load or parse produced no model; it maps to 10001, which
	         // updateToUI reports as a failed payment.
	         return payrtn!=null?payrtn.result:10001;
		 }
		 
		 /**
		  * Runs the local delete at once, before the server answers. updateDeleteToUI only logs
		  * the server outcome, so the row disappears even if the server delete fails.
		  */
		 private void doPayDeleteTask(String orderid , int position) {
		        if (mPayDeleteTask != null) {
		        	Toast.makeText(mContext, "删掉忙碌，请您稍等~~",Toast.LENGTH_SHORT).show();
		             return;
		        }
		        
		        mSelectedOrderId = orderid;
		        delOrderPosition = position;
		        
		        deleteFromLocal();
		        
		        mPayDeleteTask = new PayDeleteTask();
		        mPayDeleteTask.execute((Void) null);
		 }
		 
		 private Integer payDelete(){
			 UserModel user = AppDataUtils.getLoginInfo(mContext);
	         StringBuilder url = new StringBuilder("http://www.photoprint.example/index/app_order_delete.php?");
	         url.append("nuserid=").append(user.nuserid)
	         .append("&norder_id=").append(mSelectedOrderId);
	         
	         Log.d(TAG, "payDelete " + url.toString());

	         Type type = new TypeToken<ResponsePayCardModel>(){}.getType();
	         ResponsePayCardModel payrtn = (ResponsePayCardModel) AppDataUtils.httpLoadWebData(url.toString(),type);
	         // As in payVirtual, a missing response becomes 10001, which updateDeleteToUI logs as
	         // a failure.
	         return payrtn!=null?payrtn.result:10001;
		 }
		 
		 /**
		  * 10000 and 10004 are both logged as a successful server delete; nothing is ever shown to
		  * the user.
		  */
		 private void  updateDeleteToUI(int result){
			 switch(result){
			  case 10000:
			  case 10004:
				  Log.w(TAG, "服务器未支付订单删除成功 ");
				  break;
			  default:
				  Log.w(TAG, "服务器未支付订单删除失败 " + result);
				  break;
			 }
		 }
		 
		/**
		 * A click made while a check is running is refused before the new id and price are stored,
		 * so the running check keeps its own order.
		 */
		private void doPayCheckTask(String orderid, String payPrice, int position) {
			if (mPayCheckTask != null) {
				Toast.makeText(mContext, "正在检查订单状态", Toast.LENGTH_SHORT).show();
				return;
			}
			mSelectedOrderId = orderid;
			mPayPrice = payPrice;
			delOrderPosition = position;
	        mPayCheckTask = new PayCheckTask();
	        mPayCheckTask.execute((Void) null);
		 }
		 
		 /**
		  * Runs on the worker thread. It returns 10000 or another server code, 5002 when the user
		  * must pick a payment method, or 10001 when nothing was loaded.
		  */
		 private Integer payCheck(){
			 if (payCheckContent != null){
				 // Clears old entries so a later stock message never shows items from an earlier
				 // order.
				 payCheckContent.clear();
			 }
			 UserModel user = AppDataUtils.getLoginInfo(mContext);
	         StringBuilder url = new StringBuilder("http://www.photoprint.example/index/app_payment_new.php?");
	         url.append("nuserid=").append(user.nuserid)
	         .append("&norder_id=").append(mSelectedOrderId);
	         
	         Log.d(TAG, "payCheck " + url.toString());

	         Integer  rtn = 10001;
	         Type type = new TypeToken<ResponsePayCardModel>(){}.getType();
	         ResponsePayCardModel payrtn = (ResponsePayCardModel) AppDataUtils.httpLoadWebData(url.toString(),type);
	         if (payrtn!=null){
	        	// A local shortcut applies only when the server says 10000 and the order is still
	        	// known here. Any other case, including 10000 for an order no longer in the map,
	        	// passes the server code and content through.
	        	if (payrtn.result == 10000 && 
	        			AppConstants.sNotPayMap.containsKey(mSelectedOrderId)){
	        		//实付金额为0时只用礼品码提交，否则选择支付方式
	        		ResponseSubmitModel model = AppConstants.sNotPayMap.get(mSelectedOrderId);
	        		// The price string is parsed as Float: "0" or "0.00" gives 0 and goes to
	        		// doPayOnlyPresent, while "12.5" gives 5002 and opens the dialog. A string
	        		// that is not a number throws NumberFormatException on the worker thread.
	        		Float payprice = Float.valueOf(model.dactual_payments);
	        		if (payprice.floatValue() == 0){
	        		     rtn =  doPayOnlyPresent(user);
	        		}else{
	        			rtn = 5002;
	        		}
	        	}else{
	        		payCheckContent = payrtn.content;
	        		rtn=payrtn.result;
	        	}
	         }
	         return rtn;
		 }
		 
		 /**
		  * Submits the order with no payment; its result becomes the check result, so 10000 leads
		  * to the success path and 10004 to the invalid-code message.
		  */
		 private int  doPayOnlyPresent(UserModel  user){
	         StringBuilder url = new StringBuilder("http://www.photoprint.example/index/app_lipinma_order_submit.php?");
	         url.append("nuserid=").append(user.nuserid)
	         .append("&norder_id=").append(mSelectedOrderId);
	         
	         Log.d(TAG, "doPayOnlyPresent " + url.toString());
	         
	         Type type = new TypeToken<ResponsePayCardModel>(){}.getType();
	         ResponsePayCardModel payrtn = (ResponsePayCardModel) AppDataUtils.httpLoadWebData(url.toString(),type);
	         return payrtn!=null?payrtn.result:10001;
		 }
		 
		 /**
		  * Maps the check code to an action on the UI thread. 10001, the code for a missing
		  * response, and any unlisted code all fall through to polling the payment result, which
		  * later finishes the activity.
		  */
		 private void  updateCheckToUI(int result){
			 switch(result){
			 case 5001:
				 //网络未连接
				 Toast.makeText(mContext, "网络未连接",Toast.LENGTH_SHORT).show();
				 break;
			 case 5002:
				 //需要付款，选择支付方式
				 showPayTypeSelectWindow();
				 break;
			 case 10000:
				 //礼品码支付成功
				 Toast.makeText(mContext, "礼品码使用成功", Toast.LENGTH_SHORT).show();
				 deleteFromLocal();
				 AppPageUtils.goToPersonPage(mContext);
				 UserApplication.getInstance().exitNormalActivity();
				 break;
			 case 10001:
				 doCheckPayResult();
				 break;
			 case 10004:
				 Toast.makeText(mContext, "礼品码无效", Toast.LENGTH_SHORT).show();
				 break;
			 case 10008:
				 //库存问题，无法支付
				 Toast.makeText(mContext, getStockHint(), Toast.LENGTH_SHORT).show();
				 break;
			 default:
				 //继续检查支付结果
				 doCheckPayResult();
				 break;
			 }
		 }
		 
		 /**
		  * Builds the stock message. If content is null or empty it returns only the base text.
		  * Otherwise it adds a colon, then each cname directly followed by its reason and a
		  * semicolon, skipping items with any null field. Example: one item with cname "X" and
		  * reason "Y" gives base text + ":XY;".
		  */
		 private String  getStockHint(){
			 StringBuilder  hint = new StringBuilder("库存问题，无法支付");
			 if (payCheckContent !=null && payCheckContent.size()>0){
				 hint.append(":");
				 for(ResponsePayCardModel.PayCardContent h:payCheckContent){
					 if (h!=null&&h.cname !=null&&h.reason!=null){
						 hint.append(h.cname).append(h.reason).append(";");
					 }
				 }
			 }
			 return hint.toString();
		 }
		 
		 /**
		  * Does nothing if a poll is already running. Otherwise it shows the progress dialog
		  * first; updateResultToUI always hides it.
		  */
		 private void doCheckPayResult(){
			if (mPayResultTask == null) {
				showDealDialog();			
				mPayResultTask = new PayResultTask();
				mPayResultTask.execute((Void) null);
			}
		 }


		 private Integer payResult(){
			 UserModel user = AppDataUtils.getLoginInfo(mContext);
	         // This endpoint takes the id as order_no, not norder_id, and its reply is parsed into
	         // ResponsePayResultModel.
	         StringBuilder url = new StringBuilder("http://www.photoprint.example/index/app_order_payment_result.php?");
	         url.append("nuserid=").append(user.nuserid)
	         .append("&order_no=").append(mSelectedOrderId);
	         
	         Log.d(TAG, "payResult " + url.toString());

	         Type type = new TypeToken<ResponsePayResultModel>(){}.getType();
	         ResponsePayResultModel payrtn = (ResponsePayResultModel) AppDataUtils.httpLoadWebData(url.toString(),type);
	         // A null reply becomes 10001, which updateResultToUI reports in its default message.
	         return payrtn!=null?payrtn.result:10001;
		 }
		 
		 /**
		  * Whatever the code, the dialog is hidden and the activity finishes afterward; only 10000
		  * removes the order locally and moves to the person page.
		  */
		 private void  updateResultToUI(int result){
			 switch(result){
			 case 10000:
				 Toast.makeText(mContext, "订单已经支付", Toast.LENGTH_SHORT).show();
				 deleteFromLocal();
				 AppPageUtils.goToPersonPage(mContext);
				 UserApplication.getInstance().exitNormalActivity();
				 break;
			 case 5001:
				 Toast.makeText(mContext, "网络未连接 ", Toast.LENGTH_SHORT).show();
				 break;
			 default:
				 Toast.makeText(mContext, "订单状态有误，无法支付 : " + result, Toast.LENGTH_SHORT).show();
				 break;
			 }
			 
			 hideDealDialog();
			 finish();
		 }
		 
		  /**
		   *显示处理对话框 
		   */
	 		private void showDealDialog() {
	 			// The indeterminate flag is true and cancelable is false, so the user cannot
	 			// dismiss the dialog while the poll runs.
	 			mDealDialog = ProgressDialog
	 					.show(mContext,
	 							mContext.getText(R.string.hint),
	 							mContext.getText(R.string.pay_result_check),
	 							true, false);
	 		}
	 		/**
	 		 * 隐藏对话框
	 		 */
	 		private void hideDealDialog(){
	 			// Guards against a dialog that was never shown or was already closed.
	 			if(mDealDialog!=null&&mDealDialog.isShowing()){
	         		mDealDialog.dismiss();
	         	}
	 		}
	    
	    
		@Override
		protected void onResume() {
			// onResume also runs right after onCreate, so at startup the list is built twice, the
			// second copy replacing the first. Later it picks up orders removed from the map
			// elsewhere, for example after a payment screen.
			initModel();
			// Closes a payment dialog left open when a payment screen was launched from it.
			if (dlg !=null){
			  dlg.dismiss();
			}
			mCartNoPayListAdapter.notifyDataSetChanged();
			super.onResume();
		}

	    /**
	     * <br>功能简述:虚拟币支付任务
	     */
	    public class PayTask extends AsyncTask<Void, Void, Integer> {

	        /**
	         * Returns 5001 when there is no network, without any request; otherwise it returns the
	         * server code from payVirtual.
	         */
	        @Override
	        protected Integer doInBackground(Void... params) {
	        	//检测网络
	        	if (!UserWebUtils.isNetworkConnected(mContext)) {
	        		return 5001;
	        	}        	
	            return payVirtual();
	        }

			@Override
	        protected void onPostExecute(final Integer result) {
				// The field is cleared before the UI update, so a new payment can be started from
				// the result handling.
				mPayTask = null;
				updateToUI(result);
	        }

	        @Override
	        protected void onCancelled() {
	        	mPayTask = null;
	        }
	    }
	    
	    /**
	     * Runs payDelete off the UI thread; the row has already been removed locally by
	     * doPayDeleteTask.
	     */
	    public class PayDeleteTask extends AsyncTask<Void, Void, Integer> {

	        @Override
	        protected Integer doInBackground(Void... params) {
	        	//检测网络
	        	if (!UserWebUtils.isNetworkConnected(mContext)) {
	        		return 5001;
	        	}        	
	            return payDelete();
	        }

			@Override
	        protected void onPostExecute(final Integer result) {
				mPayDeleteTask = null;
				updateDeleteToUI(result);
	        }

	        @Override
	        protected void onCancelled() {
	        	mPayDeleteTask = null;
	        }
	    }
	    
	    /**
	     * Checks the order's state on the server. onPostExecute clears the busy field and passes
	     * the code to updateCheckToUI.
	     */
	    public class  PayCheckTask extends AsyncTask<Void, Void, Integer>{

	        @Override
	        protected Integer doInBackground(Void... params) {
	        	//检测网络
				Log.d(TAG, "isNetworkConnected()");
	    		
	        	if (!UserWebUtils.isNetworkConnected(mContext)) {
	        		return 5001;
	        	}       
	        	
	        	if (AppConstants.sResponseKeyModel == null) {
	        		AppUtils.updateKey();
				}
	        	
				Log.d(TAG, "payCheck()");
	        	
	            return payCheck();
	        }

			@Override
	        protected void onPostExecute(final Integer result) {
				mPayCheckTask= null;
				
				updateCheckToUI(result);
	        }

	        @Override
	        protected void onCancelled() {
	        	mPayCheckTask = null;
	        }
	    }
	    
	    /**
	     * Polls the payment result once; the caller has shown the progress dialog, which
	     * updateResultToUI hides.
	     */
	    public class PayResultTask extends AsyncTask<Void, Void, Integer> {

	        @Override
	        protected Integer doInBackground(Void... params) {
	        	//检测网络
	        	if (!UserWebUtils.isNetworkConnected(mContext)) {
	        		return 5001;
	        	}
	        	
	        	return payResult();
	        }

			@Override
	        protected void onPostExecute(final Integer result) {
				mPayResultTask = null;
				
				updateResultToUI(result);
	        }

	        @Override
	        protected void onCancelled() {
	        	mPayResultTask = null;
	        }
	    }
	    
	    /**
	     * The progress type is Integer, but publishProgress is always called without values;
	     * progress is used only to trigger a list redraw. The result is 5001 for no network and
	     * 10000 otherwise.
	     */
	    public class  UploadOrderTask  extends AsyncTask<Void, Integer, Integer >{

			@Override
			protected Integer doInBackground(Void... params) {
				Log.d(TAG, "begin upload....");
				//检测网络		
				if (!UserWebUtils.isNetworkConnected(mContext)) {
					return 5001;
        		}
				
				// An empty list counts as done; checkReload then finds nothing, so no new round
				// starts.
				if (mSubmitModelList == null || mSubmitModelList.size() == 0){
					return 10000;
				}
				
		    	int len = mSubmitModelList.size();
		    	// Walks from the last index down, and the bound check skips indices that no longer
		    	// exist if the UI thread shrank the list meanwhile. The return value of
		    	// uploadImages is ignored.
		    	for (int i = len - 1; i >= 0; i--){
		    		if (i < mSubmitModelList.size()){
	    			  ResponseSubmitModel rsm =    mSubmitModelList.get(i);
	     	          uploadImages(rsm, i );
		    		}
		    	}

				return 10000;
			}
	        /**
	         * 处理订单里的图片
	         */
			public   boolean  uploadImages(ResponseSubmitModel  submitModel , int pos){
				
				// Skips a null order and an order already complete (mAllNum nonzero and equal to
				// mCount). A fresh order has mAllNum 0, so it is always processed.
				if (submitModel == null || (submitModel.mAllNum !=0 && (submitModel.mAllNum == submitModel.mCount))){
					Log.d(TAG,"all images upload or model is null---");
					return false;
				}
				
				Log.d(TAG,"begin upload images...");
				
				// Total files = crop images + thumbnails; for example, 3 img_alias entries and 2
				// product_content entries give 5. mCount restarts at 0 and rises once per file
				// confirmed on the server, so it reaches 5 only if every file succeeds.
				// product_content must be non-null.
				submitModel.mAllNum = (submitModel.img_alias != null ? submitModel.img_alias.size() : 0) +  (submitModel.product_content.size());
				submitModel.mCount = 0;
				// The order is assumed whole until a missing file or an exhausted retry sets this
				// false; checkReload retries only orders still marked whole.
				submitModel.mWhole = true;
				submitModel.mAlreadyHint = false;
				
				//校验成功的图片，就不检验了
				//图片上传
			    if(submitModel.img_alias != null ){
			      // Stops at the first crop image whose local file is missing, leaving the later
			      // images and all thumbnails untried in this pass.
			      for (int i = 0; i < submitModel.img_alias.size(); i++){
			    	 ResponseSubmitImageModel  img = submitModel.img_alias.get(i);
			    	 img.fileCheckCount = 0;

			         boolean  res = uploadCropFile(img , submitModel , img.rpath ,img.lpath ,"http://www.photoprint.example/index/tf_upload_nuserid_file.php");
			         if (res == false){
			        	 Log.d(TAG,"order image not whole");
			         	 submitModel.mWhole = false;
			        	 return false;
			          }
				   }
			    }
			   
			    //缩略图上传
		    	for (int i = 0; i < submitModel.product_content.size(); i++){
		    		ResponseSubmitContentModel item = submitModel.product_content.get(i);
		    		// The return value is ignored; a thumbnail failure is recorded only through
		    		// mWhole.
		    		uploadThumbnailFile(item , submitModel , item.thumbnail_img ,item.lpath_thumbnail_img, "http://www.photoprint.example/index/tf_upload_product_thumbnail_img_file.php");
		    	}
		    	
				return true;
			}
			
	        /**
	         * 处理裁剪的图片
	         */
			public   boolean  uploadCropFile(ResponseSubmitContentBaseModel  item , ResponseSubmitModel submitModel,  String rpath , String lpath , String url ){
				boolean rs = true;
		    	// Up to three attempts. Example: if the server check fails on k = 0, 1 and 2, then
		    	// at k = 2 a toast is posted once and mWhole is set false, but the method still
		    	// returns true. It returns false only when uploadFile reports a missing local
		    	// file.
		    	for (int  k = 0; k < MAX_UPLOAD_TIMES; k++){
			    	 Log.d(TAG,"uploadImage " + rpath + " at " + k);
			    	 
			    	boolean res = uploadFile( item, submitModel,   rpath ,  lpath ,  url);  	
			     	if (res == false){
			     		rs = false;
			     		break;//非网络上传的问题，退出循环
			     	}
			     	// Once the file is confirmed on the server, no more attempts are made.
			     	if (item.isServerExist){
			     		break;
			     	}	     
					// mAlreadyHint limits the failure toast to one per order per pass, even if
					// many images fail.
					if ( k == MAX_UPLOAD_TIMES - 1 && item.isServerExist == false && submitModel.mAlreadyHint == false){
						Message msg = mHandler.obtainMessage(MSG_SHOW);
		    			msg.obj =  getString(R.string.order_file_upload_error);
		    			msg.sendToTarget();
		    			submitModel.mAlreadyHint = true;
		    			submitModel.mWhole = false;
					}
		    	}
				
				return rs;
			}
			
			/**
			 * Three cases: a file already on the server is only counted; a file neither uploaded
			 * nor on the server is posted; a file marked uploaded but not on the server is neither
			 * counted nor posted. It returns false only for a missing local file.
			 */
			public boolean uploadFile(ResponseSubmitContentBaseModel  item , ResponseSubmitModel submitModel,  String rpath , String lpath , String url ){
				boolean rs = true;
				//服务侧已存在，不需要上传
     			if (item.isServerExist == true ){
     				submitModel.mCount++;
	                publishProgress();
     			}else if (item.isUploadDone == false && item.isServerExist ==  false){
		    		    RequestUploadModel rm = new RequestUploadModel(rpath,lpath);	
		    			// A missing local file is reported through mHandler, because this runs on
		    			// the worker thread.
		    			if (!rm.upfile.exists()){
		    				Message msg = mHandler.obtainMessage(MSG_SHOW);
			    			msg.obj = "订单 " + submitModel.orderid + "图片:" + lpath + "不存在或已删除，订单无法完成！！" ;
			    			msg.sendToTarget();
			    			Log.w(TAG,"no file:"+ lpath);
		    				rs = false;
		    			}else{
		    				String result =	UserWebUtils.httpPostFileToServer(url  , rm.getHashMap());
			    	    	Log.d(TAG, "uploadImage "  + rm.filename + " result " + result);
	
	        	             // Success sets both flags, so later passes count the file without
	        	             // posting it again; failure only raises fileCheckCount, so the file
	        	             // is tried again.
	        	             boolean  status = checkFile(result);
	        	             if (status ==  true){
	        	            	      item.isUploadDone = true;
			     	 	  	          item.isServerExist = true;
		        	            }else{
		        	            	 item.fileCheckCount++;
			     	 	  	         item.isUploadDone = false;
		        	            }
			     	 	  	            	            
	         	             
	         	            // The file is counted only once the server holds it, which keeps
	         	            // mCount equal to the number of confirmed files.
	         	            if (item.isServerExist == true){
	        		 	  	          submitModel.mCount++;
	        	                publishProgress();
	        	             }
		    			}
     				
     			}
				return rs;
			}
			
			
	        /**
	         * 处理缩略图
	         */
			public   boolean  uploadThumbnailFile(ResponseSubmitContentBaseModel  item , ResponseSubmitModel submitModel,  String rpath , String lpath , String url){
				// Uses only isUploadDone. A missing file sets mWhole false but still returns true.
				// After a post, only the exact reply "error" counts as failure; null or any other
				// reply is counted as uploaded.
				boolean rs = true;
    			if (item.isUploadDone == true ){
    				submitModel.mCount++;
	                publishProgress();
    			}else{
	    		    RequestUploadModel rm = new RequestUploadModel(rpath,lpath);	
	    			if (!rm.upfile.exists()){
	    				Message msg = mHandler.obtainMessage(MSG_SHOW);
		    			msg.obj = "订单 " + submitModel.orderid + "缩略图:" + lpath + "不存在或已删除，上传";
		    			msg.sendToTarget();
		    			Log.w(TAG,"no thumbnail file:"+ lpath);
		    			submitModel.mWhole = false;
	    			}else{
	    				Log.d(TAG,"upload thumbnail " + rm.filename);
	    				String result =	UserWebUtils.httpPostFileToServer(url  , rm.getHashMap());
	    	 	  	        if (result!=null&&result.compareTo("error") == 0){
	    	 	  	          	item.isUploadDone = false;
	    	 	  	          	rs = false;
	    	 	  	          	submitModel.mWhole = false;
		     			}else{
	     	 	  	            item.isUploadDone = true;
	     	 	  	            submitModel.mCount++;
	     	 	  	            publishProgress();
		     			}
	    			}
    				
    			}
				return rs;
			}
			
			

	        /**
	         * 检查上传文件结果
	         */
			
			public  boolean checkFile(String result){
				// Success needs a non-null, non-empty reply other than "error" that parses into
				// ResponseUploadModel with result 10000; anything else returns false.
				boolean  status = false;
				if(result != null&&!result.isEmpty()&& result.compareTo("error") != 0){
                 	Type checkType =  new TypeToken<ResponseUploadModel>(){}.getType();
                 	ResponseUploadModel checkmodel = (ResponseUploadModel)UserWebDataParseUtils.getModel(result, checkType);
                 	if(checkmodel != null && checkmodel.result == 10000){
                 		status = true; 
                 	} 	
				}
				
				return status;
			}


		    /**
		     * Runs on the UI thread after each publishProgress from the worker.
		     */
		    protected void onProgressUpdate(Integer... values) {
		    	super.onProgressUpdate(values);
		    	refreshOrderList();
		   }
		    

			@Override
	        protected void onPostExecute(final Integer result) {
		    	// The field is cleared first, so the doUpload call below can start a new task
		    	// instead of logging busy.
		    	uploadOrderTask = null;
		    	Log.d(TAG, "...upload end");

				switch(result){
				case 5001:
				   	 Toast.makeText(mContext, getString(R.string.net_failed),Toast.LENGTH_SHORT).show();
				   	 break;
				case 10000:
					//本次上传结束，如果有还在失败的订单，继续上传
					if (checkReload()){
						Log.d(TAG, "...now reload...");
						doUpload();
					}
			    }
	        }
			
			 /**
			  * Returns true if any order still has all its files present locally (mWhole true) but
			  * not all of them confirmed (mAllNum differs from mCount). Orders marked not whole
			  * are left for a later screen visit.
			  */
			 protected boolean checkReload() {
			  	 int len = mSubmitModelList.size();
			  	 for (int i = len - 1; i >= 0; i--){
			    		if (i < mSubmitModelList.size()){
			    			ResponseSubmitModel rsm =  mSubmitModelList.get(i);	    			
				    	   if (rsm != null  &&      //此订单文件都在，但还有没传完的图片
				    		  rsm.mWhole == true &&
					    	   rsm.mAllNum != rsm.mCount){
				    		return true;
				    	   }
			    		}
			  	 }

				return false;
			}
				
			@Override
	        protected void onCancelled() {
				// Clearing the field lets a later doUpload call start a new upload.
				uploadOrderTask = null;
	        }
	    }

}
