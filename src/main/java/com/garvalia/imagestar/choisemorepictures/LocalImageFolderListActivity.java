/*
 * Lists the device's image folders and opens the image grid for the one tapped. A worker thread
 * scans the images and fills listData, then posts MSG_SCAN_FILE_FINISH. The handler then binds the
 * adapter on the main thread, so rows appear only after the scan ends. On creation it clears the
 * SD image cache and drops the shared selection list, so each visit starts with no picks. Backing
 * out resets the shared selection settings and, when mIsBackToTarget is set, returns to the target
 * screen with a null list.
 */
package com.garvalia.imagestar.choisemorepictures;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.choisemorepictures.logic.ImageFolderListAdapter;
import com.garvalia.imagestar.choisemorepictures.logic.LocalImageModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppImageCache;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.UserImageScanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalImageFolderListActivity extends Activity implements AdapterView.OnItemClickListener{
	private static final String TAG = "LocalImageFolderListActivity";
	
	private Context mContext;
	// file list
	private ListView listView;
	private TextView actionbarTitle,actionbarBackTitle;
	private UserImageScanUtils mUtil;
	private List<LocalImageModel> localList;
	private ImageFolderListAdapter listAdapter;
	/**
	 * Filled on the worker thread; the adapter reads it only after the finish message arrives.
	 */
	private List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();


	private static final int MSG_SCAN_FILE_FINISH = 0x3E8;
	/**
	 * Runs on the main thread, so setImageData can touch views safely.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_SCAN_FILE_FINISH:
				setImageData();
				break;
			}
		};
	};
	
	/**
	 * A single Thread instance, started once in onCreate; a Java Thread cannot be started a second
	 * time.
	 */
	Thread mLoadFileListThread = new Thread(new Runnable() {
		
		@Override
		public void run() {
			getImageFileList();
			mHandler.obtainMessage(MSG_SCAN_FILE_FINISH).sendToTarget();
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_folder_list);
		mContext = this;
		UserApplication.getInstance().addImageActivity(this);
		initView();
		
		AppImageCache.IMAGE_CACHE_SD.clear();
		
		mLoadFileListThread.start();
		
		// Nulling the list makes LocalImageActivity create a fresh one on its next onCreate.
		if(LocalImageActivity.sSelectedImageList != null){
			LocalImageActivity.sSelectedImageList.clear();
			LocalImageActivity.sSelectedImageList = null;
		}
		
	}
	
	private void initView(){
		listView = (ListView) findViewById(R.id.listView1);
		initActionBar();
	}
	
	private void initActionBar(){
		Drawable barDraw = getResources().getDrawable(R.drawable.action_bar_bg_wrap);
		AppPageUtils.setCustomActionBar(this, barDraw, R.layout.store_item_actionbar);
		actionbarTitle = (TextView) findViewById(R.id.title);
		actionbarBackTitle = (TextView) findViewById(R.id.back_title);
		actionbarTitle.setText(R.string.image_photo);
		actionbarBackTitle.setText(R.string.back);
		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.back_title).setOnClickListener(onClickListener);
		
	}
	
	private void getImageFileList(){
		mUtil = new UserImageScanUtils(this);
		localList = mUtil.getImageList();
		// Cleared before refilling, so the rows reflect only this scan.
		listData.clear();
		if(localList != null){
			for(int i=0;i<localList.size();i++){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(AppConstants.LoalImageInfo.FILE_COUNT, getResources().getString(R.string.image_count, localList.get(i).filecontent.size()));
				// The first file of each folder is used as its thumbnail, so each scanned folder
				// needs at least one file.
				map.put(AppConstants.LoalImageInfo.IMG_PATH, localList.get(i).filecontent.get(0));
				map.put(AppConstants.LoalImageInfo.FOLDER_NAME, localList.get(i).foldername);
				listData.add(map);
			}
		}
	}
	
	private void setImageData(){
		listAdapter = new ImageFolderListAdapter(this, listData);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_title:
				case R.id.back:
					doBack();
					break;
				default:
					break;
				}
			}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Rows were built in the same order as localList, so the list position indexes the folder
		// model directly.
		AppPageUtils.goToLocalImageActivity(this, localList.get(position));
	}
	
	
	
	private void doBack(){
		Log.d(TAG,"cancle image select");
		// back to target activity
		if (AppConstants.sImageSelected.mIsBackToTarget) {
			AppPageUtils.goToLocalImageFinishTargetActivity(mContext,null);
		}

		// clear selected image
		AppConstants.sImageSelected.mMaxPicCount = -1;
		AppConstants.sImageSelected.mIsSingleSelect = true;
		AppConstants.sImageSelected.mDefaultCropUrls.clear();
		AppConstants.sImageSelected.mOriginUrls.clear();
		
		UserApplication.getInstance().exitImageActivity();
	}
	
	@Override
	public void onBackPressed() {
		doBack();
		// doBack runs first, then the default handling finishes this activity.
		super.onBackPressed();
	}

}
