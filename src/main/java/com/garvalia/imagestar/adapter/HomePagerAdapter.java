/*
 * Supplies the pages of a recycling pager for the store's top module, which is read once from
 * AppConstants.sStoreArray in the constructor. Each page inflates one image view and shows either
 * a bundled drawable or a cached web image for its product. Clicking a page opens a product page
 * or a web target, depending on the ad's type. With looping on, the pager sees a huge count, and
 * getPosition folds every pager position back onto the real product range before any list lookup.
 */
package com.garvalia.imagestar.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.garvalia.imagestar.R;
import com.garvalia.imagestar.model.StoreModuleModel;
import com.garvalia.imagestar.model.StoreProductADModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppImageCache;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.AppUtils;

public class HomePagerAdapter extends RecyclingPagerAdapter {

    private Context mContext;
    private boolean isInfiniteLoop;
    public StoreModuleModel mModel;
    /**
     * Static, so it is shared by all instances and overwritten by each constructor; getCount,
     * getPosition and loadImage all read it.
     */
    public static int sCount;

    public HomePagerAdapter(Context context) {
        this.mContext = context;
        this.isInfiniteLoop = false;
        mModel = AppConstants.sStoreArray.get(AppConstants.StoreModuleType.MAIN_TOP);
        sCount = AppDataUtils.getProductCount(mModel);
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : sCount;
    }

    /**
     * get really position
     *
     */
    private int getPosition(int position) {
        // With zero products the modulo below would divide by zero, so every position maps to 0.
        if (sCount == 0) {
            position = 0;
        } else {
            // Example: with 3 products, pager position 7 maps to 7 % 3 = 1.
            position = isInfiniteLoop ? position % sCount : position;
        }
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.home_head_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The listener is set on every bind, not only on inflation, so a recycled view opens the
        // product for its current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToTopTargetPage(getPosition(position));
            }
        });
        loadImage(holder, position);
        return view;
    }

    /**
     * 去顶部ad模块目标页面
     */
    private void goToTopTargetPage(int position) {
        StoreProductADModel ad = (StoreProductADModel) AppDataUtils.getProductModel(mModel, position);
        // ntype_ad holds a numeric string: 1 opens the product page by id, 3 opens chttpurl, and
        // any other value makes the click do nothing.
        int type = Integer.valueOf(ad.ntype_ad);
        switch (type) {
            case 1:
                int nid = AppPageUtils.getProductId(mModel, position);
                AppPageUtils.homeGoToTargetPage(mContext, nid);
                break;
            case 3:
                // This cast requires the adapter to be built with an Activity context.
                AppUtils.navigateToTarget((Activity) mContext, ad.chttpurl);
                break;
            default:
                break;
        }
    }

    /**
     * load image with Local resource or remote resource
     */
    private void loadImage(ViewHolder holder, int position) {
        if (sCount == 0) return;
        // Local modules keep their entries in mListDefault, and remote ones in mList.
        if (mModel.mIsLocal) {
            StoreProductADModel sm = (StoreProductADModel) mModel.mListDefault.get(getPosition(position));
            if (sm.isDrawable) {
                holder.imageView.setImageResource(sm.local_imgid);
                holder.imageView.setTag(getPosition(position));
            } else {
                loadWebImages(sm, holder);
            }
        } else {
            StoreProductADModel sm = (StoreProductADModel) mModel.mList.get(getPosition(position));
            loadWebImages(sm, holder);
        }
    }

    private void loadWebImages(StoreProductADModel adm, ViewHolder holder) {
        StringBuilder url = new StringBuilder();
        url.append(adm.ntype_path_file).append(adm.cimgname);
        // The tag is set before the cache lookup; on a miss the drawable is cleared so a reused
        // view does not keep the previous page's image.
        holder.imageView.setTag(url.toString());

        if (!AppImageCache.IMAGE_CACHE.get(url.toString(), holder.imageView)) {
            holder.imageView.setImageDrawable(null);
        }
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    public HomePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        // This switches getCount between the product count and Integer.MAX_VALUE; it returns this
        // so the call can be chained.
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private static class ViewHolder {
        ImageView imageView;
    }

}
