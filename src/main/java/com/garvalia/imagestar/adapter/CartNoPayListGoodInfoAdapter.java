/*
 * Lists the goods of a single submitted order, one row per entry in its `product_content`. Each
 * row shows a thumbnail from the SD image cache, a name, a formatted price and a quantity.
 * `updateData` must be called before the list asks for rows, because `mModel` starts out null and
 * `getCount` reads from it.
 */
package com.garvalia.imagestar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.child.CartNoPayActivity;
import com.garvalia.imagestar.model.web.ResponseSubmitContentModel;
import com.garvalia.imagestar.model.web.ResponseSubmitModel;
import com.garvalia.imagestar.utils.AppImageCache;
import com.user.common.library.UserCtrlUtils;

public class CartNoPayListGoodInfoAdapter extends BaseAdapter {
	private static final String TAG = "CartNoPayListGoodInfoAdapter";

	private Context mContext;

	ResponseSubmitModel mModel;

	public CartNoPayListGoodInfoAdapter(CartNoPayActivity context) {
		this.mContext = context;

	}

	/**
	 * Swaps in a new order and tells the list to re-query its rows.
	 */
	public void updateData(ResponseSubmitModel model) {
		mModel = model;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null product list yields no rows.
		return mModel.product_content == null ? 0 : mModel.product_content.size();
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

		loadData(holder, position);

		return convertView;
	}

	private void loadData(ViewHolder holder, int position) {
		ResponseSubmitContentModel model = mModel.product_content.get(position);

		if (model != null) {
			String url = model.lpath_thumbnail_img;
			holder.left_img.setTag(url);

			// When the cache cannot supply the image yet, the thumbnail is cleared so a recycled
			// row shows no stale picture.
			if (!AppImageCache.IMAGE_CACHE_SD.get(url.toString(), holder.left_img)) {
				holder.left_img.setImageDrawable(null);
			}

			holder.title.setTag(position);
			holder.price.setTag(position);
			// The quantity is formatted into the `order_number` string resource.
			holder.number.setText(mContext.getString(R.string.order_number, model.ncount));

			UserCtrlUtils.setTextViewContent(model.cname, holder.title);
			// The product price is converted to a Float before being formatted with
			// `cart_money_format`.
			UserCtrlUtils.setTextViewContent(mContext.getString(R.string.cart_money_format, Float.valueOf(model.nyproduct_price)), holder.price);
		}
	}

	class ViewHolder {
		ImageView left_img;
		TextView title;
		TextView price;
		TextView number;
	}
}
