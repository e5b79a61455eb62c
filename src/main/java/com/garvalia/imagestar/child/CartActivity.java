/*
 * Shows the shared cart AppConstants.sCartSet as a fragment of MainActivity, with a total price, a
 * count badge and an edit toggle, and runs checkout. Checkout goes from the click handler through
 * a login check to doCheckOut. That starts AddrTask, which refreshes the address list in the
 * background and then calls doSubmit. doSubmit either opens address editing or starts
 * UserSubmitTask, which posts the order and opens CartSubmitOrderActivity on success. The
 * mAddrTask and mSubmitTask fields are null only while no task runs, and this keeps checkout from
 * starting twice. The cart is saved to the cache on every pause and on destroy.
 */
package com.garvalia.imagestar.child;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garvalia.imagestar.MainActivity;
import com.garvalia.imagestar.R;
import com.garvalia.imagestar.adapter.CartListAdapter;
import com.garvalia.imagestar.model.StoreProductCartModel;
import com.garvalia.imagestar.model.UserModel;
import com.garvalia.imagestar.model.web.RequestSubmitContentModel;
import com.garvalia.imagestar.model.web.RequestSubmitImageModel;
import com.garvalia.imagestar.model.web.RequestSubmitModel;
import com.garvalia.imagestar.model.web.RequestSubmitOrderModel;
import com.garvalia.imagestar.model.web.ResponseAddressListItemModel;
import com.garvalia.imagestar.model.web.ResponseAddressListModel;
import com.garvalia.imagestar.model.web.ResponseSubmitModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppImageCache;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.AppUtils;
import com.garvalia.imagestar.utils.web.UserWebDataParseUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;
import com.user.common.library.UserCtrlUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class CartActivity extends Fragment {
	private final static String TAG = "CartActivity";
	private Activity mContext;
	private View mView;
	private UserModel mUserModel;

	// listview
	private ListView lvlayout;
	private CartListAdapter mCartListAdapter;

	// 标题栏
	private TextView actionbarRight;
	/**
	 * Flipped by the right action-bar text. The label is updated and the list redrawn after each
	 * flip.
	 */
	public boolean isEditMode = false;
	private TextView mCheckOutView;
	private TextView mPriceView;
	/**
	 * Rounded cart total from the last setPrice call. Checkout does nothing while it is 0.
	 */
	private float mPrice;

	// submit
	private UserSubmitTask mSubmitTask = null;
	private AddrTask mAddrTask = null;
	private ProgressDialog dialog;
	/**
	 * Static so other screens can reach the last submit response. It is reset to null before each
	 * post, so a failed parse leaves it null.
	 */
	public static ResponseSubmitModel sSubmitModel;
	private ResponseAddressListItemModel mDefAddr;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.right_hint:
				isEditMode = !isEditMode;
				setEditButtonStatus();
				mCartListAdapter.notifyDataSetChanged();
				break;
			case R.id.cart_checkout:
				// Only a login status of exactly 1 counts as logged in; anything else sends the
				// user to the login page with a toast.
				if (mPrice != 0) {
					if (AppDataUtils.getLoginStatus(mContext) != 1) {
						Toast.makeText(mContext, R.string.login_needed, Toast.LENGTH_LONG).show();
						AppPageUtils.goToLoginActivity(mContext);
					} else {
						doCheckOut();
					}
				}
				break;
			case R.id.continue_cart:
				// Assumes the host activity is MainActivity; any other host throws
				// ClassCastException here.
				MainActivity mainActivity = (MainActivity) mContext;
				mainActivity.changeToHomePage();
				break;
			default:
				break;

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_cart, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView is only non-null after onCreateView has returned, which is why setup waits for
		// onActivityCreated.
		mView = getView();
		mContext = getActivity();
		mUserModel = AppDataUtils.getLoginInfo(mContext);
		initView();

	}

	public void loadUserModel(){
    	mUserModel = AppDataUtils.getLoginInfo(mContext);
    }
	private void initView() {
		mPriceView = (TextView) mView.findViewById(R.id.cart_total_price);
		mCheckOutView = (TextView) mView.findViewById(R.id.cart_checkout);
		mCheckOutView.setOnClickListener(clickListener);
		
		initActionBar();

		initList();
		mView.findViewById(R.id.continue_cart).setOnClickListener(clickListener);
		// setCartNum runs before setPrice; both read the shared cart, and setCartNum also needs
		// lvlayout, which initList has just assigned.
		setCartNum();
		setPrice();
	}

	/**
	 * Highlights the cart tab in the host's bottom bar and resets the home, suggest and person
	 * tabs to their unfocused look.
	 */
	public void setBottomBarIcon(Activity activity){
		
		ImageView cartIcon = (ImageView) activity.findViewById(R.id.cart_icon);
		cartIcon.setImageResource(R.drawable.buy2x_focus);
		
		TextView cartText = (TextView) activity.findViewById(R.id.cart_text);
		cartText.setTextColor(this.getResources().getColor(R.color.theme_color));
		cartText.getPaint().setFakeBoldText(true);

		TextView tv_home = (TextView) activity.findViewById(R.id.home);
		AppPageUtils.setBottomBarIcon(activity,tv_home, R.drawable.home2x,false);
		
		TextView tv_suggest = (TextView) activity.findViewById(R.id.suggest);
		AppPageUtils.setBottomBarIcon(activity, tv_suggest, R.drawable.message2x,false);
		
		TextView tv_person = (TextView) activity.findViewById(R.id.person);
		AppPageUtils.setBottomBarIcon(activity, tv_person, R.drawable.mystar2x,false);
		
	}
	
	public void setCartNum() {
		// The badge is looked up in the host activity, not in this fragment's view.
		TextView num = (TextView) mContext.findViewById(R.id.cart_num);
		int cartnum = AppConstants.sCartSet.size();
		if (cartnum == 0) {
			num.setVisibility(View.INVISIBLE);
		} else {
			num.setVisibility(View.VISIBLE);
			num.setText(String.valueOf(cartnum));
		}

		// Re-measures the list height from its rows, because the number of rows may have changed.
		UserCtrlUtils.setListViewHeightBasedOnChildren(lvlayout);
	}

	/**
	 * For example, items with count 2 at "3.335" and count 1 at "1.5" sum to about 8.17.
	 * BigDecimal rounds the float half-up to two places before display. A price that isn't numeric
	 * throws NumberFormatException.
	 */
	public void setPrice() {
		mPrice = 0;
		for (StoreProductCartModel model : AppConstants.sCartSet) {
			mPrice += model.count * Float.valueOf(model.price);
		}

		mPrice = new BigDecimal(mPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		mPriceView.setText(getString(R.string.cart_price, mPrice));

		int size = AppConstants.sCartSet.size();
		// The checkout button is hidden while the cart is empty, even though the listener stays
		// attached.
		mCheckOutView.setVisibility(size <= 0 ? View.INVISIBLE : View.VISIBLE);
	}

	private void initList() {
		lvlayout = (ListView) mView.findViewById(R.id.cart_list);
		mCartListAdapter = new CartListAdapter(this, mContext);
		lvlayout.setAdapter(mCartListAdapter);
		
		UserCtrlUtils.setListViewHeightBasedOnChildren(lvlayout);
	}

	public void initActionBar() {

		TextView actionbarTitle = (TextView) mView.findViewById(R.id.title);
		actionbarRight = (TextView) mView.findViewById(R.id.right_hint);

		actionbarTitle.setText(R.string.cart);
		actionbarRight.setVisibility(View.VISIBLE);
		actionbarRight.setText(R.string.cart_edit);
		actionbarRight.setOnClickListener(clickListener);

		mView.findViewById(R.id.back).setVisibility(View.GONE);
		mView.findViewById(R.id.back_title).setVisibility(View.GONE);
		mView.findViewById(R.id.back).setOnClickListener(clickListener);
		mView.findViewById(R.id.back_title).setOnClickListener(clickListener);
	}

	/**
	 * Shows the progress dialog before starting. A second call while a load is running is ignored.
	 */
	private void loadAddrTask() {
		if (mAddrTask == null) {
			showProgress(true);
			mAddrTask = new AddrTask();
			mAddrTask.execute((Void) null);
		}
	}

	/**
	 * Returns the server's result code, or 5000 when nothing could be loaded or parsed. Only a
	 * parsed response replaces the global address list and gets saved.
	 */
	private int loadWebAddrData() {

		// 获取地址
		StringBuilder url_addr = new StringBuilder("http://www.photoprint.example/index/app_user_addr_list.php");
		url_addr.append("?nuserid=").append(mUserModel.nuserid);

		Type type_addr = new TypeToken<ResponseAddressListModel>() {
		}.getType();
		ResponseAddressListModel model_addr = (ResponseAddressListModel) AppDataUtils.httpLoadWebData(url_addr.toString(), type_addr);

		if (model_addr != null) {

			AppConstants.sAddressListModel = model_addr.clone();
			AppDataUtils.saveAddrInfo(mContext);
		}

		return model_addr != null ? model_addr.result : 5000;
	}

	/**
	 * With no default address the user is sent to address editing and no order is posted. The
	 * progress dialog stays up until onResume dismisses it.
	 */
	private void doSubmit() {
		mDefAddr = AppDataUtils.getDefaultAddresss(mContext);
		if (mDefAddr == null) {
			AppPageUtils.goToEditAddrPage(mContext);
			Log.d(TAG, "mDefAddr is null");
		} else {
			Log.d(TAG, "mDefAddr " + mDefAddr.getJson());
			mSubmitTask = new UserSubmitTask();
			mSubmitTask.execute((Void) null);
		}
	}

	/**
	 * 订单预提交到服务器，获取订单信息
	 */
	private void doCheckOut() {
		// Skipped while a submit task is still running, so repeated taps cannot post the cart
		// twice.
		if (mSubmitTask == null) {
			// 加载地址信息
			loadAddrTask();
		}
	}

	/**
	 * Runs on the background thread of UserSubmitTask. Thumbnails are made first so that
	 * getSubmitData sends the copied paths.
	 */
	private int userSubmit() {

		createThumbnail();

		// 1.Send to Service
		sSubmitModel = null;
		String result = UserWebUtils.httpPostToServer("http://www.photoprint.example/index/app_ordersubmit.php", getSubmitData());
		sSubmitModel = UserWebDataParseUtils.getSubmitModel(result);

		if (sSubmitModel != null) {

			// Collected from every cart item whatever result code comes back, as long as the
			// response could be parsed.
			sSubmitModel.deleteFiles = new ArrayList<String>();
			for (StoreProductCartModel cm : AppConstants.sCartSet) {
				sSubmitModel.deleteFiles.addAll(cm.preview_img_uris);
				sSubmitModel.deleteFiles.addAll(cm.edit_img_uris);
			}

			// Folds the server codes into the set that onPostExecute handles. 10004 and 10005
			// become 10004, 10003, 5000 and 5001 become 5001, 10006 becomes 10008, and unknown
			// codes become 5000. Only 10000 records the order id.
			switch (sSubmitModel.result) {
			case 10000:
				doSubmitOrderSuccess(sSubmitModel);
				return 10000;
			case 10004:
			case 10005:
				return 10004;
			case 10003:
				return 5001;
			case 10007:
				return 10007;
			case 10008:
				return 10008;
			case 10009:
				// 省份暂不支持
				return 10009;
			case 10006:
				return 10008;
			case 5000:
			case 5001:
				return 5001;
			default:
				return 5000;
			}
		} else {
			return 5000;
		}
	}

	private void createThumbnail() {
		for (StoreProductCartModel model : AppConstants.sCartSet) {
			// The ".thumb" suffix check keeps a second checkout from copying an already copied
			// thumbnail; missing files are left unchanged.
			if (model != null && AppUtils.isFileExist(model.mCartLeftImageUri) && !model.mCartLeftImageUri.endsWith(".thumb")) {
				Log.d(TAG, "begin copy create thumnail " + model.mCartLeftImageUri);
				model.mCartLeftImageUri = AppUtils.copyImage(model.mCartLeftImageUri, ".thumb");
				Log.d(TAG, "end copy create thumnail " + model.mCartLeftImageUri);
			}
		}
	}

	private void doSubmitOrderSuccess(ResponseSubmitModel model) {

		AppConstants.sOrderId = model.orderid;
	}

	/**
	 * Needs mDefAddr, which doSubmit sets before the task starts. The whole order is serialized to
	 * JSON in orderdata and sent as a form map.
	 */
	private HashMap<String, String> getSubmitData() {
		UserModel user = AppDataUtils.getLoginInfo(mContext);

		RequestSubmitContentModel submit_content = new RequestSubmitContentModel();
		submit_content.login_email = user.cname;
		submit_content.login_password = user.cpassword;
		submit_content.open_id = user.openid;
		submit_content.nuserid = user.nuserid;
		// Login credentials, third-party ids and the default address are read fresh for every
		// submit instead of from the cached mUserModel.
		submit_content.addr_id = mDefAddr.nid;
		submit_content.nexpress_id = "1";
		submit_content.creceipt_name = mDefAddr.cname;
		submit_content.nthirdsource = user.nthirdsource;
		submit_content.npay_source = "1";
		submit_content.order_content = new ArrayList<RequestSubmitOrderModel>();

		for (StoreProductCartModel product : AppConstants.sCartSet) {

			RequestSubmitOrderModel order = new RequestSubmitOrderModel();
			order.pid = product.pid;
			order.pname = product.pname;
			order.count = String.valueOf(product.count);
			order.spc_id = "1";
			order.moban_id = product.mobanid;
			order.cpresent_code = product.cpresent_code;
			order.thumbnail_img = product.mCartLeftImageUri;
			Log.d("order", "order.thumbnail_img " + order.thumbnail_img);
			order.imgs = new ArrayList<RequestSubmitImageModel>();
			// A null mCartUris gives an empty image list, and each uri is passed as both
			// constructor arguments.
			if (product.mCartUris != null) {
				for (String item : product.mCartUris) {
					order.imgs.add(new RequestSubmitImageModel(item, item));
				}
			}

			submit_content.order_content.add(order);
		}

		RequestSubmitModel submit = new RequestSubmitModel();
		submit.orderdata = submit_content.getJson();

		return submit.getHashMap();
	}

	/**
	 * Loads the user's address list before the order is submitted.
	 */
	public class AddrTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			Integer result;
			if (!UserWebUtils.isNetworkConnected(mContext)) {
				result = 5001;
			} else {
				result = loadWebAddrData();
			}

			return result;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			// Cleared first so that a later tap can start another address load.
			mAddrTask = null;
			switch (result.intValue()) {
			case 10000:
				Log.d(TAG, "提交订单前更新地址成功");
				// The submit goes ahead on every result except 5001, so a failed refresh falls
				// back to the default address already stored.
				doSubmit();
				break;
			case 5001:
				showProgress(false);
				Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
				break;
			default:
				doSubmit();
				Log.d(TAG, "订单/地址信息更新失败");
				break;
			}
		}

		@Override
		protected void onCancelled() {
			showProgress(false);
			mAddrTask = null;
		}
	}

	/**
	 * Submits the cart content as an order to the server.
	 */
	public class UserSubmitTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {

			if (!UserWebUtils.isNetworkConnected(mContext)) {
				return 5001;
			} else {
				Log.d(TAG, "begin cart submit");
				int ret = userSubmit();

				if (ret == 10000) {
					return 10000;
				} else {
					return ret;
				}
			}
		}

		@Override
		protected void onPostExecute(final Integer result) {
			// Cleared before the result is handled, so checkout can be retried after any error
			// toast.
			mSubmitTask = null;
			showProgress(false);
			switch (result.intValue()) {
			case 10004:
				Toast.makeText(mContext, getString(R.string.cart_user_invalidate), Toast.LENGTH_SHORT).show();
				break;
			case 10007:
				Toast.makeText(mContext, getString(R.string.cart_addr_invalidate), Toast.LENGTH_SHORT).show();
				break;
			case 10008:
				Toast.makeText(mContext, getString(R.string.cart_gift_invalidate), Toast.LENGTH_SHORT).show();
				break;
			case 10009:
				Toast.makeText(mContext, "省份暂不支持", Toast.LENGTH_SHORT).show();
				break;
			case 5000:
			case 5001:
			case 10003:
				Toast.makeText(mContext, getString(R.string.net_failed), Toast.LENGTH_SHORT).show();
				break;
			case 10000:
				// The only path that leaves the cart screen after a submit.
				startUploadActivity();
				break;
			// Codes outside the mapped set are dropped without any message.
			default:
				break;
			}
		}

		@Override
		protected void onCancelled() {
			mSubmitTask = null;
			showProgress(false);
		}
	}

	private void setEditButtonStatus() {
		if (isEditMode) {
			actionbarRight.setText(getResources().getString(R.string.cart_done));
		} else {
			actionbarRight.setText(getResources().getString(R.string.cart_edit));
		}
	}

	/**
	 * Passing false only dismisses a dialog that is showing, so calling it twice or before any
	 * dialog exists does nothing.
	 */
	private void showProgress(final boolean show) {
		if (show) {

			// Indeterminate and not cancelable, so it stays up until showProgress(false) runs.
			dialog = ProgressDialog.show(mContext, getText(R.string.hint), getText(R.string.cart_submit), true, false);
		} else {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	private void startUploadActivity() {

		Intent intent = new Intent(mContext, CartSubmitOrderActivity.class);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saved here as well as in onPause; the adapter is released after the cart has been
		// written.
		AppDataUtils.saveCartCache(mContext);
		mCartListAdapter.onDestroy();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Dismisses a dialog left open, for example after doSubmit opened address editing.
		showProgress(false);
		// The cart may have changed on other screens, so the list, price and badge are all
		// refreshed on return.
		mCartListAdapter.notifyDataSetChanged();
		UserCtrlUtils.setListViewHeightBasedOnChildren(lvlayout);
		setPrice();
		setCartNum();

	}
	
	@Override
	public void onPause() {
		Log.d(TAG, "onPause save cart");
		AppDataUtils.saveCartCache(mContext);
		// The image cache is emptied on every pause, after the cart has been saved.
		AppImageCache.IMAGE_CACHE_SD.clear();
		super.onPause();
	}

}
