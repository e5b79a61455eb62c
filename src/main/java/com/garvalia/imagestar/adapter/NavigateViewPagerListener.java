/*
 * Builds the dot indicator for the guide pager and recolours it on every page change. The
 * constructor clears the given group, adds one square 8dp view per guide image and highlights the
 * first page. onPageSelected then gives the dot at the selected index the theme colour and makes
 * every other dot grey. The dot count matches the pager's page count because both come from
 * PAGE_IMAGE_IDS.
 */
package com.garvalia.imagestar.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvalia.imagestar.R;

/**
 * Fills the dot group with one dot per guide page and highlights the dot of the current page.
 */
public class NavigateViewPagerListener implements ViewPager.OnPageChangeListener {

    private Context mContext;
    private View[] mDots;

    public NavigateViewPagerListener(Context context, ViewGroup dotGroup) {
        mContext = context;
        // Converts 8dp to pixels. At density 2.0 this gives 16px dots with 8px margins on each
        // side, so neighbouring dots are 16px apart.
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        // Clearing first keeps a reused group from collecting a second set of dots.
        dotGroup.removeAllViews();
        mDots = new View[NavigateViewPagerAdapter.PAGE_IMAGE_IDS.length];
        for (int i = 0; i < mDots.length; i++) {
            mDots[i] = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            dotGroup.addView(mDots[i], lp);
        }
        // Paints the dots before any page change is reported, with page 0 highlighted.
        onPageSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mDots.length; i++) {
            // A new oval drawable is made for every dot on every call, so no drawable is ever
            // shared between two dots.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(mContext.getResources().getColor(
                    i == position ? R.color.theme_color : android.R.color.darker_gray));
            mDots[i].setBackground(dot);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
