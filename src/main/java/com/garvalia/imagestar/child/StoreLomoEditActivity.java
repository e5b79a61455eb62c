/*
 * Shows a product's edit images in a GalleryView carousel and opens the chosen one for editing. It
 * plugs into the base class's hooks: initView builds and sizes the gallery, loadEditImage fills it
 * from mProduct.edit_img_uris, and updateUI swaps between the gallery and the single editImageView
 * depending on whether any images exist. Selecting and clicking both write the shared
 * sEditImgPosition, which setPreviewData restores whenever the adapter is rebuilt.
 */
package com.garvalia.imagestar.child;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.adapter.PreviewImageAdapter;
import com.garvalia.imagestar.utils.AppImageCache;
import com.user.contorl.grallery3d.GalleryView;

public class StoreLomoEditActivity extends StoreEditBaseActivity {

	private static final int PREVIEW_VIEW_W = 640;
	private static final int PREVIEW_VIEW_H = 600;

	public StoreLomoEditActivity() {
		super(R.layout.activity_store_edit_lomo);
		previewWidth = PREVIEW_VIEW_W;
		previewHeight = PREVIEW_VIEW_H;
		mProductClass = StoreLomoEditActivity.class;
		mIsSingleSelect = false;
		// Multi-select with a cap of 18 pictures, stored in base-class fields.
		mMaxPicCount = 18;
	}

	private GalleryView gallery;
	private PreviewImageAdapter mPreviewImageAdapter;

	@Override
	protected void initView() {
		super.initView();
		initGallery();
		// Must follow initGallery, because gallery is null until findViewById assigns it.
		setLayoutParams(gallery);
	}

	@Override
	protected void updateUI() {
		super.updateUI();
		updatePreviewViewStatus();
	}
	
	@Override
	protected void loadEditImage() {
		setPreviewData();
	}

	private void initGallery() {
		gallery = (GalleryView) findViewById(R.id.mygallery);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// Selecting only records the position, while a click at the same index also starts
				// doEditImage.
				sEditImgPosition = position;
				Log.d("StoreEditBaseActivity", "lomo onItemSelected " + sEditImgPosition);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				sEditImgPosition = position;
				doEditImage();
			}
		});
	}

	private void setPreviewData() {
		mPreviewImageAdapter = new PreviewImageAdapter(mContext,
				mProduct.edit_img_uris);
		gallery.setAdapter(mPreviewImageAdapter);
		// Passing false jumps to the saved position without animating, so a rebuilt adapter
		// reopens on the image last edited.
		gallery.setSelection(sEditImgPosition, false);

	}

	private void updatePreviewViewStatus() {
		if (editImageView != null) {
			// With an empty list the placeholder editImageView shows and the gallery hides;
			// gallery itself is not null-checked, so initView must have run first.
			if (mProduct != null && mProduct.edit_img_uris.size() > 0) {
				gallery.setVisibility(View.VISIBLE);
				editImageView.setVisibility(View.GONE);

			} else {
				editImageView.setVisibility(View.VISIBLE);
				gallery.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPreviewImageAdapter != null) {
			mPreviewImageAdapter.onDestroy();
		}
		// The SD image cache is cleared after the adapter is released.
		AppImageCache.IMAGE_CACHE_SD.clear();
	}
}
