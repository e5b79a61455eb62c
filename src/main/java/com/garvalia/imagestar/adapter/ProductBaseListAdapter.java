/*
 * Shared base for product lists: it renders each product of a store module as an image plus an
 * optional stock badge, reading from the module's local default list or its remote list.
 * Subclasses pick the module, layout and count in init(), which the constructor calls. Stock data
 * arrives later through updateStockContent and decides, per product id, whether the badge is
 * shown.
 */
package com.garvalia.imagestar.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.model.StoreModuleModel;
import com.garvalia.imagestar.model.StoreProductModel;
import com.garvalia.imagestar.model.web.ResponseStockModel;
import com.garvalia.imagestar.utils.AppImageCache;

import java.util.ArrayList;
import java.util.List;

public abstract class ProductBaseListAdapter extends BaseAdapter{
	
	protected Context mContext;
	/**
	 * Stays 0 unless init or a subclass constructor sets it; loadImage returns early on 0.
	 */
	protected int mCount;
	protected int mLayoutId;
	protected StoreModuleModel mModel;
	private final String TAG = "ProductBaseListAdapter";
	class ViewHolder {
		ImageView img;
		ImageView img_stock;
	}
	public ProductBaseListAdapter(Context context) {
		mContext = context;
		// This runs before any subclass field initialisers or constructor body, so init should
		// only set fields declared in this class.
		init();
	}
	/**
	 * 初始化模块的某些数据
	 * mCount
	 * mLayoutId
	 */
	protected abstract void init();
	
	public int getCount() {
		return mCount;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, mLayoutId, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.img_stock = (ImageView) convertView.findViewById(R.id.img_stock);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		loadImage(holder, position);
		return convertView;
	}

	/**
	 * load image with Local resource or remote resource
	 */
	protected void loadImage(ViewHolder holder, int position) {
		if (mCount == 0) {
			return;
		}
		if (mModel.mIsLocal) {
			StoreProductModel sm = (StoreProductModel) mModel.mListDefault
					.get(position);
			if (sm.isDrawable) {
				// A failure while setting the resource is only logged, and the row keeps whatever
				// image it had.
				try {
					holder.img.setImageResource(sm.local_imgid);
					holder.img.setTag(position);
				} catch (Exception e) {
					Log.w(TAG, "loadImage e:", e);
				}
			} else {
				loadWebImages(sm, holder);
			}
			// The badge is updated for both drawable and web images.
			setStockImage(sm, holder);
		} else {
			StoreProductModel sm = (StoreProductModel) mModel.mList
					.get(position);

			loadWebImages(sm, holder);
			setStockImage(sm, holder);
		}
	}

    public StoreProductModel getProduct(ViewHolder holder, int position) {
		StoreProductModel sm;
		// The holder argument plays no part in the lookup.
		if (mModel.mIsLocal) {
			sm = (StoreProductModel) mModel.mListDefault.get(position);
		} else {
			sm = (StoreProductModel) mModel.mList.get(position);
		}
		return sm;
	}
	
	protected List<ResponseStockModel.StockContent> stockContent = null;
	public void updateStockContent(List<ResponseStockModel.StockContent> list){
		// Null or empty input is ignored, so earlier stock data stays in place.
		if (list!=null && list.size()>0) {
			if (stockContent == null) {
				stockContent = new ArrayList<ResponseStockModel.StockContent>();
			}
			// One list is reused and its contents replaced, then visible rows are rebound so their
			// badges reflect the new data.
			stockContent.clear();
			stockContent.addAll(list);
					notifyDataSetChanged();
		}
	}
	
	private void setStockImage(StoreProductModel sm, ViewHolder holder) {
	     int iVis = getStockStatus(sm.pid);
     	 // Layouts without an img_stock view are allowed.
     	 if (holder.img_stock != null) {
     		holder.img_stock.setVisibility(iVis);
		}
	}

	private int getStockStatus(String id) {
		int iVis = View.GONE;
		ResponseStockModel.StockContent st = getStock(id);
		if (st != null) {
			// Status 0 shows the badge; status 1, any other value, or no entry for the product
			// hides it.
			switch (st.repertory_status) {
			case 0:
				iVis = View.VISIBLE;
				break;
			case 1:
			default:
				iVis = View.GONE;
				break;
			}
		}
		return iVis;
	}
	
	protected ResponseStockModel.StockContent getStock(String id) {
		if (stockContent==null || stockContent.size()==0) {
			return null;
		}
		for (ResponseStockModel.StockContent st : stockContent) {
			// Linear scan that returns the first entry whose nproduct_id equals id.
			if (st.nproduct_id.compareTo(id)!=0) {
				continue;
			}
			return st;
		}
		return null;
	}

	protected void loadWebImages(StoreProductModel product, ViewHolder holder) {
		StringBuilder url = new StringBuilder();
		url.append(product.ntype_path_file).append(product.cimgname);
		holder.img.setTag(url.toString());

		// On a cache miss the image is cleared so a reused row does not show the previous product.
		if (!AppImageCache.IMAGE_CACHE.get(url.toString(), holder.img)) {
			holder.img.setImageDrawable(null);
		}
	}
}
