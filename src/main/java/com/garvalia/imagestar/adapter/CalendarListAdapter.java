/*
 * Adapter for calendar product thumbnails, taken from the store module stored under
 * CALENDAR_SELECT in AppConstants.sStoreArray. The module's mIsLocal flag picks the source list:
 * mListDefault when true, mList otherwise. Each row's ImageView shows either a bundled drawable or
 * an image fetched through AppImageCache.IMAGE_CACHE. That image's URL is the product's path
 * followed by its file name.
 */
package com.garvalia.imagestar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.model.StoreModuleModel;
import com.garvalia.imagestar.model.StoreProductModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppImageCache;

public class CalendarListAdapter extends BaseAdapter {

	private Context mContext;
	public StoreModuleModel mModel;
	private int mCount;

	public CalendarListAdapter(Context context) {
		this.mContext = context;
		// The module is read once here, so a later change to the store array is not seen.
		mModel = AppConstants.sStoreArray.get(AppConstants.StoreModuleType.CALENDAR_SELECT);
	}

	@Override
	public int getCount() {
		// Also caches the count in mCount, which loadImage checks. getView therefore relies on
		// getCount having run first, and a null module gives zero rows.
		if (mModel == null) {
			mCount = 0;
		} else {
			mCount = mModel.mIsLocal ? mModel.mListDefault.size()
					: mModel.mList.size();
		}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.calendar_select_list_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		loadImage(holder, position);
		return convertView;
	}

	// Shows a bundled drawable when available, otherwise loads the product image from the cache.
	private void loadImage(ViewHolder holder, int position) {
		if (mCount != 0) {

			if (mModel.mIsLocal) {
				StoreProductModel sm = (StoreProductModel) mModel.mListDefault.get(position);
				if (sm.isDrawable) {
					holder.img.setImageResource(sm.local_imgid);
					holder.img.setTag(position);
				} else {
					loadWebImages(sm, holder);
				}
			} else {
				StoreProductModel sm = (StoreProductModel) mModel.mList.get(position);
				loadWebImages(sm, holder);
			}
		}
	}

	private void loadWebImages(StoreProductModel product, ViewHolder holder) {
		StringBuilder url = new StringBuilder();
		url.append(product.ntype_path_file).append(product.cimgname);

		// The URL tag is set before the cache lookup. When the lookup returns false the image is
		// cleared, so a recycled row does not keep an older thumbnail.
		holder.img.setTag(url.toString());
		if (!AppImageCache.IMAGE_CACHE.get(url.toString(), holder.img)) {
			holder.img.setImageDrawable(null);
		}
	}

	class ViewHolder {
		ImageView img;
	}

}
