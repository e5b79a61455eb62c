/*
 * Shows each submitted but unpaid order from the activity's `mSubmitModelList` as a row. Each row
 * has the order number, amount, date, an upload progress bar and a nested list of its goods.
 * Progress counts the entries flagged `isUploadDone` across both the order's image aliases and its
 * product contents. Once every entry is done, the pay button switches to its enabled image and the
 * order's listed local files are deleted. Pay and delete taps go to the owning activity through
 * `OnPayClickListener`.
 */
package com.garvalia.imagestar.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.child.CartNoPayActivity;
import com.garvalia.imagestar.model.web.ResponseSubmitModel;
import com.user.common.library.UserCtrlUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CartNoPayListAdapter extends BaseAdapter {
	private static final String TAG = "CartNoPayListAdapter";

	private CartNoPayActivity mContext;

	private OnPayClickListener mPayClickListener;

	private List<CartNoPayListGoodInfoAdapter> mGoodAdapters;

	public CartNoPayListAdapter(CartNoPayActivity context) {
		this.mContext = context;
		// The activity is used as the pay/delete listener, so `CartNoPayActivity` must implement
		// `OnPayClickListener`.
		mPayClickListener = mContext;

		mGoodAdapters = new ArrayList<CartNoPayListGoodInfoAdapter>();
	}

	@Override
	public int getCount() {
		// A null order list shows as empty rather than failing.
		return mContext.mSubmitModelList == null ? 0 : mContext.mSubmitModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.cart_no_pay_list_item, null);

			holder = new ViewHolder();
			holder.orderNum = (TextView) convertView.findViewById(R.id.orderNum);
			holder.orderMoney = (TextView) convertView.findViewById(R.id.orderMoney);
			holder.uploadProcess = (ProgressBar) convertView.findViewById(R.id.uploadProcess);
			holder.progressText = (TextView) convertView.findViewById(R.id.nopay_progress_text);
			holder.progressTitle = (TextView) convertView.findViewById(R.id.nopay_progress_title);
			holder.orderDateTime = (TextView) convertView.findViewById(R.id.orderDateTime);
			holder.orderInofList = (ListView) convertView.findViewById(R.id.orderInofList);
			holder.button = (ImageView) convertView.findViewById(R.id.nowPayBt);
			holder.left_delete_img = (ImageView) convertView.findViewById(R.id.delete_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		loadData(holder, position);

		return convertView;
	}

	private void loadData(ViewHolder holder, final int position) {
		ResponseSubmitModel model = mContext.mSubmitModelList.get(position);

		holder.orderNum.setText(model.orderid);
		holder.orderMoney.setText(mContext.getString(R.string.cart_money_format, model.dactual_payments));
		holder.uploadProcess.setProgress(0);
		holder.orderDateTime.setText(model.dcreatetime);

		holder.orderNum.setTag(position);
		holder.orderMoney.setTag(position);
		holder.uploadProcess.setTag(position);
		holder.orderDateTime.setTag(position);
		holder.progressText.setTag(position);

		// The total covers both lists, so 3 aliases plus 2 products with 4 done shows "4/5", and
		// the pay button stays disabled.
		int allNum = model.img_alias.size() + model.product_content.size();
		int count = 0;

		for (int i = 0; i < model.img_alias.size(); i++) {
			if (model.img_alias.get(i).isUploadDone) {
				count++;
			}
		}

		for (int i = 0; i < model.product_content.size(); i++) {
			if (model.product_content.get(i).isUploadDone) {
				count++;
			}
		}

		Log.d(TAG, "upload: current, allNum, position=" + position + "," + count + "," + allNum);
		holder.uploadProcess.setMax(allNum);
		holder.uploadProcess.setProgress(count);
		holder.progressText.setText(String.valueOf(count) + "/" + allNum);

		final String selectedOrder = model.orderid;
		final String payPrice = model.dactual_payments;
		final int pcount = count;
		final int pallNum = allNum;
		// The disabled image and the in-progress title are set first on every bind, because a
		// recycled row may still show a finished order.
		holder.button.setImageResource(R.drawable.paynow_disable_2x);
		holder.progressTitle.setText(R.string.order_progress_title);
		// An order with both lists empty has 0 of 0 done and counts as finished.
		if (count == allNum) {
			Log.d(TAG, "=====pay button visible position=" + position);
			holder.button.setImageResource(R.drawable.paynow_2x);
			holder.progressTitle.setText(R.string.order_finish_upload);

			// 删除所有图片
			if (model.deleteFiles != null) {
				Log.d(TAG, "delete edit and preview images");
				// This runs on every bind of a finished row, not only once. The list is first
				// copied into a set, so each path is passed only once per call.
				UserApplication.getInstance().deleteImages(new HashSet<String>(model.deleteFiles));
			}
		}

		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The completeness counts are captured at bind time, so a tap acts on the progress
				// shown when the row was last bound.
				if (pcount == pallNum && mPayClickListener != null) {
					Log.d(TAG, "selected " + selectedOrder + ", position=" + position);
					mPayClickListener.OnPayClick(selectedOrder, payPrice, position);
				}
			}
		});

		holder.left_delete_img.setTag(position);
		holder.left_delete_img.setVisibility(mContext.isEditMode ? View.VISIBLE : View.GONE);
		holder.left_delete_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPayClickListener != null) {
					// The delete request sends the order id and the row position to the activity.
					mPayClickListener.OnPayDelete(selectedOrder, position);
				}
			}
		});

		// The nested ListView gets a fresh adapter on each bind, in place of the row's last one. It
		// is sized from its children because it sits inside another list's row.
		mGoodAdapters.remove(holder.orderInofList.getAdapter());
		CartNoPayListGoodInfoAdapter adapter = new CartNoPayListGoodInfoAdapter(mContext);
		adapter.updateData(model);
		holder.orderInofList.setAdapter(adapter);
		UserCtrlUtils.setListViewHeightBasedOnChildren(holder.orderInofList);

		// Holds the adapters of the currently bound rows; each one is dropped when its row is
		// rebound.
		mGoodAdapters.add(adapter);

	}

	class ViewHolder {
		TextView orderNum;
		TextView orderMoney;
		TextView orderDateTime;
		ProgressBar uploadProcess;
		TextView progressText;
		TextView progressTitle;
		ListView orderInofList;
		ImageView button;
		ImageView left_delete_img;
	}

	/**
	 * Implemented by the activity passed to the constructor; `position` is the row index within
	 * `mSubmitModelList`.
	 */
	public interface OnPayClickListener {
		public void OnPayClick(String orderNo, String price, int position);

		public void OnPayDelete(String orderNo, int position);
	}
}
