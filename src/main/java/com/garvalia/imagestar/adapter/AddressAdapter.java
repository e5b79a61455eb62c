/*
 * List adapter for addresses. Each row shows one entry's name, phone and address, and marks the
 * row whose position equals AppConstants.sAddressListModel.defaultindex. In edit mode a delete
 * icon appears, and tapping it passes that row's position to the registered deleteListener.
 * Without a listener the tap does nothing.
 */
package com.garvalia.imagestar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.model.web.ResponseAddressListItemModel;
import com.garvalia.imagestar.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Address list adapter. The row of the default address shows the selected marker.
 */
public class AddressAdapter extends BaseAdapter {

	List<ResponseAddressListItemModel> addrList = new ArrayList<ResponseAddressListItemModel>();
	private LayoutInflater mInflater;
	private boolean isEditMode = false;
	private deleteListener mDeleteListener;

	/**
	 * The incoming entries are copied into the adapter's own list, so later changes to dataList do
	 * not reach it. A null dataList gives zero rows.
	 */
	public AddressAdapter(Context context,
			List<ResponseAddressListItemModel> dataList) {
		addrList.clear();
		mInflater = LayoutInflater.from(context);
		if (dataList != null) {
			addrList.addAll(dataList);
		}
	}

	/**
	 * Unlike the constructor, this keeps the caller's list object itself. Later changes to that
	 * list show up the next time rows are bound.
	 */
	public void setItemList(List<ResponseAddressListItemModel> dataList) {
		addrList = dataList;
	}

	/**
	 * Only getView reads this flag, so the delete icons change as rows are bound again.
	 */
	public void setEditMode(boolean editMode) {
		this.isEditMode = editMode;
	}

	@Override
	public int getCount() {
		return addrList.size();
	}

	@Override
	public Object getItem(int position) {
		return addrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is bound again to the entry at this position.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.address_list_item, null);
		}
			convertView.setTag(position);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			name.setText(addrList.get(position).cname);
			TextView tele = (TextView) convertView.findViewById(R.id.tele);
			tele.setText(addrList.get(position).ctel);
			TextView addr = (TextView) convertView
					.findViewById(R.id.detailaddr);
			addr.setText(addrList.get(position).caddr);
			ImageView selected = (ImageView) convertView
					.findViewById(R.id.selected);
			// Compares the list position, not an id. A defaultindex of 2 marks the third row.
			if (position == AppConstants.sAddressListModel.defaultindex) {
				selected.setVisibility(View.VISIBLE);
			} else {
				selected.setVisibility(View.INVISIBLE);
			}

			ImageView deleteView = (ImageView) convertView
					.findViewById(R.id.delete);
			// The position is stored on the icon and read back in onClick, so a recycled row
			// reports the position it was last bound to.
			deleteView.setTag(position);
			if (isEditMode) {
				deleteView.setVisibility(View.VISIBLE);

			} else {
				deleteView.setVisibility(View.GONE);
			}
			deleteView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					if (mDeleteListener != null) {
						mDeleteListener.deleteAddr(index);
					}
				}

			});

		return convertView;
	}

	public interface deleteListener {
		public void deleteAddr(int pos);

	}

	public void setDeleteListener(deleteListener listener) {
		mDeleteListener = listener;
	}

}
