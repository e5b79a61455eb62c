/*
 * Collects email, password, mobile and nickname, refuses to send while any is empty, and posts
 * them from a background UserRegisterTask while a progress dialog covers the screen. The task
 * returns the server's result code, or its own code for no network (5001) or an unparseable reply
 * (5000). onPostExecute turns that code into a toast through getResultString. On success it stores
 * the reply through LoginActivity.saveLoginUser, as a login would, and closes the screen.
 */
package com.garvalia.imagestar.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.model.web.RequestRegisterModel;
import com.garvalia.imagestar.model.web.ResponseLoginRegisterModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.web.UserWebDataParseUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;

/**
 * 邮箱注册页面，注册成功后直接登录
 */
public class RegisterActivity extends Activity {
	private static final String TAG = "RegisterActivity";

	private Context mContext;
	private EditText mEmailView;
	private EditText mPasswordView;
	private EditText mMobileView;
	private EditText mNameView;
	private ProgressDialog mDialog;

	/**
	 * Non-null from execute until onPostExecute or onCancelled; while it is set, doRegister still
	 * validates but sends nothing, so repeated taps give one request.
	 */
	private UserRegisterTask mAuthTask = null;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask hands the background result
	 * to the UI thread in that order, so the success branch sees the parsed reply.
	 */
	private ResponseLoginRegisterModel mRegisterModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		UserApplication.getInstance().addActivity(this);
		mContext = this;
		initView();
	}

	private void initView() {
		Drawable barDraw = getResources().getDrawable(R.drawable.action_bar_bg_wrap);
		AppPageUtils.setCustomActionBar(this, barDraw, R.layout.store_item_actionbar);
		((TextView) findViewById(R.id.title)).setText("注册");
		((TextView) findViewById(R.id.back_title)).setText("登录");
		findViewById(R.id.right_hint).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(clickListener);
		findViewById(R.id.back_title).setOnClickListener(clickListener);

		mEmailView = (EditText) findViewById(R.id.register_email);
		mPasswordView = (EditText) findViewById(R.id.register_password);
		mMobileView = (EditText) findViewById(R.id.register_mobile);
		mNameView = (EditText) findViewById(R.id.register_name);
		findViewById(R.id.register_submit).setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_submit:
				doRegister();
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

	/**
	 * 空输入框提示，不提交
	 */
	static boolean checkEmpty(EditText view, String hint) {
		// Only zero-length text counts as empty, so a field holding spaces passes; the hint is set
		// as the field's error and also shown as a toast.
		if (view.getText().toString().isEmpty()) {
			view.setError(hint);
			Toast.makeText(view.getContext(), hint, Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	private void doRegister() {
		// The || chain stops at the first empty field, so one field is flagged per tap, checked in
		// the order email, password, mobile, nickname.
		if (checkEmpty(mEmailView, "请输入邮箱") || checkEmpty(mPasswordView, "请输入密码")
				|| checkEmpty(mMobileView, "请输入手机号") || checkEmpty(mNameView, "请输入昵称")) {
			return;
		}
		if (mAuthTask == null) {
			RequestRegisterModel model = new RequestRegisterModel();
			model.register_email = mEmailView.getText().toString();
			model.register_password = mPasswordView.getText().toString();
			model.register_cmobile = mMobileView.getText().toString();
			model.register_cname = mNameView.getText().toString();
			// The dialog is indeterminate and not cancelable, so the user can't dismiss it; only
			// onPostExecute closes it.
			mDialog = ProgressDialog.show(mContext, getText(R.string.hint), getText(R.string.dealing), true, false);
			mAuthTask = new UserRegisterTask();
			mAuthTask.execute(model);
		}
	}

	private String getResultString(int result) {
		switch (result) {
		case AppConstants.RegisterResult.SUCCESS:
			return "注册成功";
		case AppConstants.RegisterResult.NULL_ARGUMENT:
			return "参数为空";
		case AppConstants.RegisterResult.NO_ARGUMENT:
			return "参数不存在";
		case AppConstants.RegisterResult.EMAIL_EXITS:
			return "邮箱已存在";
		// 5001 and 5000 are the codes doInBackground returns itself, not server codes; any value
		// not listed here reads as an unknown error.
		case 5001:
			return getString(R.string.net_not_connect);
		case 5000:
			return getString(R.string.net_failed);
		default:
			return "未知错误";
		}
	}

	public class UserRegisterTask extends AsyncTask<RequestRegisterModel, Void, Integer> {

		@Override
		protected Integer doInBackground(RequestRegisterModel... params) {
			if (!UserWebUtils.isNetworkConnected(mContext)) {
				return 5001;
			}
			String result = UserWebUtils.httpPostToServer(AppConstants.URL_REGISTER_BASE, params[0].getHashMap());
			mRegisterModel = UserWebDataParseUtils.getLoginRegisterModel(result);
			// A reply that doesn't parse gives a null model and is reported as 5000.
			return mRegisterModel != null ? mRegisterModel.result : 5000;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			// Cleared first, so after a failed attempt the next tap on submit sends again.
			mAuthTask = null;
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			Toast.makeText(mContext, getResultString(result), Toast.LENGTH_SHORT).show();
			if (result == AppConstants.RegisterResult.SUCCESS) {
				// 与登录成功相同的处理
				LoginActivity.saveLoginUser(RegisterActivity.this, mRegisterModel);
				finish();
			}
		}

		@Override
		protected void onCancelled() {
			mAuthTask = null;
		}
	}
}
