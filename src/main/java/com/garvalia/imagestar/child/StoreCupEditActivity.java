/*
 * Runs the cup edit screen, drawing the product as a 3D model in a GL2JNIView. initView sets the
 * cup's orientation and 3D data, creates the view for classPath, registers this activity for
 * model-load and capture callbacks, and puts the view in the lg_view layout. When loading finishes
 * and a user image is set, the base class's preview-save task runs. The capture callback passes
 * the saved preview path to mHandler as MSG_UPDATE_CAPTURE. onResume re-attaches the view and
 * reapplies the 3D data before resuming rendering.
 */
package com.garvalia.imagestar.child;

import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;

import com.example.filltriangle.GL2JNIView;
import com.garvalia.imagestar.LauncherActivity;
import com.garvalia.imagestar.R;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppUtils;

public class StoreCupEditActivity extends StoreEditBaseActivity implements GL2JNIView.OnFinishLoadModelLisenter,
		GL2JNIView.OnFinishCaptureLisenter {

	private static final int PREVIEW_VIEW_H = 554;
	private static final int PREVIEW_VIEW_W = 640;

	protected GL2JNIView mView;
	protected LinearLayout mGLLayout;

	protected String classPath = "com/garvalia/imagestar/child/StoreCupEditActivity";

	public StoreCupEditActivity() {
		super(R.layout.activity_store_edit_cup);
		previewWidth = PREVIEW_VIEW_W;
		previewHeight = PREVIEW_VIEW_H;
		mProductClass = StoreCupEditActivity.class;
		isCup = 1;
	}

	@Override
	protected void updateUI() {
		updatePreviewStatus(false);
	}

	protected void initView() {
		super.initView();
		// Orientation is 1 for a horizontal cup and 0 otherwise.
		mStore3DModel.orient = (AppConstants.sIsEditCupIsHorizontal ? 1 : 0);
		set3dData();
		mView = new GL2JNIView(getApplication(), classPath);
		mView.setLoadModelLisener(StoreCupEditActivity.this);
		mView.setCaptureLisener(StoreCupEditActivity.this);
		mGLLayout = (LinearLayout) findViewById(R.id.lg_view);
		mGLLayout.setOnClickListener(clickListener);
		mGLLayout.addView(mView);
		setLayoutParams(mGLLayout);
	}


	protected void onResume() {
		super.onResume();
		// The view is removed before being added again, since adding a view that already has a
		// parent throws IllegalStateException.
		mGLLayout.removeAllViews();
		mGLLayout.addView(mView);
		set3dData();
		mView.onResume();
	}

	protected void onPause() {
		super.onPause();
		mView.onPause();
	}

	public static String getPrivDir() {
		return LauncherActivity.sprivDir;
	}

	public void onFinishCapture(String path) {
		// The existence check is only logged; the path is sent on either way.
		boolean exist = AppUtils.isFileExist(path);
		Log.d(TAG, "3d preview: " + path +", exist " + exist);
		// hand the captured preview path to the base activity's handler
		Message msg = mHandler.obtainMessage(MSG_UPDATE_CAPTURE);
		msg.obj = path;
		msg.sendToTarget();
	}

	public void onFinishLoadModel() {
		// With the default image there is nothing of the user's to capture, so no preview is
		// saved.
		if(!mIsDefault){
			doSavePreviewImageTask();
		}
	}

}
