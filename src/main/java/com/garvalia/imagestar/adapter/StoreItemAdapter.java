/*
 * Grid of products for the store module given by type. Unlike the other subclasses, it loads the
 * module in its own constructor, after init has run; when the module is absent the count stays 0
 * and a warning is logged. Each image click either shows the stock message or reports the position
 * and page id to the registered listener.
 */
package com.garvalia.imagestar.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.model.StoreProductModel;
import com.garvalia.imagestar.model.web.ResponseStockModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppPageUtils;

public class StoreItemAdapter extends ProductBaseListAdapter {
	public static final String TAG = "StoreItemAdapter";
	private int mPageType;
	private UserItemClickListener mClickListener;
	
	public StoreItemAdapter(Activity activity, int type) {
		super(activity);
		mPageType = type;
		
		mModel = AppConstants.sStoreArray.get(type);
		if (mModel != null) {
			mCount = mModel.mIsLocal ? mModel.mListDefault.size() : mModel.mList.size();
		} else {
			Log.w(TAG, "mPageType " + mPageType + " model is null");
		}
	}

	@Override
	protected void init() {
		mLayoutId = R.layout.store_item_gridview_item;
	}

	public void setOnClickListener(UserItemClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * 作为item的图片控件的click监听 的接口
	 * 
	 */
	public interface UserItemClickListener {
		void imageViewOnClick(int position, int nid);
	}

	@Override
	protected void loadImage(ViewHolder holder, int position) {
		super.loadImage(holder, position);
		final int nid = getPageNid(position);
		final int pos = position;
		// Read after super.loadImage, so it reflects the badge state that was just set.
		final int visible = holder.img_stock.getVisibility();
		StoreProductModel sm = getProduct(holder, position);
		final ResponseStockModel.StockContent stock = (sm != null) ? getStock(sm.pid) : null;
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					// The toast appears only when the badge is visible, a stock entry exists and
					// describe is set; otherwise the click is forwarded, and nothing happens until
					// a listener is registered.
					if (visible==View.VISIBLE && stock!=null 
							&& stock.describe!=null ) {
						//没有库存时，点击item，提示信息
						Toast.makeText(mContext, stock.msg, Toast.LENGTH_SHORT).show();
					} else {
						mClickListener.imageViewOnClick(pos, nid);
					}
				}
			}
		});
	}
	
	private int getPageNid(int position) {
		StoreProductModel sm = null;
		// Only local lists are looked up; for remote lists null is passed to
		// AppPageUtils.getPageNid.
		if (mModel.mIsLocal) {
			sm = (StoreProductModel) mModel.mListDefault.get(position);
		}
		return AppPageUtils.getPageNid(sm);
	}
	
}
