/*
 * Edit screen for a product whose preview is a bundled drawable chosen by mProduct.cimgname, not a
 * user picture. loadEditImage and doEditImage do nothing, and loadDefaultEditImage falls back to
 * imgbg when no drawable matches. On each updateUI a matching preview drawable is saved to a file,
 * its path is stored under sEditImgPosition and pushed to the product, and the select and edit
 * buttons are disabled.
 */
package com.garvalia.imagestar.child;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppUtils;

public class StoreTimeEditActivity extends StoreEditBaseActivity {

	private static final int PREVIEW_VIEW_W = 640;
	private static final int PREVIEW_VIEW_H = 600;

	public StoreTimeEditActivity() {
		super(R.layout.activity_store_edit_time);
		previewWidth = PREVIEW_VIEW_W;
		previewHeight = PREVIEW_VIEW_H;
		mProductClass = StoreTimeEditActivity.class;
	}


	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	protected void updateUI() {
		super.updateUI();
		updatePreviewViewStatus();
	}
	
	@Override
	protected void loadEditImage() {
	}
	
	@Override
	protected void loadDefaultEditImage() {
		if (editImageView != null && mProduct != null) {
			mDefaultImageId = AppDataUtils.getProductEditPreviewImageId(mProduct.cimgname);
			// A resource id of 0 means no drawable is mapped for this cimgname.
			if (mDefaultImageId != 0) {
				editImageView.setImageResource(mDefaultImageId);
			} else {
				editImageView.setImageResource(R.drawable.imgbg);
			}
		}
	}
	
	private void updatePreviewViewStatus() {
		if (editImageView != null) {
			if (mProduct != null) {
				int drawable_id = AppDataUtils.getProductTimeEditPreviewImageId(mProduct.cimgname);
				if (drawable_id != 0) {
					BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(drawable_id);
					// The value returned by saveBitmap becomes the preview path recorded for the
					// current position.
					mDefaultPreviewImageUrl = AppUtils.saveBitmap(bd.getBitmap());
					sPreviewImagePathMap.put(sEditImgPosition, mDefaultPreviewImageUrl);
					Log.d("vv", "mDefaultPreviewImageUrl " + mDefaultPreviewImageUrl);

					updateImageMapToProduct();
					updatePreviewStatus(true);
				}
			}

			// Both buttons are disabled even when mProduct is null, so the picture can never be
			// changed on this screen.
			findViewById(R.id.edit_select).setEnabled(false);
			findViewById(R.id.edit_edit).setEnabled(false);
		}
	}

	@Override
	protected void updatePreviewStatus(boolean visible) {
		super.updatePreviewStatus(visible);
		// Once preview URIs exist, the right action-bar button is enabled unless mRepertory_status
		// is 0. With no previews, its state is left as the base class set it.
		if (mProduct.preview_img_uris.size() > 0) {
			actionbarRight.setEnabled(true);
			if (mRepertory_status == 0) {
				actionbarRight.setEnabled(false);
			}
		}
	}
	
	@Override
	protected void doEditImage() {
		
	}
}
