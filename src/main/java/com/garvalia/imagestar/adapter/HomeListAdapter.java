/*
 * Shows one image per product of the `MAIN_BOTTOM` store module taken from
 * `AppConstants.sStoreArray`. The module and its product count are read once, when the adapter is
 * built. Local modules may use a bundled drawable for an item or fall back to a web image. Web
 * images are built from a path plus a file name and loaded through the in-memory `IMAGE_CACHE`.
 */
package com.garvalia.imagestar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.fragment.FragmentHome;
import com.garvalia.imagestar.model.StoreModuleModel;
import com.garvalia.imagestar.model.StoreProductHomeListModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppImageCache;

public class HomeListAdapter extends BaseAdapter {
	private FragmentHome mFragment;
	private Context mContext;
	public StoreModuleModel mModel;
	private int mCount;

	public HomeListAdapter(FragmentHome fg) {
		mFragment = fg;
		mContext = mFragment.getActivity();

		mModel = AppConstants.sStoreArray.get(AppConstants.StoreModuleType.MAIN_BOTTOM);
		// The count is fixed here, so later changes to the module's lists are not reflected until
		// a new adapter is built.
		mCount = AppDataUtils.getProductCount(mModel);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mFragment.getActivity().getLayoutInflater().inflate(R.layout.home_list_item, null);

			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		loadImage(holder, position);

		return convertView;
	}

	private void loadImage(ViewHolder holder, int position) {
		// `mIsLocal` picks the source list: `mListDefault` for local modules and `mList`
		// otherwise.
		if (mModel.mIsLocal) {
			StoreProductHomeListModel sm = (StoreProductHomeListModel) mModel.mListDefault.get(position);

			if (sm.isDrawable) {
				holder.img.setImageResource(sm.local_imgid);
				// Drawable rows are tagged with their position, while web rows are tagged with
				// their URL.
				holder.img.setTag(position);
			} else {
				loadWebImages(sm, holder);
			}
		} else {
			StoreProductHomeListModel sm = (StoreProductHomeListModel) mModel.mList.get(position);
			loadWebImages(sm, holder);
		}
	}

	private void loadWebImages(StoreProductHomeListModel product, ViewHolder holder) {
		StringBuilder url = new StringBuilder();
		// The URL is the type path followed by the image name, so "img/" and "p1.jpg" give
		// "img/p1.jpg".
		url.append(product.ntype_path_file).append(product.cimgname);
		holder.img.setTag(url.toString());

		// On a cache miss the image is cleared so a recycled row shows no stale picture.
		if (!AppImageCache.IMAGE_CACHE.get(url.toString(), holder.img)) {
			holder.img.setImageDrawable(null);
		}
	}

	class ViewHolder {
		ImageView img;
		TextView name;
	}
}
