/*
 * Lists one group of the orders held in AppConstants.sOrderModel, chosen by the curorhistory
 * intent extra. A value of 1, also the default when the extra is missing, shows
 * close_payment_order_info under the history title. Any other value shows payment_order_info under
 * the current-order title. The shared order model must be loaded before this page opens; the page
 * only reads it and offers back navigation.
 */
package com.garvalia.imagestar.child;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.adapter.HistoryOrderAdapter;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppPageUtils;

public class HistoryOrderActivity extends Activity {

	private ListView lv;
	private Context mContext;
	private HistoryOrderAdapter mAdapter;
	
	private int mCurOrHistory;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historyorder);
		mContext = this;
		// 添加activity到activity管理类
		UserApplication.getInstance().addActivity(this);
		// 获取intent携带的数据
		mCurOrHistory = getIntent().getIntExtra("curorhistory", 1);
		
		initViews();
	}

	private void initViews() {
		initActionBar();
		lv = (ListView) findViewById(R.id.historyorderlist);
		
		// Same test as in initActionBar, so the list shown always matches the title.
		if(mCurOrHistory == 1){
			mAdapter = new HistoryOrderAdapter(mContext,AppConstants.sOrderModel.close_payment_order_info);
		}else{
			mAdapter = new HistoryOrderAdapter(mContext,AppConstants.sOrderModel.payment_order_info);
		}
		
		lv.setAdapter(mAdapter);
	}

	/**
	 * 初始化actionbar
	 */
	private void initActionBar() {
		Drawable barDraw = getResources().getDrawable(
				R.drawable.action_bar_bg_wrap);
		AppPageUtils.setCustomActionBar(this, barDraw,
				R.layout.store_item_actionbar);
		TextView actionbarTitle = (TextView) findViewById(R.id.title);
		if(mCurOrHistory == 1){
			actionbarTitle.setText(R.string.user_historyordertitle);
		}else{
			actionbarTitle.setText(R.string.user_curordertitle);
		}
		
		findViewById(R.id.back).setOnClickListener(clickListener);
		TextView backtitle = (TextView) findViewById(R.id.back_title);
		backtitle.setOnClickListener(clickListener);
		backtitle.setText(R.string.main_person);
		
	}
	
	/**
	 * Both the back arrow and its label close the page; taps on other ids do nothing.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.back:
			case R.id.back_title:
				finish();
				break;
			}
		}
	};
}
