/*
 * Shows one folder's images in a grid and lets the user pick some of them. The picked paths are
 * kept in the static list sSelectedImageList, which the folder list screen clears. Each tap goes
 * through onItemClick, which enforces the limit in AppConstants.sImageSelected.mMaxPicCount (or
 * 200 when that is -1) and, in single-select mode, unchecks the earlier pick. Each added image
 * also has its bounds checked against the target size. Finishing runs processImageTask off the
 * main thread: it crops each pick, fills the shared crop and origin lists and, for calendars,
 * draws month previews by layering the user photo under a template bitmap. On success it resets
 * the selection settings, passes the list to the target screen and calls exitImageActivity.
 */
package com.garvalia.imagestar.choisemorepictures;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.choisemorepictures.logic.ImageGridViewAdapter;
import com.garvalia.imagestar.choisemorepictures.logic.LocalImageModel;
import com.garvalia.imagestar.model.CalendarModel;
import com.garvalia.imagestar.model.web.ResponseMBInfoModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppImageCache;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.AppUtils;
import com.garvalia.imagestar.utils.CropImage;
import com.garvalia.imagestar.utils.web.UserGsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cn.trinea.android.common.entity.CacheObject;

public class LocalImageActivity extends Activity{

	private static final String TAG = "LocalImageActivity";
	
	private GridView imgGridView;
	private ImageGridViewAdapter imgsAdapter;
	private LocalImageModel fileModel;
	
	private TextView actionbarTitle,actionbarBackTitle,actionbarRight;

	/**
	 * Static, so picks outlive this activity; onCreate creates it only when null, and
	 * LocalImageFolderListActivity clears and nulls it when a new selection starts.
	 */
	public  static ArrayList<String> sSelectedImageList = null;
	private TextView selectedView;
	private Context mContext;
	private int maxCount;
	private boolean mIsSingleSelect = false;
	/**
	 * Remembers the latest pick so single-select mode can uncheck it when another image is tapped;
	 * it is nulled after a deselect.
	 */
	private CheckBox mLastCheckBox;
	private int mLastPosition;
	private ProgressDialog mDealDialog;
	
	ImageGridViewAdapter.OnUserItemClick onItemClick = new ImageGridViewAdapter.OnUserItemClick() {

		@Override
		public void OnItemClick(View v, int position,CheckBox checkBox) {
			if(checkBox.isChecked()){
				removeSelected(position,checkBox);
				mLastCheckBox = null;
				// Any removal below the limit hides Finish (for example, with a limit of 3, going
				// from 3 picks to 2). With maxCount -1 the size is never below -1, so the label
				// hides only when the list becomes empty.
				if(sSelectedImageList.size() < maxCount || sSelectedImageList.size() == 0)
					actionbarRight.setVisibility(View.INVISIBLE);
			}else {
				// With a limit of 3 and 3 picks, 3 > 2 holds, so the hint shows 3 and nothing is
				// added.
				if(maxCount != -1 && sSelectedImageList.size() > (maxCount -1)){
					showHintDialog(R.string.image_num_hint,maxCount);
					actionbarRight.setVisibility(View.VISIBLE);
				}else if(sSelectedImageList.size() >= 200) {
					showHintDialog(R.string.image_num_hint,200);
				}else {
					// In single-select mode the previous pick is removed before the new one is
					// added, so the list keeps one entry.
					if(mIsSingleSelect && mLastCheckBox != null){
						mLastCheckBox.setChecked(false);
						removeSelected(mLastPosition,mLastCheckBox);
					}
					addSelected(position,checkBox);
					mLastPosition = position;
					mLastCheckBox = checkBox;
					// When maxCount is -1, the size is always at least -1, so Finish shows after
					// every add.
					if(sSelectedImageList.size() >= maxCount)
						actionbarRight.setVisibility(View.VISIBLE);
				}
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gridview);
		UserApplication.getInstance().addImageActivity(this);
		mContext = this;
		// Read before getExtras, which takes the single-select flag from the same shared settings
		// object.
		maxCount = AppConstants.sImageSelected.mMaxPicCount;
		getExtras();
		// Views are bound only when a folder model came with the intent; without one the grid
		// stays empty.
		if(fileModel != null)
			initView();
		// Created after initView, which is fine because setChoiseCount counts a null list as 0.
		if(sSelectedImageList == null)
			sSelectedImageList = new ArrayList<String>();
	}
	
	private void getExtras(){
		fileModel = AppPageUtils.getLocalImageIntentExtras(this);
		mIsSingleSelect = AppConstants.sImageSelected.mIsSingleSelect;
	}
	
	private void initView(){
		imgGridView = (GridView) findViewById(R.id.imageGridView);
		imgsAdapter = new ImageGridViewAdapter(this, fileModel.filecontent,onItemClick);
		imgGridView.setAdapter(imgsAdapter);
		selectedView = (TextView) findViewById(R.id.selected);
		setChoiseCount();
		initActionBar();
	}
	
	private void initActionBar(){
		Drawable barDraw = getResources().getDrawable(R.drawable.action_bar_bg_wrap);
		AppPageUtils.setCustomActionBar(this, barDraw, R.layout.store_item_actionbar);
		actionbarTitle = (TextView) findViewById(R.id.title);
		actionbarBackTitle = (TextView) findViewById(R.id.back_title);
		actionbarRight = (TextView) findViewById(R.id.right_hint);
		actionbarTitle.setText(fileModel.foldername);
		actionbarBackTitle.setText(R.string.image_photo);
		actionbarRight.setText(R.string.image_finish);
		actionbarRight.setVisibility(View.INVISIBLE);
		actionbarRight.setOnClickListener(onClickListener);
		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.back_title).setOnClickListener(onClickListener);
		
	}
	
	private void showHintDialog(int id,int maxPicNum){
		
		// The string resource needs a %s placeholder, because the count is passed as text.
		String msg = getSecurityMessageDisplay(id,String.valueOf(maxPicNum));
		new AlertDialog.Builder(this).setTitle(R.string.hint)
		.setMessage(msg)
		.setPositiveButton(R.string.ok, null).show();
	}
	
	protected String getSecurityMessageDisplay(int id,String msg) {
		return String.format(getString(id),msg); 
	}
	
	
	/**
	 * Removes the first list entry equal to this position's path, then refreshes the count label.
	 */
	private void removeSelected(int position,CheckBox checkBox){
		checkBox.setChecked(false);
		String filePath = fileModel.filecontent.get(position);
		sSelectedImageList.remove(filePath);
		setChoiseCount();
	}
	
	private void addSelected(int position,CheckBox checkBox){
		checkBox.setChecked(true);
		String filePath = fileModel.filecontent.get(position);
		sSelectedImageList.add(filePath);
		setChoiseCount();
		// Runs after the add, so an image that is too small stays selected even after the warning.
		checkSize(filePath);
	}
	
	/**
	 * Decodes only the image header, so no pixels are loaded. If decoding fails, the out sizes are
	 * -1 and the warning branch is taken.
	 */
	private void checkSize(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		
		Log.d(TAG, "select image: " + width + "," + height);
		Log.d(TAG, "target image: " + AppConstants.sImageSelected.mWidth + ","
				+ AppConstants.sImageSelected.mHeight);
		// Both sides must reach the target. For a 1000x800 target, a 1200x700 image fails on
		// height and gets the warning.
		if (width >= AppConstants.sImageSelected.mWidth
				&& height >= AppConstants.sImageSelected.mHeight) {
			if(mIsSingleSelect)
				doFinishSelected();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("\u60a8\u9009\u62e9\u7684\u7167\u7247\u5c3a\u5bf8\u592a\u5c0f\uff0c\u53ef\u80fd\u4f1a\u5f71\u54cd\u4ea7\u54c1\u6700\u7ec8\u6548\u679c");
			builder.setTitle("\u63d0\u9192");
			// Not cancelable, so in single-select mode finishing happens only through the button.
			builder.setCancelable(false);
			builder.setPositiveButton("\u6211\u77e5\u9053\u4e86", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(mIsSingleSelect)
						doFinishSelected();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	
	

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {	
				case R.id.right_hint:
					doFinishSelected();
					break;
				case R.id.back_title:
				case R.id.back:
					doBackPress();
					break;
				default:
					break;
			}
		}
	};
	
	private void setChoiseCount(){
		int size = sSelectedImageList == null ? 0 : sSelectedImageList.size();
		selectedView.setText(getString(R.string.image_selected, size));
	}
	
	private void doFinishSelected(){
		// With no picks, tapping Finish does nothing and shows no progress dialog.
		if(sSelectedImageList == null || sSelectedImageList.size() == 0){
			return;
		}
		
		showDealDialog();
		
		new processImageTask().execute();

	}
	
	public class processImageTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public Boolean doInBackground(Void... params) {
			// Cleared first so that both lists hold only this run's results.
			AppConstants.sImageSelected.mDefaultCropUrls.clear();
			AppConstants.sImageSelected.mOriginUrls.clear();

			
			CropImage crop = new CropImage(mContext,
					AppConstants.sImageSelected.mWidth, AppConstants.sImageSelected.mHeight);
			// A pick whose crop fails is left out of both lists, so origin and crop entries stay
			// paired by index.
			for (String path : sSelectedImageList) {
				String croppath = crop.doCropImage(path);
				if(croppath == null || croppath.isEmpty() || !AppUtils.isFileExist(croppath))
					continue;
				
				AppConstants.sImageSelected.mOriginUrls.add(path);
				AppConstants.sImageSelected.mDefaultCropUrls.add(croppath);
			}
			
			// With several picks, calendar and lomo products fail the whole run if even one crop
			// is missing. Other products go on with whatever was cropped.
			if (sSelectedImageList.size() != 1) {// more than 1 images
				switch (AppConstants.sCurrentProduct) {
				case AppConstants.StoreModuleProductType.PRODUCT_CALENDAR: // calendar
					Log.d(TAG,"calendar first select multi images");
					// check cropped images count and original images count
					if (AppConstants.sImageSelected.mDefaultCropUrls.size() != 
							sSelectedImageList.size()) {
						return false;
					}
					
					// store previews temporarily
					savePreviewImages();
					break;
				case AppConstants.StoreModuleProductType.PRODUCT_LOMO: // lomo card
					Log.d(TAG,"lomo first select multi images");
					// check cropped images count and original images count
					if (AppConstants.sImageSelected.mDefaultCropUrls.size() != 
							sSelectedImageList.size()) {
						return false;
					}
					break;
				default:
					break;
				}
			} else{ // only 1 image
				// With one pick, a calendar refreshes only the preview of month mMonth. A failed
				// crop leaves the crop list empty, skips the preview and still returns true.
				switch (AppConstants.sCurrentProduct) {
				case AppConstants.StoreModuleProductType.PRODUCT_CALENDAR: // calendar
					Log.d(TAG,"calendar select one image");
					// store the preview only when the image was cropped
					if (AppConstants.sImageSelected.mDefaultCropUrls.size() == 1) {
						savePriviewImage();
					}
					break;
				default:
					break;
				}
			}
			
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On failure every pick is cleared, the grid is redrawn and Finish is hidden, so the
			// user starts over.
			if (result == false) { // failed
				Log.e(TAG,"special image crop failed");
				Toast.makeText(mContext, "\u4eb2\uff0c\u60a8\u9009\u62e9\u7684\u4e00\u4e9b\u526a\u88c1\u5931\u8d25!\u8bf7\u60a8\u91cd\u65b0\u9009\u53d6\uff01", Toast.LENGTH_LONG).show();
				
				// clear all selected images
				if(sSelectedImageList != null)
					sSelectedImageList.clear();
				
				imgsAdapter.notifyDataSetChanged();
				hideDealDialog();
				actionbarRight.setVisibility(View.INVISIBLE);
				return ;
			}
			
			// Resets the limit to -1 and single-select to true before moving to the target screen.
			resetImageSelected();
			
			// Passes the static list itself, not a copy.
			AppPageUtils.goToLocalImageFinishTargetActivity(mContext,sSelectedImageList);
			Log.d(TAG,"files: "+UserGsonUtils.toJson(sSelectedImageList));
			UserApplication.getInstance().exitImageActivity();
			
			// clear memory cache
			AppImageCache.IMAGE_CACHE_SD.clear();
			
			hideDealDialog();
		}
	}


	private void resetImageSelected() {
		// clear global images selected variables
		AppConstants.sImageSelected.mMaxPicCount = -1;
		AppConstants.sImageSelected.mIsSingleSelect = true;
	}
	
	private void showDealDialog() {
		// Indeterminate and not cancelable; it stays up until hideDealDialog runs in
		// onPostExecute.
		mDealDialog = ProgressDialog.show(mContext, mContext.getText(R.string.hint),
				mContext.getText(R.string.dealing), true, false);
	}
	
	private void hideDealDialog() {
		if(mDealDialog != null && mDealDialog.isShowing())
			mDealDialog.dismiss();
	}
	
	@Override
	public void onBackPressed() {
		doBackPress();
	}
	
	private void doBackPress(){
		// The SD image cache is cleared before leaving, as it is after a successful finish.
		AppImageCache.IMAGE_CACHE_SD.clear();
		finish();
	}
	
	
	
	/**
	 * builds the calendar month list and saves a preview
	 * for every month template
	 */
	public void savePreviewImages() {
		// The month list is rebuilt first so it matches the current picks. Template indices past
		// the end of that list are skipped by saveMonthPreview.
		initPreviewImages();
		int index = 0;
		int len = 0;
		List<ResponseMBInfoModel> monthModelList = AppConstants.sImageSelected.mCalendarProduct.mMBContentModel.moban_info;
		len = monthModelList.size();
		for (index = 0; index < len; index++) {
			ResponseMBInfoModel rmm = monthModelList.get(index);
			saveMonthPreview(rmm, index);
		}
	}
	
	/**
	 * rebuilds the calendar month list from the selected images,
	 * with a cover entry first when there are fewer than 13 months
	 */
	private void initPreviewImages() {
		// The list is rebuilt only if one already exists; it is never created here.
		if (AppConstants.sImageSelected.mCalendarModelList != null) {
			AppConstants.sImageSelected.mCalendarModelList.clear();
			int index = 0;
			int monthOffset = 0;
			// The template count is parsed as an int. Below 13, a cover entry goes first and the
			// picks shift by one: mcount 12 with 12 picks gives entries 0 (cover) through 12. With
			// 13, the picks fill 0 to 12.
			if (Integer.valueOf(AppConstants.sImageSelected.mCalendarProduct.mMBContentModel.mcount) < 13) {
				CalendarModel item = new CalendarModel();
				item.isCover = true;
				item.whichMonth = index;
				item.imgPath = "";
				item.originalImgPath = "";
				item.previewImgPath = "";
				AppConstants.sImageSelected.mCalendarModelList.add(item);
				
				monthOffset = 1;
			}
			for (index = 0; index<sSelectedImageList.size(); index++) {
				CalendarModel item = new CalendarModel();
				item.isCover = false;
				item.whichMonth = index+monthOffset;
				// Needs one crop and origin entry per pick; the multi-image branch checks this
				// count before calling.
				item.imgPath = AppConstants.sImageSelected.mDefaultCropUrls.get(index);
				item.originalImgPath = AppConstants.sImageSelected.mOriginUrls.get(index);
				AppConstants.sImageSelected.mCalendarModelList.add(item);
			}
		}
		
	}
	
	/**
	 * Needs a month list built by an earlier run, because mMonth indexes both the template list
	 * and that list. It swaps in the single crop and redraws only that month.
	 */
	public void savePriviewImage() {
		ResponseMBInfoModel monthModel = AppConstants.sImageSelected.mCalendarProduct.mMBContentModel.moban_info.get(AppConstants.sImageSelected.mMonth);
		CalendarModel cm = AppConstants.sImageSelected.mCalendarModelList.get(AppConstants.sImageSelected.mMonth);
		cm.imgPath = AppConstants.sImageSelected.mDefaultCropUrls.get(0);
		saveMonthPreview(monthModel, AppConstants.sImageSelected.mMonth);
	}
	
	private void saveMonthPreview(ResponseMBInfoModel rmm, int month) {
		// A month with no list entry gets no preview.
		if (AppConstants.sImageSelected.mCalendarModelList == null || 
				month >= AppConstants.sImageSelected.mCalendarModelList.size()) {
			return ;
		}
		
		// Each farg value is a fraction of the template's nswidth or nsheight. For example, farg7
		// 0.5 with nswidth 800 gives w = 400.
		int w = (int) (Float.valueOf(rmm.farg7) * Integer.valueOf(rmm.nswidth));
		int h = (int) (Float.valueOf(rmm.farg8) * Integer.valueOf(rmm.nsheight));
		int lm = (int) (Float.valueOf(rmm.farg5) * Integer.valueOf(rmm.nswidth));
		int tm = (int) (Float.valueOf(rmm.farg6) * Integer.valueOf(rmm.nsheight));
		
		
		//load tailie bmp object
		int resID = AppDataUtils.getImageDrawableId(rmm.cthum_name);
		Bitmap tailiBmp = null;
		// An id of 0 means there is no bundled drawable, so the template is taken from the memory
		// cache by URL instead; when it can't be had, the month gets no preview.
		if (resID != 0) {
			// A resource id of 0 leads to the cached-template branch; any other id is decoded from
			// raw resources.
			tailiBmp = getOptimistRes(resID);
		} else {
			StringBuilder url = new StringBuilder();
			url.append("http://img.example/productImages/mb_slt_img/")
			.append(rmm.cthum_name);
			CacheObject<Bitmap> cached = AppImageCache.IMAGE_CACHE.get(url.toString());
			tailiBmp = cached != null ? cached.getData() : null;
		}
		
		//draw bitmap
		if (tailiBmp != null) {
			Canvas canvas = new Canvas();
			// The canvas matches the template's size and config, so the saved preview has the
			// template's dimensions.
			Bitmap tmpBmp = Bitmap.createBitmap(tailiBmp.getWidth(), tailiBmp.getHeight(), 
					AppUtils.getBitmapConfig(tailiBmp));
			canvas.setBitmap(tmpBmp);
			
			// load to speical month's user's bitmap
			CalendarModel cm = AppConstants.sImageSelected.mCalendarModelList.get(month);
			Bitmap userBmp = null;
			if (!cm.isCover) {
				// The photo is loaded at w x h and placed at the offsets. With lm 40, tm 60, w 400
				// and h 300, the target rect is (40, 60, 440, 360).
				userBmp = AppUtils.loadUserBitmap(w, h, cm.imgPath);
				//draw user icon
				Rect userSrcR = new Rect(0, 0, w, h);
				Rect userDstR = new Rect(lm, tm, w + lm, h + tm);
				if (userBmp != null) canvas.drawBitmap(userBmp, userSrcR, userDstR, null);
			}
			
			// draw tailia, in the end
			Rect tailiSrcDstR = new Rect(0, 0, tailiBmp.getWidth(), tailiBmp.getHeight());
			// The template is drawn last, so it covers the photo wherever the two overlap.
			canvas.drawBitmap(tailiBmp, tailiSrcDstR, tailiSrcDstR, null);
			// Detaches the bitmap from the canvas before it is saved.
			canvas.setBitmap(null);
			
			if (!cm.isCover) {
				// Cover entries never load a user bitmap, so only month entries free one.
				AppUtils.recycleBitmapCache(userBmp);
			}
			// A template from the image cache stays there for later previews.
			if (resID != 0) {
				AppUtils.recycleBitmapCache(tailiBmp);
			}
			
			//save bitmap to Path and return path
			String path = savePreviewBitmap(month, tmpBmp);
			// delete old temp bitmap
			UserApplication.getInstance().deleteImage(cm.previewImgPath);
			cm.previewImgPath = path;
		}
	}
	
	
	private Bitmap getOptimistRes(int resId) {
		Bitmap bitmap = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();

		// RGB_565 uses 2 bytes per pixel with no alpha, which keeps large template decodes
		// smaller.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = mContext.getResources().openRawResource(resId);
		bitmap = BitmapFactory.decodeStream(is, null, opt);
		// A failure while closing the stream is ignored, because the bitmap has already been
		// decoded.
		try { is.close(); } catch (IOException e) { }

		return bitmap;
	}
	
	private String savePreviewBitmap(int month,Bitmap tmpBmp) {
		String path = "";
		if (tmpBmp != null ) {
			// The file name is the month and a UUID, for example "3_<uuid>.tmp". With a null
			// bitmap, an empty path is returned.
			path = AppUtils.saveBitmap(AppConstants.DEFAULT_CAMERA_CACHE_FOLDER + "/"
              + month + "_"
              + AppUtils.getUUID() + ".tmp", tmpBmp);
		}
		return path;
	}
}
