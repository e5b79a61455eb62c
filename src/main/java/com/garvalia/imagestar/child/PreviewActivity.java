/*
 * Shows the image files listed in AppConstants.sPreviewImages as full-screen pages, decoding each
 * file only when the pager creates its page. Decoding is subsampled by powers of two while the
 * width stays at least the screen width. Each decoded bitmap is kept in mBitmaps, keyed by page
 * position, until the pager destroys that page or the activity is destroyed, and it is recycled
 * then. The window width must be read before the adapter is set, because loadBitmap uses it.
 */
package com.garvalia.imagestar.child;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.AppUtils;

/**
 * Pages through the cart item's preview images in AppConstants.sPreviewImages.
 */
public class PreviewActivity extends Activity {
    private static final String TAG = "PreviewActivity";

    private Context mContext;
    private int mWindowW;
    private SparseArray<Bitmap> mBitmaps = new SparseArray<Bitmap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        UserApplication.getInstance().addActivity(this);

        mContext = this;
        // Must come before setAdapter, because the first pages are decoded using this width.
        mWindowW = AppUtils.getWindowWidth(this);
        initActionBar();
        ViewPager pager = (ViewPager) findViewById(R.id.preview_pager);
        pager.setAdapter(new PreviewPagerAdapter());
    }

    private void initActionBar() {
        Drawable barDraw = getResources().getDrawable(R.drawable.action_bar_bg_wrap);
        AppPageUtils.setCustomActionBar(this, barDraw, R.layout.store_item_actionbar);

        TextView actionbarTitle = (TextView) findViewById(R.id.title);
        actionbarTitle.setText("预览");
        findViewById(R.id.back).setOnClickListener(clickListener);
        findViewById(R.id.back_title).setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.back:
            case R.id.back_title:
                finish();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 按屏幕宽度缩小采样，避免大图占用过多内存
     */
    private Bitmap loadBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass only fills in outWidth; it allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int scale = 1;
        // Doubles the sample size as long as halving the width once more would still not go below
        // the screen width. For a 4000px image on a 1080px screen: 4000/2=2000 is at least 1080,
        // so scale becomes 2; 4000/4=1000 is below 1080, so the loop stops and the image decodes
        // at about 2000px. An image narrower than twice the screen width stays at scale 1.
        while (opts.outWidth / (scale * 2) >= mWindowW) {
            scale *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, opts);
    }

    private class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return AppConstants.sPreviewImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Bitmap bmp = loadBitmap(AppConstants.sPreviewImages.get(position));
            // Keyed by position so that destroyItem can find and recycle exactly this page's
            // bitmap.
            mBitmaps.put(position, bmp);
            iv.setImageBitmap(bmp);
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView iv = (ImageView) object;
            container.removeView(iv);
            // The view lets go of its image before the bitmap is recycled, so it never draws a
            // recycled bitmap.
            iv.setImageDrawable(null);
            AppUtils.recycleBitmapCache(mBitmaps.get(position));
            // Removing the entry keeps onDestroy from recycling the same bitmap a second time.
            mBitmaps.remove(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmaps of the pages the pager still holds at teardown.
        for (int i = 0; i < mBitmaps.size(); i++) {
            AppUtils.recycleBitmapCache(mBitmaps.valueAt(i));
        }
        mBitmaps.clear();
    }
}
