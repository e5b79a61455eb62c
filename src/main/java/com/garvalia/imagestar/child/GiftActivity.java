/*
 * Lets a logged-in user enter a gift code, checks it with the server on a background task, and
 * acts on the numeric result code. doSubmit checks the input, the network and the login before it
 * starts a single GiftTask. The task calls userGift off the UI thread; userGift builds the query
 * from the typed code and the user id and parses the reply. onPostExecute then shows a message or,
 * for a valid product code, puts the matched product in AppConstants.sGiftProductModel and opens
 * the verify page, which reads that shared field. showProgress swaps the form and the status view
 * while the task runs.
 */
package com.garvalia.imagestar.child;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.model.UserModel;
import com.garvalia.imagestar.model.web.ResponseGiftModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.web.UserWebDataParseUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;

public class GiftActivity extends Activity {

	private static final String TAG = "GiftActivity";

	private Context mContext;
	private TextView actionbarTitle;

	private EditText giftNumView;

	private UserModel mUserModel;
	/**
	 * Non-null only while a check is running. doSubmit starts a task only when this is null, and
	 * onPostExecute and onCancelled reset it, so repeated taps cannot start parallel checks.
	 */
	private GiftTask mGiftTask = null;
	// UI references.
	private View mWorkStatusView;
	private View mWorkFormView;
	private TextView mWorkStatusMessageView;

	/**
	 * Set by userGift on the background thread from the parsed reply, then read on the UI thread
	 * by onPostExecute and doGiftShopping.
	 */
	private String mVirtualMoney;
	private String mGiftProductId;
	private String mGiftNtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift);

		UserApplication.getInstance().addActivity(this);
		mContext = this;

		initView();
	}

	private void initView() {
		initActionBar();

		giftNumView = (EditText) findViewById(R.id.gift_num);

		findViewById(R.id.gift_submit)
				.setOnClickListener(clickListener);

		// Form
		mWorkFormView = findViewById(R.id.work_form);
		mWorkStatusView = findViewById(R.id.work_status);
		mWorkStatusMessageView = (TextView) findViewById(R.id.work_status_message);
	}

	private void initActionBar() {

		Drawable barDraw = getResources().getDrawable(
				R.drawable.action_bar_bg_wrap);
		AppPageUtils.setCustomActionBar(this, barDraw,
				R.layout.store_item_actionbar);

		actionbarTitle = (TextView) findViewById(R.id.title);
		findViewById(R.id.back_title).setOnClickListener(clickListener);
		findViewById(R.id.back).setOnClickListener(clickListener);

		actionbarTitle.setText(R.string.gift_title);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.gift_submit:
				doSubmit();
				break;

			case R.id.back:
			case R.id.back_title:
				finish();
				break;
			}
		}
	};

	/**
	 * 校验数据合法性
	 * */
	private void doSubmit() {
		// Checks run in order: empty code, then no network, then not logged in. Only when all pass
		// and no task is running does a check start. Input made only of spaces is not empty and
		// passes.
		if (giftNumView.getText().toString().isEmpty()) {
			Toast.makeText(mContext, getString(R.string.gift_input),
					Toast.LENGTH_SHORT).show();
		} else if (!UserWebUtils.isNetworkConnected(mContext)) {
			Toast.makeText(mContext, getString(R.string.net_failed),
					Toast.LENGTH_SHORT).show();
		} else {
			int loginStatus = AppDataUtils.getLoginStatus(this);
			// Any login status other than 1 opens the login page instead of checking the code.
			if (loginStatus != 1) {
				// 跳转登录页面
				AppPageUtils.goToLoginActivity(mContext);
			} else if (mGiftTask == null) {
				// 获取个人信息
				mUserModel = AppDataUtils.getLoginInfo(this);
				mWorkStatusMessageView.setText(R.string.gift_check);
				showProgress(true);
				mGiftTask = new GiftTask();
				mGiftTask.execute((Void) null);
			}
		}
	}

	/**
	 * 礼品核对
	 * @return result 返回的操作结果
	 * */
	private int userGift() {
		// Runs on the background thread. Returns 2 when the reply cannot be parsed. Otherwise it
		// keeps 10000, 10005 and 5001 and maps every other server code to 10001. A reply of 2 or
		// 10001 therefore reaches the default branch in onPostExecute.
		int result;
		StringBuilder sb = new StringBuilder();
		sb.append("http://www.printstore.example/index/app_lipin_ma.php").append("?cpresent_code=");
		sb.append(giftNumView.getText().toString());
		sb.append("&nuserid=").append(mUserModel.nuserid);
		Log.d(TAG, "gift check: " + sb.toString());
		String webString = UserWebUtils.httpGetToServer(sb.toString());
		Log.d(TAG, "userGift result: " + webString);
		ResponseGiftModel values = UserWebDataParseUtils
				.getGiftModel(webString);
		if (values == null) {
			result = 2;
		} else {
			result = values.result;
			// Product id and type are stored for every parsed reply, even one that is later mapped
			// to 10001. Only the 10000 path in doGiftShopping reads them.
			mGiftProductId = values.nproduct_id;
			mGiftNtype = values.ntype;

			Log.d(TAG,
					"ntype 1表示：手机壳  2表示：马克杯   3表示：相框    4表示：台历    5表示：照片冲洗"
							+ "    6表示：LOMO卡   7表示：拼图");

			switch (result) {
			case 10000:
				// 跳商城
				break;

			case 10005:
				// 虚拟币充值
				addVirtualCurrency(values.nvirtualcurrency);
				result = 10005;
				break;

			case 5001:
				break;
			default:
				result = 10001;
				break;
			}
		}
		return result;
	}

	/**
	 * 虚拟币处理
	 * */
	private void addVirtualCurrency(String money) {
		// Keeps the amount for the toast, writes it into the user model, then saves the model back
		// as the login info.
		mVirtualMoney = money;
		AppDataUtils.updateUserVirtualMoney(mUserModel, mVirtualMoney);
		AppDataUtils.saveLoginInfo((Activity) mContext, mUserModel);
	}

	/**
	 * 跳转到礼品交易页面
	 * */
	private void doGiftShopping() {
		// Looks up the product by the id from the reply. On null, the user stays on this page to
		// enter another code. On a match, the code in the field and the server's type are written
		// onto the shared model, which GiftVerifyActivity reads in onCreate.
		AppConstants.sGiftProductModel = AppDataUtils
				.getProductModel(mGiftProductId);

		if (AppConstants.sGiftProductModel == null) {
			Toast.makeText(mContext, "礼品码无效，没有对应商品，请重新输入。",
					Toast.LENGTH_SHORT).show();
		} else {
			AppConstants.sGiftProductModel.cpresent_code = giftNumView.getText()
					.toString();
			AppConstants.sGiftProductModel.ntype = mGiftNtype;
			Log.d(TAG, "goToGiftVerifyPage");
			// 跳转到礼品核对页面
			AppPageUtils.goToGiftVerifyPage(mContext);
		}

	}

	public class GiftTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// The network is checked again because it can drop between the click and the task
			// start. 5001 sends the result to the network-error branch of onPostExecute.
			if (!UserWebUtils.isNetworkConnected(mContext)) {
				return 5001;
			}

			return userGift();
		}

		@Override
		protected void onPostExecute(final Integer result) {
			// Cleared first, so a new submit is allowed once the result is handled, even when
			// doGiftShopping finds no product.
			mGiftTask = null; 
			showProgress(false);

			switch (result) {
			case 5001:
				// 网络错误
				Toast.makeText(mContext, getString(R.string.net_failed),
						Toast.LENGTH_SHORT).show();
				break;
			case 10000:
				Toast.makeText(mContext, "礼品码有效，请您继续购物",
						Toast.LENGTH_SHORT).show();
				doGiftShopping();
				break;
			case 10005:
				// 已兑换，充值虚拟币
				Toast.makeText(mContext, "虚拟币充值成功 " + mVirtualMoney,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(mContext, "非法操作", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}

		@Override
		protected void onCancelled() {
			// Same reset as in onPostExecute, so a cancelled check does not block later submits or
			// leave the form hidden.
			mGiftTask = null;
			showProgress(false);
		}
	}

	/**
	 * Shows the progress UI and hides the login form.
	 */
	@SuppressLint("NewApi")
	private void showProgress(final boolean show) {
		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
		// for very easy animations. If available, use these APIs to fade-in
		// the progress spinner.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);

			// Both views are made visible before the fade so that the fade can be seen. The end
			// listener then sets the final state. For example, show=true fades the status view to
			// alpha 1 and the form to alpha 0, and then sets the form to GONE.
			mWorkStatusView.setVisibility(View.VISIBLE);
			mWorkStatusView.animate().setDuration(shortAnimTime)
					.alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mWorkStatusView.setVisibility(show ? View.VISIBLE
									: View.GONE);
						}
					});

			mWorkFormView.setVisibility(View.VISIBLE);
			mWorkFormView.animate().setDuration(shortAnimTime)
					.alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mWorkFormView.setVisibility(show ? View.GONE
									: View.VISIBLE);
						}
					});
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			mWorkStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
			mWorkFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}
}
