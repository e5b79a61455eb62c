/*
 * Supplies the guide pager with one centre-cropped, full-screen ImageView per entry of
 * PAGE_IMAGE_IDS. Each page is created when the pager asks for it and removed when the pager drops
 * it. The same array sets both the page count and, through NavigateViewPagerListener, the number
 * of dots, so the two always agree.
 */
package com.garvalia.imagestar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvalia.imagestar.R;

/**
 * Guide pages, one full-screen image each.
 */
public class NavigateViewPagerAdapter extends PagerAdapter {

    /** 引导页图片，NavigateViewPagerListener按其数量生成圆点 */
    static final int[] PAGE_IMAGE_IDS = {R.drawable.adimage_012x, R.drawable.adimage_022x,
            R.drawable.adimage_032x, R.drawable.adimage_042x, R.drawable.adimage_052x};

    private Context mContext;

    public NavigateViewPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return PAGE_IMAGE_IDS.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key that instantiateItem returns is the view itself, so comparing identities is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageResource(PAGE_IMAGE_IDS[position]);
        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object here is the view that instantiateItem added, so removing it exactly undoes
        // that add.
        container.removeView((View) object);
    }
}
