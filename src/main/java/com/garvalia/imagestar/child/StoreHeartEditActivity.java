/*
 * Edits a heart-shaped product with CustomHeartRectImgView, which draws the first edited image, or
 * the default drawables when there is none, at showWidth by showHeight. Once the view has
 * rendered, onFinishDealImage stores the view's image path as the preview for sEditImgPosition and
 * copies the map into the product. Any older preview at that position is deleted first. Default
 * mode skips this step.
 */
package com.garvalia.imagestar.child;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.prilario.control.CustomHeartRectImgView;

public class StoreHeartEditActivity extends StoreEditBaseActivity
		implements CustomHeartRectImgView.OnFinishDealImageListener {
	private static final int HEART_VIEW_H = 425;
	private static final int HEART_VIEW_W = 519;

	protected int defImageDrawableId = R.drawable.pingtuxins_2x;
	protected int defImageMBDrawableId = R.drawable.pingtuxin_2x;

	private CustomHeartRectImgView customImg;

	public StoreHeartEditActivity() {
		super(R.layout.activity_store_edit_heart);
		previewWidth = HEART_VIEW_W;
		previewHeight = HEART_VIEW_H;
		mProductClass = StoreHeartEditActivity.class;
	}

	protected void initView() {
		super.initView();
		initCustomView();
	}

	private void initCustomView() {
		customImg = (CustomHeartRectImgView) findViewById(R.id.custom_img_heart);
		customImg.setOnClickListener(clickListener);
		customImg.setDealImageListener(this);
		setLayoutParams(customImg);
	}

	@Override
	protected void updateUI() {
		// An empty path is passed when there is no edited image, so the view draws only the
		// default drawables.
		String imgPath = "";
		if (mProduct != null && mProduct.edit_img_uris.size() > 0) {
			mIsDefault = false;
			imgPath = mProduct.edit_img_uris.get(0);
		} else {
			mIsDefault = true;
		}
		customImg.setCustomImgTask(defImageMBDrawableId, defImageDrawableId, imgPath, showWidth, showHeight);
		updatePreviewStatus(false);
	}

	protected void recycleResource() {
		super.recycleResource();
		if (customImg != null) {
			customImg.recycleBitmap();
		}
	}

	public void onFinishDealImage() {
		// Renders of the default image are not recorded as previews.
		if(!mIsDefault){
			if(sPreviewImagePathMap.containsKey(sEditImgPosition)){
				// replace the old preview image of this position
				String del = sPreviewImagePathMap.get(sEditImgPosition);
				// The old preview file is deleted before its map entry is replaced, so it does not
				// stay in storage.
				UserApplication.getInstance().deleteImage(del);
				sPreviewImagePathMap.remove(sEditImgPosition);
				sPreviewImagePathMap.put(sEditImgPosition, customImg.getViewImagePath());
				updateImageMapToProduct();
			}else{
				sPreviewImagePathMap.put(sEditImgPosition, customImg.getViewImagePath());
				updateImageMapToProduct();
			}
			
			updatePreviewStatus(true);
		}
	}

}
