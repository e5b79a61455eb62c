/*
 * Lets the user adjust a picture before saving it. The picture path, crop size and cup flag come
 * from the intent extras and are handed to a PicFilterView. A horizontal list applies filters by
 * position, and buttons rotate, mirror or save the image. For cups only, a toggle swaps between
 * horizontal and vertical crop sizes. Cancel and the back key share one teardown: clear
 * AppConstants.editImgTmpPath, clear the view, finish, then open the target activity.
 */
package com.garvalia.imagestar.child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.adapter.PicFilterAdapter;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.prilario.control.HorizontalListView;
import com.prilario.control.PicFilterView;

public class EditPicActivity extends FragmentActivity implements android.view.View.OnClickListener{

	private final static String TAG = "PicFilterActivity";
	private PicFilterView picFilterView;
	private String  pic_path;//原始图片路径
	private String  last_edit_pic_path;
	/**
	 * These defaults survive only when the extras bundle is null. Otherwise Bundle.getInt replaces
	 * them, returning 0 for a missing key.
	 */
	private int  crop_width = 800;//裁剪尺寸
	private int  crop_height = 600;
	
	/**
	 * 1 marks a cup, and only then is the orientation toggle shown.
	 */
	private int crop_cup = 0;//是否马克杯
	private boolean isCupH = false;
	private Context mContext;
	
	/**
	 * Position of the filter now applied, where 0 is the untouched original. It is used to skip
	 * repeat taps.
	 */
	private int mLastFilterPos = 0;
	private PicFilterAdapter filterAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pic);
		UserApplication.getInstance().addActivity(this);
		mContext = this;
		Intent it = getIntent();
		Bundle bundle = it.getExtras();
		// With no extras, the NullPointerException is swallowed. pic_path stays null and the crop
		// size keeps 800 by 600.
		try
		{
			pic_path = bundle.getString("pic_path");
			crop_width = bundle.getInt("crop_width");
			crop_height = bundle.getInt("crop_height");
			crop_cup = bundle.getInt("crop_cup");
			last_edit_pic_path = bundle.getString("last_edit_pic_path");
		}
		catch (Exception ex)
		{
			
		}
		
		picFilterView = (PicFilterView)findViewById(R.id.picFilterView);
	    picFilterView.setImagePath(pic_path);
	    picFilterView.setCropSize(crop_width, crop_height);
	    findViewById(R.id.h_cup).setOnClickListener(this);
 		findViewById(R.id.cancelBt).setOnClickListener(this);
 		findViewById(R.id.okBt).setOnClickListener(this);
 		findViewById(R.id.rotationBt).setOnClickListener(this);
		findViewById(R.id.mirrorBt).setOnClickListener(this);
		
		filterAdapter  = new PicFilterAdapter(this);
		loadImageFilter(); 
		findViewById(R.id.h_cup).setVisibility(View.GONE);
		
		if(crop_cup == 1)//只有马克杯才可以切换横竖图
			findViewById(R.id.h_cup).setVisibility(View.VISIBLE);
	}
	
	
	private void loadImageFilter()
    {  	 
    	//过滤器
    	HorizontalListView gallery = (HorizontalListView) this.findViewById(R.id.horizon_listview);
    	gallery.setAdapter(filterAdapter);
    	filterAdapter.setItemDisEnable(0);//第一个作为原图
    	gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position,
    				long id) {
    			Log.d(TAG, "filter onItemClick");
    			// Tapping the filter already applied returns early, so it is not applied twice.
    			if(mLastFilterPos == position)
    			{
    				Log.d(TAG, "filter onItemClick same position");
    				return;
    			}
    			filterAdapter.setItemDisEnable(position);
				picFilterView.setGPUImageFilter(position, filterAdapter);
				mLastFilterPos = position;
    		}
    	});  

    }

	@Override
	public void onClick(View v) {
		int id = v.getId(); 
		switch(id){
			
			case R.id.cancelBt:
				AppConstants.editImgTmpPath = "";
				picFilterView.Clear();
				finish();
				AppPageUtils.goToLocalImageFinishTargetActivity(mContext, null);
				break;
			case R.id.okBt:
				picFilterView.StartSaveBitmapTask(last_edit_pic_path);
				break;
			case R.id.h_cup:
				// The new orientation is also stored in AppConstants.sIsEditCupIsHorizontal so it
				// is shared beyond this screen.
				isCupH = !isCupH;
				AppConstants.sIsEditCupIsHorizontal = isCupH;
				doCupReload();
				break;
			case R.id.rotationBt:
				picFilterView.doRotationBitmap();
				break;
			case R.id.mirrorBt:
				picFilterView.doMirrorBitmap();
				break;
			
		} 
	}
	
	
	/**
	 * Takes the map point's y as width and x as height. Example: an entry with x 300 and y 800
	 * gives an 800 by 300 crop.
	 */
	private void doCupReload(){
		if(isCupH){
			crop_width = AppConstants.sImageSizeMap.get(AppConstants.CUP_HOR_KEY).y;
			crop_height = AppConstants.sImageSizeMap.get(AppConstants.CUP_HOR_KEY).x;
		}else{
			crop_width = AppConstants.sImageSizeMap.get(AppConstants.CUP_VER_KEY).y;
			crop_height = AppConstants.sImageSizeMap.get(AppConstants.CUP_VER_KEY).x;
		}
		picFilterView.setCropSize(crop_width, crop_height);
		picFilterView.refreshUI();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				AppConstants.editImgTmpPath = "";
				picFilterView.Clear();
				finish();
				AppPageUtils.goToLocalImageFinishTargetActivity(mContext, null);
				break;
		}
		// Returns false for every key, including back after the teardown above.
		return false;
	}

}
