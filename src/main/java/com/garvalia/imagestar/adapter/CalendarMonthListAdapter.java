/*
 * Adapter for picking one of thirteen calendar pages. It builds one Item per drawable in
 * monthBgIds, takes each title from the entry at the same index in the product's moban_info, and
 * checks the row at whichMonth. Clicking a row clears every check flag, sets the clicked one,
 * redraws the list and then passes the click to the OnUserItemClick callback. The selection lives
 * only in the Item flags, so getView just shows it.
 */
package com.garvalia.imagestar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.model.StoreProductModel;
import com.user.common.library.UserCtrlUtils;

import java.util.ArrayList;
import java.util.List;

public class CalendarMonthListAdapter extends BaseAdapter {

	private Context mContext;
	private int mCount;
	List<Item> listItems = new ArrayList<Item>();
	private int whichHighlight = 0;
	private OnUserItemClick onItemClick;
	/**
	 * Thirteen drawables. initData reads moban_info at the same indexes, so moban_info needs at
	 * least thirteen entries.
	 */
	int[] monthBgIds = { R.drawable.tlbgview_002x,
			R.drawable.tlbgview_012x, R.drawable.tlbgview_022x,
			R.drawable.tlbgview_032x, R.drawable.tlbgview_042x,
			R.drawable.tlbgview_052x, R.drawable.tlbgview_062x,
			R.drawable.tlbgview_072x, R.drawable.tlbgview_082x,
			R.drawable.tlbgview_092x, R.drawable.tlbgview_0102x,
			R.drawable.tlbgview_0112x, R.drawable.tlbgview_0122x };
	StoreProductModel calendarProduct;

	public CalendarMonthListAdapter(Context context,
			OnUserItemClick onItemClick, int whichMonth, StoreProductModel spm) {
		this.mContext = context;
		this.onItemClick = onItemClick;
		this.whichHighlight = whichMonth;
		this.calendarProduct = spm;
		initData();
	}

	/**
	 * whichHighlight has to be in 0..12 or get throws. For example, whichMonth 0 checks the first
	 * row.
	 */
	private void initData() {
		for (int i = 0; i < monthBgIds.length; i++) {
			Item item = new Item();
			item.imgId = monthBgIds[i];
			item.monthDescription = calendarProduct.mMBContentModel.moban_info
					.get(i).cbreif;
			item.otherDescription = "";
			item.isCheck = false;
			listItems.add(item);
		}
		listItems.get(whichHighlight).isCheck = true;
		mCount = listItems.size();
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		TextView title;
		TextView subTitle;
		ImageView checkBox;
		ImageView month_img;
	}

	class OnMonthClick implements View.OnClickListener {
		int position;
		ImageView checkBox;

		public OnMonthClick(int position, ImageView checkBox) {
			this.position = position;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			// Without a callback the click changes nothing, not even the check marks.
			if (onItemClick != null) {
				for (int i = 0; i < monthBgIds.length; i++) {
					listItems.get(i).isCheck = false;
				}
				listItems.get(position).isCheck = true;
				CalendarMonthListAdapter.this.notifyDataSetChanged();
				onItemClick.OnItemClick(v, position, checkBox);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.calendar_month_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subTitle = (TextView) convertView
					.findViewById(R.id.sub_title);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.check);
			holder.month_img = (ImageView) convertView
					.findViewById(R.id.month_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener is set on every bind because rows are recycled and must report the
		// position they now show.
		convertView.setOnClickListener(new OnMonthClick(position,
				holder.checkBox));
		loadData(holder, position, convertView);
		return convertView;
	}

	private void loadData(ViewHolder holder, int position, View convertView) {

		Item item = listItems.get(position);

		holder.title.setTag(position);
		holder.subTitle.setTag(position);

		UserCtrlUtils.setTextViewContent(item.monthDescription, holder.title);
		UserCtrlUtils.setTextViewContent(item.otherDescription, holder.subTitle);

		// The month drawable is set as the background, not the image source.
		holder.month_img.setBackgroundResource(item.imgId);

		if (item.isCheck) {
			holder.checkBox.setImageResource(R.drawable.tlchectview2x);
		} else {
			// Clearing the image keeps a recycled row that was checked from showing a stale mark.
			holder.checkBox.setImageDrawable(null);
		}

	}

	class Item {
		String monthDescription;
		String otherDescription;
		int imgId;
		boolean isCheck;
	}

	public interface OnUserItemClick {
		public void OnItemClick(View v, int position, ImageView checkBox);
	}

}
