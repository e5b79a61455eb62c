/*
 * Shows the gift product that GiftActivity stored in AppConstants.sGiftProductModel and, when edit
 * is tapped, opens the editor that fits the product type. onCreate copies the shared model into
 * mProduct, so GiftActivity must set it before it starts this page. The image comes from a bundled
 * drawable when the product is flagged as one and its image name is mapped; otherwise it comes
 * from the web image cache. doEdit sets the shared store type and page id, starts the editor, and
 * closes this page.
 */
package com.garvalia.imagestar.child;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.model.StoreProductModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppImageCache;
import com.garvalia.imagestar.utils.AppPageUtils;

public class GiftVerifyActivity extends Activity {

	private static final String TAG = "GiftActivity";

	private Context mContext;
	private TextView actionbarTitle;
	private TextView backTitle;
	private ImageView topImageView;

	private StoreProductModel mProduct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_verify);

		UserApplication.getInstance().addActivity(this);
		mContext = this;
		mProduct = AppConstants.sGiftProductModel;
		initView();
	}

	private void initView() {
		initActionBar();
		topImageView = (ImageView) findViewById(R.id.gift_img);
		findViewById(R.id.gift_edit).setOnClickListener(clickListener);
		setTopImage();
	}

	private void setTopImage() {
		// Both tests are needed. A product flagged isDrawable whose csimgname has no entry in
		// sDrawableProductsIds still loads its image from the web.
		if (mProduct.isDrawable
				&& AppConstants.sDrawableProductsIds
						.containsKey(mProduct.csimgname)) {
			int drawableid = AppConstants.sDrawableProductsIds
					.get(mProduct.csimgname);
			topImageView.setImageResource(drawableid);
		} else {
			loadWebImages();
		}
	}

	private void loadWebImages() {
		StringBuilder sb = new StringBuilder();
		sb.append("http://www.printstore.example/productImages/product_slt_img/");
		sb.append(mProduct.csimgname);

		// The view is tagged with the URL before the cache call. When the call returns false, the
		// image is cleared so the view shows nothing instead of an old picture.
		topImageView.setTag(sb.toString());
		if (!AppImageCache.IMAGE_CACHE.get(sb.toString(), topImageView)) {
			topImageView.setImageDrawable(null);
		}
	}

	private void initActionBar() {
		Drawable barDraw = getResources().getDrawable(
				R.drawable.action_bar_bg_wrap);
		AppPageUtils.setCustomActionBar(this, barDraw,
				R.layout.store_item_actionbar);

		actionbarTitle = (TextView) findViewById(R.id.title);

		backTitle = (TextView) findViewById(R.id.back_title);
		backTitle.setOnClickListener(clickListener);
		backTitle.setText(R.string.gift_title);

		findViewById(R.id.back).setOnClickListener(clickListener);
		actionbarTitle.setText(R.string.gift_detail);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.gift_edit:
				doEdit();
				break;

			case R.id.back:
			case R.id.back_title:
				finish();
				break;
			}
		}
	};

	private void doEdit() {
		// ntype is the string that GiftActivity copied from the server reply, parsed here. Types
		// 1, 2, 6, 7 and 3 all take the product editor path; they differ only in the store module
		// type they set first.
		int ntype = Integer.valueOf(mProduct.ntype);

		switch (ntype) {
		case 1: // 手机壳
		case 2:// 马克杯
		case 6:// LOMO卡
		case 7:// 拼图
			AppConstants.sStoreType = AppConstants.StoreModuleType.DIY;
			AppConstants.sPageEditTypeId = AppPageUtils.getPageNid(mProduct);
			gotoProduct();
			break;
		case 3:// 相框
			AppConstants.sStoreType = AppConstants.StoreModuleType.VIEO_AROUND;
			AppConstants.sPageEditTypeId = AppPageUtils.getPageNid(mProduct);
			gotoProduct();
			break;
		case 4:// 台历
			gotoCalendar();
			break;
		case 5:// 照片冲洗
			gotoPrint();
			break;
		default:
			Toast.makeText(mContext, "暂不支援此类商品", Toast.LENGTH_SHORT)
					.show();
			break;
		}

		// Runs on every path, including the unsupported-type toast, so this page always closes
		// after edit is tapped.
		finish();
	}

	/**
	 * Handle create calendar
	 * */
	private void gotoCalendar() {
		Log.d(TAG, "gift goto calendar");
		CalendarSelectActivity.selectCalendar(mProduct, mContext);
	}
	
	/**
	 * 跳转到自定义商品
	 * */
	private void gotoProduct() {
		Log.d(TAG, "gift goto product");
		// Computes the same page id from the same product as the value just stored in
		// sPageEditTypeId.
		int nid = AppPageUtils.getPageNid(mProduct);
		StoreItemActivity.selectProduct(nid,
				mContext, -1);
	}

	private void gotoPrint() {
		AppPageUtils.goToPrintEditActivity(mContext);
	}
}
