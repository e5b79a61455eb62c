/*
 * Shows past orders as rows of order number, total, status and creation time, each placed into its
 * own string resource format. The constructor copies the given list, and a null list gives an
 * empty adapter. `setItemList` instead keeps the caller's list as is.
 */
package com.garvalia.imagestar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.model.web.ResponseOrderContentModel;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderAdapter extends BaseAdapter {
	List<ResponseOrderContentModel> orderList = new ArrayList<ResponseOrderContentModel>();
	private LayoutInflater mInflater;
	private Context mContext;

	public HistoryOrderAdapter(Context context, List<ResponseOrderContentModel> dataList) {
		orderList.clear();
		mInflater = LayoutInflater.from(context);
		if (dataList != null) {
			orderList.addAll(dataList);
		}
		mContext = context;
	}

	/**
	 * Keeps the caller's list without copying it and does not refresh the list, so callers must
	 * call `notifyDataSetChanged` afterwards. A null list shows as empty.
	 */
	public void setItemList(List<ResponseOrderContentModel> dataList) {
		orderList = dataList;
	}

	@Override
	public int getCount() {
		return orderList == null ? 0 : orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.historyorder_list_item, null);
		}
		// No holder is used. The tag stores the position, and the text views are looked up again
		// on every bind.
		convertView.setTag(position);

		TextView orderno = (TextView) convertView.findViewById(R.id.orderno);
		orderno.setText(mContext.getString(R.string.user_orderno, orderList.get(position).norder_id));

		TextView ordersum = (TextView) convertView.findViewById(R.id.ordersum);
		ordersum.setText(mContext.getString(R.string.user_ordersum, orderList.get(position).sum_price));

		TextView orderstatus = (TextView) convertView.findViewById(R.id.orderstatus);
		orderstatus.setText(mContext.getString(R.string.user_orderstatus, orderList.get(position).nstatus));

		TextView ordertime = (TextView) convertView.findViewById(R.id.ordertime);
		ordertime.setText(orderList.get(position).dcreatetime);

		return convertView;
	}
}
