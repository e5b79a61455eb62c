/*
 * A grid of the image paths in one folder, each cell with a thumbnail and a check box. The box is
 * ticked when the path is in LocalImageActivity.sSelectedImageList. The adapter never changes the
 * selection itself. A tap passes the cell's position and check box to the caller's
 * OnUserItemClick, which updates both the list and the box. Because getView recomputes the tick
 * from the shared list, a redraw always shows the current selection.
 */
package com.garvalia.imagestar.choisemorepictures.logic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.choisemorepictures.LocalImageActivity;
import com.garvalia.imagestar.utils.AppImageCache;

import java.util.List;

/**
 * 文件夹内图片网格，已选图片打勾（LocalImageActivity.sSelectedImageList）
 */
public class ImageGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;
	private OnUserItemClick onItemClick;

	class ViewHolder {
		ImageView img;
		CheckBox checkBox;
	}

	public ImageGridViewAdapter(Context context, List<String> list, OnUserItemClick onUserItemClick) {
		mContext = context;
		mList = list;
		this.onItemClick = onUserItemClick;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.image_grid_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.grid_img);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.grid_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String path = mList.get(position);
		// A null selection list means nothing is selected. contains compares paths by equals, so
		// equal path strings are ticked wherever they appear.
		holder.checkBox.setChecked(LocalImageActivity.sSelectedImageList != null
				&& LocalImageActivity.sSelectedImageList.contains(path));
		holder.img.setTag(path);
		if (!AppImageCache.IMAGE_CACHE_SD.get(path, holder.img)) {
			holder.img.setImageDrawable(null);
		}
		// A new listener is set on every bind, so a recycled cell reports the position it shows
		// now, not the one it showed first.
		convertView.setOnClickListener(new OnPhotoClick(position, holder.checkBox));
		return convertView;
	}

	class OnPhotoClick implements View.OnClickListener {
		int position;
		CheckBox checkBox;

		public OnPhotoClick(int position, CheckBox checkBox) {
			this.position = position;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			// With no callback, taps do nothing.
			if (onItemClick != null) {
				onItemClick.OnItemClick(v, position, checkBox);
			}
		}
	}

	/**
	 * 点击图片的处理事件接口，选中状态由调用者设置
	 */
	public interface OnUserItemClick {
		public void OnItemClick(View v, int position, CheckBox checkBox);
	}
}
