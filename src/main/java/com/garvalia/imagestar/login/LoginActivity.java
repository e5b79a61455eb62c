/*
 * Email login screen that also offers registration, password reset by email and WeChat login
 * through WXEntryActivity. Login and reset each run as an AsyncTask whose field stays non-null
 * while it runs. A new task starts only when both fields are null, so at most one request runs at
 * a time and only one progress dialog is shown. Login posts the email and password and parses the
 * reply into mLoginModel. On SUCCESS it stores the user with saveLoginUser and closes, and every
 * outcome is shown as a toast. onResume also closes the page when the saved status already says
 * the user is logged in.
 */
package com.garvalia.imagestar.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.model.UserModel;
import com.garvalia.imagestar.model.web.RequestLoginModel;
import com.garvalia.imagestar.model.web.ResponseForgetEmailModel;
import com.garvalia.imagestar.model.web.ResponseLoginRegisterModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.web.UserWebDataParseUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;
import com.garvalia.imagestar.wxapi.WXEntryActivity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

/**
 * 邮箱登录页面，另有注册、忘记密码和微信登录入口
 */
public class LoginActivity extends Activity {
	private static final String TAG = "LoginActivity";

	private Context mContext;
	private EditText mEmailView;
	private EditText mPasswordView;
	private ProgressDialog mDialog;

	private UserLoginTask mAuthTask = null;
	private ForgetTask mForgetTask = null;
	/**
	 * Written by doInBackground on the worker thread and read in onPostExecute on the UI thread
	 * after the task ends.
	 */
	private ResponseLoginRegisterModel mLoginModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		UserApplication.getInstance().addActivity(this);
		mContext = this;
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从注册页面注册成功返回时已经是登录状态
		if (AppDataUtils.getLoginStatus(this) == AppConstants.LogInStatus.IS_LOGIN) {
			finish();
		}
	}

	private void initView() {
		Drawable barDraw = getResources().getDrawable(R.drawable.action_bar_bg_wrap);
		AppPageUtils.setCustomActionBar(this, barDraw, R.layout.store_item_actionbar);
		((TextView) findViewById(R.id.title)).setText("登录");
		((TextView) findViewById(R.id.back_title)).setText(R.string.back);
		TextView rightHint = (TextView) findViewById(R.id.right_hint);
		rightHint.setText("注册");
		rightHint.setOnClickListener(clickListener);
		findViewById(R.id.back).setOnClickListener(clickListener);
		findViewById(R.id.back_title).setOnClickListener(clickListener);

		mEmailView = (EditText) findViewById(R.id.login_email);
		mPasswordView = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_submit).setOnClickListener(clickListener);
		findViewById(R.id.login_forget).setOnClickListener(clickListener);
		findViewById(R.id.login_wechat).setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_submit:
				doLogin();
				break;
			case R.id.login_forget:
				doForget();
				break;
			case R.id.login_wechat:
				// 微信登录
				startActivity(new Intent(mContext, WXEntryActivity.class));
				break;
			case R.id.right_hint:
				AppPageUtils.goToRegisterActivity(mContext);
				break;
			case R.id.back:
			case R.id.back_title:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void doLogin() {
		// A true result stops the login. The || stops at the first failing field, so only one hint
		// shows.
		if (RegisterActivity.checkEmpty(mEmailView, "请输入邮箱") || RegisterActivity.checkEmpty(mPasswordView, "请输入密码")) {
			return;
		}
		// Taps made while either task runs are ignored, so a double tap cannot start two logins.
		if (mAuthTask == null && mForgetTask == null) {
			showProgress(true);
			mAuthTask = new UserLoginTask();
			// The email and password are sent exactly as typed, without trimming.
			mAuthTask.execute(mEmailView.getText().toString(), mPasswordView.getText().toString());
		}
	}

	private void doForget() {
		// Reset needs only the email, and it also waits until no task is running.
		if (!RegisterActivity.checkEmpty(mEmailView, "请输入邮箱") && mAuthTask == null && mForgetTask == null) {
			showProgress(true);
			mForgetTask = new ForgetTask();
			mForgetTask.execute(mEmailView.getText().toString());
		}
	}

	/**
	 * 登录/注册成功：保存用户信息和登录状态，加载该用户的缓存，并通知主界面
	 */
	public static void saveLoginUser(Activity activity, ResponseLoginRegisterModel values) {
		// Called for both login and registration; isThirdLogin is always false here.
		UserModel user = new UserModel();
		user.nuserid = values.nuserid;
		user.cpassword = values.cpassword;
		user.cname = values.cname;
		user.register_cmobile = values.register_cmobile;
		user.nrmb = values.nrmb;
		user.nvirtualcurrency = values.nvirtualcurrency;
		user.email = values.email;
		user.isThirdLogin = false;
		AppDataUtils.saveLoginInfo(activity, user);
		// The status is saved before the broadcast is sent, so any receiver that reads it sees
		// IS_LOGIN.
		AppDataUtils.saveLoginStatus(activity, AppConstants.LogInStatus.IS_LOGIN);
		AppDataUtils.loadUserCacheData(activity);

		Intent intent = new Intent(AppConstants.LOGINACTION);
		intent.putExtra("loginresult", true);
		activity.sendBroadcast(intent);
	}

	private String getResultString(int result) {
		switch (result) {
		case AppConstants.LoginResult.SUCCESS:
			return "登录成功";
		case AppConstants.LoginResult.LOGIN_FAIL:
			return "登录失败";
		case AppConstants.LoginResult.NULL_ARGUMENT:
			return "参数为空";
		case AppConstants.LoginResult.NO_ARGUMENT:
			return "参数不存在";
		case AppConstants.LoginResult.ERROR_PASSWORD:
			return "密码错误";
		case AppConstants.LoginResult.NO_ACCOUNT:
			return "账号不存在";
		// 5001 and 5000 are the tasks' own codes: 5001 when there is no network and 5000 when no
		// reply could be parsed. Any other unlisted value falls to the default text.
		case 5001:
			return getString(R.string.net_not_connect);
		case 5000:
			return getString(R.string.net_failed);
		default:
			return "未知错误";
		}
	}

	public class UserLoginTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			if (!UserWebUtils.isNetworkConnected(mContext)) {
				// Checked first, so no post is attempted while offline.
				return 5001;
			}
			RequestLoginModel model = new RequestLoginModel();
			model.login_email = params[0];
			model.login_password = params[1];
			String result = UserWebUtils.httpPostToServer(AppConstants.URL_LOGIN_BASE, model.getHashMap());
			mLoginModel = UserWebDataParseUtils.getLoginRegisterModel(result);
			// A null parse means the reply could not be read; 5000 then maps to the
			// network-failure text.
			return mLoginModel != null ? mLoginModel.result : 5000;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			// Clearing the field first lets the next tap start a new task.
			mAuthTask = null;
			showProgress(false);
			Toast.makeText(mContext, getResultString(result), Toast.LENGTH_SHORT).show();
			// result is an Integer; comparing it with the int constant unboxes it, so the values
			// are compared rather than the references.
			if (result == AppConstants.LoginResult.SUCCESS) {
				// SUCCESS is read from mLoginModel.result, so the model saved here is the one just
				// parsed.
				saveLoginUser(LoginActivity.this, mLoginModel);
				finish();
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled task also clears its field and closes the dialog, so the page does not
			// stay locked.
			mAuthTask = null;
			showProgress(false);
		}
	}

	public class ForgetTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			if (!UserWebUtils.isNetworkConnected(mContext)) {
				return AppConstants.ForgetPasswordResult.NET_NOT_CONNECT;
			}
			String url;
			try {
				url = AppConstants.URL_FORGET_PASSWORD + URLEncoder.encode(params[0], "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always available in Java, so this branch only reports the email as
				// invalid if encoding somehow fails.
				return AppConstants.ForgetPasswordResult.INVALID;
			}
			// The anonymous subclass keeps the full type for Gson to parse into.
			Type type = new TypeToken<ResponseForgetEmailModel>(){}.getType();
			ResponseForgetEmailModel model = (ResponseForgetEmailModel) AppDataUtils.httpLoadWebData(url, type);
			// Uses the same 5000 fallback as login, which shows the default failure message.
			return model != null ? model.result : 5000;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			mForgetTask = null;
			showProgress(false);
			String msg;
			switch (result) {
			case AppConstants.ForgetPasswordResult.SUCCESS:
				msg = "密码已发送到您的邮箱，请查收";
				break;
			case AppConstants.ForgetPasswordResult.INVALID:
				msg = "邮箱无效";
				break;
			case AppConstants.ForgetPasswordResult.NET_NOT_CONNECT:
				msg = getString(R.string.net_not_connect);
				break;
			default:
				msg = getString(R.string.net_failed);
				break;
			}
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onCancelled() {
			mForgetTask = null;
			showProgress(false);
		}
	}

	private void showProgress(boolean show) {
		if (show) {
			// The dialog is indeterminate and cannot be cancelled, and each call stores the new
			// dialog in the field.
			mDialog = ProgressDialog.show(mContext, getText(R.string.hint), getText(R.string.dealing), true, false);
		} else if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
