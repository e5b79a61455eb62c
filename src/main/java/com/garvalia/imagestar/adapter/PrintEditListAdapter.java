/*
 * Shows the edited photos of the product held by PrintEditActivity, one row per entry in its
 * edit_img_uris, each with the product name, a formatted price and a delete button. The activity
 * owns the data: the adapter reads mProduct and isDeleteMode directly. On delete it changes the
 * product's lists and calls back into the activity before refreshing itself. Row taps go to the
 * OnUserItemClick given at construction.
 */
package com.garvalia.imagestar.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.child.PrintEditActivity;
import com.garvalia.imagestar.utils.AppImageCache;
import com.user.common.library.UserCtrlUtils;

/**
 * 编辑后的图片的适配器
 */
public class PrintEditListAdapter extends BaseAdapter {
	private PrintEditActivity mContext;
    private OnUserItemClick onItemClick;
    class ViewHolder {
		TextView title;
		TextView price;
		ImageView img;
		ImageView delete;
	}

	class ImageCache {
		public String tag;
		public Bitmap bitmap;
	}

	public PrintEditListAdapter(PrintEditActivity context, int type, OnUserItemClick onUserItemClick) {
		mContext = context;
		this.onItemClick = onUserItemClick;
	}

	public int getCount() {
		// With no product the list is empty.
		return mContext.mProduct != null ? mContext.mProduct.edit_img_uris.size() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.print_edit_list_item,
					null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A new listener on each bind keeps the reported position correct for recycled rows.
		convertView.setOnClickListener(new OnPhotoClick(position));
		loadData(holder,position );
		return convertView;
	}
    class OnPhotoClick implements View.OnClickListener {
    	int position;
    	public OnPhotoClick(int position) {
    		this.position = position;
    	}
		@Override
		public void onClick(View v) {
			if (onItemClick != null) {
				onItemClick.OnItemClick(v, position);
			}
			
		}
    }
	/**
	 * 点击每个listItem的处理事件接口
	 */
	public interface OnUserItemClick{
		/**
		 * 点击事件
		 * @param v
		 */
		public void OnItemClick(View v, int position);
	}
	
	/**
	 * 加载数据
	 *
	 */
	private void  loadData(final ViewHolder holder, final int position) {
		final String url = mContext.mProduct.edit_img_uris.get(position);
		holder.img.setTag(url);
        // Images come from the SD-backed cache, keyed by the URI; a miss clears the old image from
        // a reused row.
        if (!AppImageCache.IMAGE_CACHE_SD.get(url.toString(), holder.img)) {
        	holder.img.setImageDrawable(null);
        }
        holder.title.setTag(position);
        holder.price.setTag(position);
        //未被销毁的viewholder要重新设置内容
        UserCtrlUtils.setTextViewContent(mContext.mProduct.pname, holder.title);
        UserCtrlUtils.setTextViewContent(mContext.getString(R.string.print_price, mContext.mProduct.price), holder.price);
        holder.delete.setTag(position);
        // isDeleteMode is read at bind time, so a change to it shows only once the rows are bound
        // again.
        holder.delete.setVisibility(mContext.isDeleteMode ? View.VISIBLE : View.GONE);
        
        holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The same index is removed from both URI lists to keep them aligned. Position
					// is the one captured at bind time, and notifyDataSetChanged rebinds the rows
					// so later deletes use the shifted indices. The image file and its cache entry
					// for the captured url are removed last.
					mContext.mProduct.local_img_uris.remove(position);
					mContext.mProduct.edit_img_uris.remove(position);
					mContext.setImageMap();//重设image的顺序
					mContext.updateCartIconStatus();
				    notifyDataSetChanged();
				    UserApplication.getInstance().deleteImage(url);
			        AppImageCache.IMAGE_CACHE_SD.remove(url);
			}
		});
	}
}
