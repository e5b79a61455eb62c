/*
 * Renders the product as a 3D model in a GL2JNIView placed inside the lg_view layout, and captures
 * that view as the preview image. initView prepares the 3D data, creates the view and registers
 * this activity as its model-loaded and capture listener. onResume re-attaches the view and
 * reloads the data, and onPause pauses it. When a model finishes loading and the screen is not in
 * default mode, the save-preview task runs.
 */
package com.garvalia.imagestar.child;

import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;

import com.example.filltriangle.GL2JNIView;
import com.garvalia.imagestar.LauncherActivity;
import com.garvalia.imagestar.R;
import com.garvalia.imagestar.utils.AppUtils;

public class StoreiPhoneEditActivity extends StoreEditBaseActivity implements
		GL2JNIView.OnFinishLoadModelLisenter, GL2JNIView.OnFinishCaptureLisenter{
	
	/**
	 * Passed to the GL2JNIView constructor together with the application context.
	 */
	protected String classPath = "com/garvalia/imagestar/child/StoreiPhoneEditActivity";
	private static final int PREVIEW_VIEW_W = 640;
	private static final int PREVIEW_VIEW_H = 554;
	
	public StoreiPhoneEditActivity() {
		super(R.layout.activity_store_edit_iphone);
		previewWidth = PREVIEW_VIEW_W;
		previewHeight = PREVIEW_VIEW_H;
		mProductClass = StoreiPhoneEditActivity.class;
	}

	@Override
	protected void updateUI() {
		// Does not call super.updateUI; it only passes false to updatePreviewStatus.
		updatePreviewStatus(false);
	}
	
	@Override
	protected void initView() {
		super.initView();
		set3dData();
		mView = new GL2JNIView(getApplication(), classPath);
		mView.setLoadModelLisener(this);
		mView.setCaptureLisener(this);

		mGLLayout = (LinearLayout) findViewById(R.id.lg_view);
		mGLLayout.setOnClickListener(clickListener);
		mGLLayout.addView(mView);
		setLayoutParams(mGLLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initView already added mView, and a view that still has a parent cannot be added again,
		// so it is removed first.
		mGLLayout.removeAllViews();
		mGLLayout.addView(mView);
		set3dData();
		mView.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mView.onPause();
	}

	protected GL2JNIView mView;
	protected LinearLayout mGLLayout;

	public static String getPrivDir() {
		return LauncherActivity.sprivDir;
	}
	
	@Override
	public void onFinishCapture(final String path) {
		// exist is only logged; the message is sent either way.
		boolean exist = AppUtils.isFileExist(path);
		Log.d("StoreEditBaseActivity", "3d preview: " + path + ", exist " + exist);
		// The path is delivered to mHandler as MSG_UPDATE_CAPTURE instead of being handled here.
		Message msg = mHandler.obtainMessage(MSG_UPDATE_CAPTURE);
		msg.obj = path;
		msg.sendToTarget();
	}

	@Override
	public void onFinishLoadModel() {
		// In default mode no preview is saved after loading.
		if (!mIsDefault) {
			doSavePreviewImageTask();
		}
	}
}
