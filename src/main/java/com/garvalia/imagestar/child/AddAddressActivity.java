/*
 * A form that creates a shipping address or, when started with an index into
 * AppConstants.sAddressListModel.caddr_content, edits that entry. onCreate reads the index and
 * fills the fields from the stored entry. Saving checks all six fields in order, builds a
 * RequestAddressOperateModel with the add or edit operation and hands it to AddressWebUtils. When
 * that reports success through the callback, the page sets ManAddressActivity.bNewOrEdit and
 * closes. The shared address list must still hold the indexed entry both when the form opens and
 * when it is saved.
 */
package com.garvalia.imagestar.child;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.model.web.RequestAddressOperateModel;
import com.garvalia.imagestar.model.web.ResponseAddressListItemModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.web.AddressWebUtils;

/**
 * 新增地址，带addritemindex时编辑该地址
 */
public class AddAddressActivity extends Activity {
	private Context mContext;
	private EditText nameView, phoneView, postView, provinceView, cityView, addrView;
	/*index of the edited address, -1 for a new one*/
	private int mIndex = -1;
	private AddressWebUtils mAddrUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		mContext = this;
		UserApplication.getInstance().addActivity(this);
		// A missing extra gives -1, which every later check treats as a new address.
		mIndex = getIntent().getIntExtra("addritemindex", -1);
		// The callback field is set when the object is constructed, before onCreate runs, so it is
		// already non-null here.
		mAddrUtils = new AddressWebUtils(mContext, null, callback);
		initViews();
	}

	private void initViews() {
		Drawable barDraw = getResources().getDrawable(R.drawable.action_bar_bg_wrap);
		AppPageUtils.setCustomActionBar(this, barDraw, R.layout.store_item_actionbar);
		((TextView) findViewById(R.id.title)).setText(mIndex < 0 ? "新增地址" : "编辑地址");
		TextView backtitle = (TextView) findViewById(R.id.back_title);
		backtitle.setText(R.string.user_manaddr);
		backtitle.setOnClickListener(clickListener);
		findViewById(R.id.back).setOnClickListener(clickListener);
		findViewById(R.id.right_hint).setVisibility(View.GONE);

		nameView = (EditText) findViewById(R.id.addr_name);
		phoneView = (EditText) findViewById(R.id.addr_phone);
		postView = (EditText) findViewById(R.id.addr_post);
		provinceView = (EditText) findViewById(R.id.addr_province);
		cityView = (EditText) findViewById(R.id.addr_city);
		addrView = (EditText) findViewById(R.id.addr_detail);
		findViewById(R.id.addr_save).setOnClickListener(clickListener);

		if (mIndex >= 0) {
			// Relies on the index being inside the shared list; an index out of range throws here.
			ResponseAddressListItemModel model = AppConstants.sAddressListModel.caddr_content.get(mIndex);
			nameView.setText(model.cname);
			phoneView.setText(model.ctel);
			postView.setText(model.cpost);
			provinceView.setText(model.cprovince_name);
			cityView.setText(model.ccity_name);
			addrView.setText(model.caddr);
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.addr_save:
				doSave();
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

	/*returns the text, or null after hinting an empty field*/
	private String getInput(EditText view, String hint) {
		// Input made only of spaces trims to empty and is rejected like a blank field.
		String s = view.getText().toString().trim();
		if (s.isEmpty()) {
			view.setError(hint);
			Toast.makeText(mContext, hint, Toast.LENGTH_SHORT).show();
			return null;
		}
		return s;
	}

	private void doSave() {
		RequestAddressOperateModel model = new RequestAddressOperateModel();
		// The || chain stops at the first empty field, so only that field gets an error and a
		// toast. For example, with the name filled and the phone blank, cname is set, the phone
		// hint shows and the later fields are never read.
		if ((model.cname = getInput(nameView, "请输入收货人")) == null
				|| (model.ctel = getInput(phoneView, "请输入电话")) == null
				|| (model.cpost = getInput(postView, "请输入邮编")) == null
				|| (model.cprovince_name = getInput(provinceView, "请输入省份")) == null
				|| (model.ccity_name = getInput(cityView, "请输入城市")) == null
				|| (model.caddr = getInput(addrView, "请输入详细地址")) == null) {
			return;
		}
		if (mIndex >= 0) {
			model.ndel = AppConstants.AddressOperate.EDIT;
			// Edit requests carry the stored entry's nid as caddr_id, so the request names which
			// address it changes.
			model.caddr_id = AppConstants.sAddressListModel.caddr_content.get(mIndex).nid;
		} else {
			model.ndel = AppConstants.AddressOperate.ADD;
		}
		// AddressWebUtils posts it, toasts the result and reloads sAddressListModel
		mAddrUtils.mTmpModel = model;
		mAddrUtils.doOperateAddr();
	}

	/*called after the address list has been reloaded*/
	AddressWebUtils.DoneCallback callback = new AddressWebUtils.DoneCallback() {
		@Override
		public void done(boolean result) {
			// On failure the form stays open with its input intact, so the user can try again.
			if (result) {
				// The flag is static, so it remains for ManAddressActivity to read after this page
				// has finished.
				ManAddressActivity.bNewOrEdit = true;
				finish();
			}
		}
	};
}
