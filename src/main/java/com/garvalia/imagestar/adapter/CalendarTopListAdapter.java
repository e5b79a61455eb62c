/*
 * Shows the chosen calendar month's background in the activity's month_custom_bg ImageView.
 * setView looks up the month in the product's moban_info and maps its thumbnail name to a bundled
 * drawable id. If there is one, it decodes the drawable here; otherwise it asks AppImageCache for
 * a web image. Only a bitmap decoded here is kept in the bitmap field, and it is recycled before
 * the next month is shown.
 */
package com.garvalia.imagestar.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.model.StoreProductModel;
import com.garvalia.imagestar.model.web.ResponseMBInfoModel;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppImageCache;

import java.io.IOException;
import java.io.InputStream;

public class CalendarTopListAdapter {
	private Activity mContext;
	StoreProductModel calendarProduct;
	private int whichMonth = 0;
	private ImageView month_custom_bg;
	private Bitmap bitmap;
	private String TAG = "CalendarTopListAdapter";

	public CalendarTopListAdapter(Activity context, StoreProductModel spm) {
		this.mContext = context;
		calendarProduct = spm;
		// The view is looked up once here, so the activity's layout must already be set.
		month_custom_bg = (ImageView) mContext.findViewById(R.id.month_custom_bg);

	}

	public void setView(int which) {
		whichMonth = which;
		recycleBitmap();
		ResponseMBInfoModel monthModel = calendarProduct.mMBContentModel.moban_info
				.get(which);
		// A result of zero is treated as no bundled drawable, which sends the month to the web
		// path.
		int resId = AppDataUtils.getImageDrawableId(monthModel.cthum_name);

		if (resId != 0) {
			bitmap = getOptimistRes(resId);
			month_custom_bg.setImageBitmap(bitmap);
		} else {
			loadWebImages(monthModel, month_custom_bg);
		}

	}

	private void loadWebImages(ResponseMBInfoModel monthModel, ImageView iv) {
		StringBuilder url = new StringBuilder();
		url.append("http://www.pictureshop.example/productImages/mb_slt_img/")
				.append(monthModel.cthum_name);
		iv.setTag(url.toString());
		if (!AppImageCache.IMAGE_CACHE.get(url.toString(), iv)) {
			iv.setImageDrawable(null);
		}
	}

	// To avoid Bitmap Memory Problem. Optimist the Resources Color Format.
	private Bitmap getOptimistRes(int resId) {
		// RGB_565 uses two bytes per pixel instead of the four of ARGB_8888. A 1000x1000 image
		// takes about 2 MB rather than 4 MB. Newer Android versions ignore the purgeable and
		// input-shareable flags.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = mContext.getResources().openRawResource(resId);
		Bitmap resizedBitmap = BitmapFactory.decodeStream(is, null, opt);
		// A failed close is ignored, since the bitmap is already decoded.
		try { is.close(); } catch (IOException e) { }
		return resizedBitmap;
	}

	/**
	 * Recycles only the bitmap that getOptimistRes decoded. Images loaded through the web cache
	 * are never stored in this field.
	 */
	private void recycleBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
	}

	private void setLayoutParams() {
		ResponseMBInfoModel monthModel = calendarProduct.mMBContentModel.moban_info
				.get(whichMonth);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				Integer.valueOf(monthModel.nswidth),
				Integer.valueOf(monthModel.nsheight));
		month_custom_bg.setLayoutParams(lp);
	}

}
