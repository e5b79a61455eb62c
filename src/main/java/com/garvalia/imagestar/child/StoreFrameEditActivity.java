/*
 * Edits a frame product using the iPhone-case editor with a 640x554 preview. It turns the
 * action-bar button on once a preview image exists and off again when stock is 0, and saves the
 * preview every time the model loads.
 */
package com.garvalia.imagestar.child;

public class StoreFrameEditActivity extends StoreiPhoneEditActivity {

	private static final int FRAME_PREVIEW_VIEW_H = 554;
	private static final int FRAME_PREVIEW_VIEW_W = 640;

	public StoreFrameEditActivity() {
		previewWidth = FRAME_PREVIEW_VIEW_W;
		previewHeight = FRAME_PREVIEW_VIEW_H;
		mProductClass = StoreFrameEditActivity.class;

	}

	@Override
	protected void updatePreviewStatus(boolean visible) {
		super.updatePreviewStatus(visible);
		if(mProduct.preview_img_uris.size() > 0){
			actionbarRight.setEnabled(true);
			// out of stock
			if(mRepertory_status == 0){
				actionbarRight.setEnabled(false);
			}
		}
	}
	
	public void onFinishLoadModel() {	
		doSavePreviewImageTask();
	}
}
