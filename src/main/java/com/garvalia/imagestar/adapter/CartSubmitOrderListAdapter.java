/*
 * Binds each product of the submitted order, read from the shared CartActivity.sSubmitModel, to
 * one reusable list row that shows a thumbnail, name, unit price and count. The adapter keeps no
 * copy of the data, so the rows always reflect what is in that shared model when the list redraws.
 */
package com.garvalia.imagestar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.child.CartActivity;
import com.garvalia.imagestar.child.CartSubmitOrderActivity;
import com.garvalia.imagestar.model.web.ResponseSubmitContentModel;
import com.garvalia.imagestar.model.web.ResponseSubmitModel;
import com.garvalia.imagestar.utils.AppImageCache;
import com.user.common.library.UserCtrlUtils;

/**
 * Lists the products of the order just submitted. mModel is CartActivity.sSubmitModel itself, so
 * the prices the page writes into it go with the order.
 */
public class CartSubmitOrderListAdapter extends BaseAdapter {
	private static final String TAG = "CartSubmitOrderListAdapter";

	private Context mContext;

	public ResponseSubmitModel mModel;

	public CartSubmitOrderListAdapter(CartSubmitOrderActivity context) {
		this.mContext = context;
		// The reference is taken once, at construction. If CartActivity.sSubmitModel is later
		// replaced by a new object, this adapter keeps pointing at the old one.
		mModel = CartActivity.sSubmitModel;
	}

	@Override
	public int getCount() {
		// A null product list counts as an empty order, so the list shows no rows instead of
		// failing.
		return mModel.product_content == null ? 0 : mModel.product_content.size();
	}

	@Override
	public Object getItem(int position) {
		return mModel.product_content.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Rows are recycled. A row is inflated, and its views cached in a ViewHolder tag, only
		// when the list has no old row to hand back.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.cart_submit_order_list_item, null);

			holder = new ViewHolder();
			holder.left_img = (ImageView) convertView.findViewById(R.id.cart_left_img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.number = (TextView) convertView.findViewById(R.id.number);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ResponseSubmitContentModel model = mModel.product_content.get(position);
		String url = model.lpath_thumbnail_img;
		// Tagging the image with its URL lets the cache match the loaded image to this row. When
		// the cache cannot supply the image at once, the old image is cleared, so a recycled row
		// never shows another product's thumbnail.
		holder.left_img.setTag(url);
		if (!AppImageCache.IMAGE_CACHE_SD.get(url, holder.left_img)) {
			holder.left_img.setImageDrawable(null);
		}

		holder.number.setText(mContext.getString(R.string.order_number, model.ncount));
		UserCtrlUtils.setTextViewContent(model.cname, holder.title);
		UserCtrlUtils.setTextViewContent(mContext.getString(R.string.cart_money_format, model.nyproduct_price), holder.price);

		return convertView;
	}

	class ViewHolder {
		ImageView left_img;
		TextView title;
		TextView price;
		TextView number;
	}
}
