/*
 * Shows one row per local image folder from a caller-owned list of string maps. Each row gives the
 * folder's first image, its name and its image count, read under the AppConstants.LoalImageInfo
 * keys. The list is read on every call, so changes to it show after notifyDataSetChanged. Rows are
 * recycled through a ViewHolder, and thumbnails come from the shared SD image cache.
 */
package com.garvalia.imagestar.choisemorepictures.logic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppImageCache;

import java.util.HashMap;
import java.util.List;

/**
 * 图片文件夹列表：首张图片、文件夹名和图片数目
 */
public class ImageFolderListAdapter extends BaseAdapter {
	private Context mContext;
	private List<HashMap<String, String>> listData;

	class ViewHolder {
		ImageView img;
		TextView name;
		TextView count;
	}

	public ImageFolderListAdapter(Context context, List<HashMap<String, String>> listData) {
		mContext = context;
		this.listData = listData;
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.image_folder_list_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.folder_img);
			holder.name = (TextView) convertView.findViewById(R.id.folder_name);
			holder.count = (TextView) convertView.findViewById(R.id.folder_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A missing key gives null, and the text view then shows empty text.
		HashMap<String, String> map = listData.get(position);
		holder.name.setText(map.get(AppConstants.LoalImageInfo.FOLDER_NAME));
		holder.count.setText(map.get(AppConstants.LoalImageInfo.FILE_COUNT));
		String path = map.get(AppConstants.LoalImageInfo.IMG_PATH);
		// Tagging with the path lets the cache match a loaded image to this row.
		holder.img.setTag(path);
		// 缓存未命中时先清空，避免复用的行显示上一张图片
		if (path == null || !AppImageCache.IMAGE_CACHE_SD.get(path, holder.img)) {
			holder.img.setImageDrawable(null);
		}
		return convertView;
	}
}
