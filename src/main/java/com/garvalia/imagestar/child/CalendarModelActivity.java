/*
 * Runs the calendar editing screen, where the user picks a month from a list and sees that month's
 * preview image on a GL view (GL2JNIView) sized from the window. The months, the selected month
 * and two "returning from" flags are static, so they outlive the instance. Importing or editing a
 * photo sets those statics and the AppConstants.sImageSelected fields, then finishes. The next
 * instance of this activity applies the returned image in initView. Adding to the cart turns the
 * month list into a cart item. Both the cart and back paths clear the shared state, and back also
 * deletes the image files.
 */
package com.garvalia.imagestar.child;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.filltriangle.GL2JNIView;
import com.garvalia.imagestar.LauncherActivity;
import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.adapter.CalendarMonthListAdapter;
import com.garvalia.imagestar.model.CalendarModel;
import com.garvalia.imagestar.model.Store3DModel;
import com.garvalia.imagestar.model.StoreModuleModel;
import com.garvalia.imagestar.model.StoreProductCartModel;
import com.garvalia.imagestar.model.StoreProductModel;
import com.garvalia.imagestar.model.web.ResponseMBInfoModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.AppUtils;
import com.garvalia.imagestar.utils.ShareSdkShare;
import com.garvalia.imagestar.wxapi.WXEntryActivity;
import com.user.common.library.UserCtrlUtils;
import com.prilario.control.PayDialog;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class CalendarModelActivity extends FragmentActivity {

	private static final String TAG = "CalendarModelActivity";

	/**
	 * One entry per calendar page. It is shared by reference through
	 * sImageSelected.mCalendarModelList, and only clearCalendarCache empties it.
	 */
	public static ArrayList<CalendarModel> calendarModelList = new ArrayList<CalendarModel>();
	/**
	 * Selected month. Most code matches it against whichMonth, but the share button uses it as a
	 * list index and the edit button uses it as a moban_info index.
	 */
	private static int sMonth = 0;
	
	private TextView actionbarTitle;
	private TextView actionbarRight;
	private Context mContext;
	private ListView listView;
	protected ImageView importIcon;
	protected ImageView editIcon;
	/**
	 * Set just before finish() by the import and edit buttons, then read and reset by the next
	 * instance's initView.
	 */
	private static boolean isImportPic = false;
	private static boolean isEditPic = false;
	private StoreProductModel calendarProduct;
	protected String classPath="com/garvalia/imagestar/child/CalendarModelActivity";
	
	private LinearLayout glLayout;
	protected GL2JNIView mView;
	protected TextView title;
	protected TextView price;
	protected Store3DModel mStore3DModel;
	/**
	 * Index into the calendar module's default product list, copied from
	 * AppConstants.sCalendarType.
	 */
	private int nCalendarStyleType = 0;
	
	protected ShareSdkShare sdkShare;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_model);
		UserApplication.getInstance().addActivity(this);
		mContext = this;
		
		// Order matters: initView reads calendarProduct, which initModel sets.
		// updateBottomIconStatus uses the icons that initList looks up.
		initModel();
		initView();
		updateBottomIconStatus();
	}
	
	/**
	 * A pending gift product takes precedence over the module's default product for the current
	 * style. Either way this screen works on a clone() of it.
	 */
	private void initModel() {
		nCalendarStyleType = AppConstants.sCalendarType;
		StoreModuleModel module = AppConstants.sStoreArray.get(AppConstants.StoreModuleType.CALENDAR_SELECT);
		if(AppConstants.sGiftProductModel == null) {
			StoreProductModel sm = (StoreProductModel) module.mListDefault.get(nCalendarStyleType);
			calendarProduct = sm.clone();
		} else {
			calendarProduct = AppConstants.sGiftProductModel.clone();
		}
	}
	
	/**
	 * True as soon as any page is marked as a cover.
	 */
	private boolean isHasCover() {
		boolean isCover = false;
		for(int i = 0; i < calendarModelList.size(); i ++) {
			CalendarModel item = calendarModelList.get(i);
			if(item.isCover) {
				isCover = true;
				break;
				}
		}
		return isCover;
	}
	
	/**
	 * With a cover present, month 0 disables import and edit. For example, cover plus sMonth 0
	 * disables both, while sMonth 3 enables both. Without a cover, both are always enabled.
	 */
	protected void updateBottomIconStatus() {
		if(isHasCover()) {
			if(sMonth == 0) {
				importIcon.setEnabled(false);
				editIcon.setEnabled(false);
			} else {
				importIcon.setEnabled(true);
				editIcon.setEnabled(true);
			}
		} else {
			importIcon.setEnabled(true);
			editIcon.setEnabled(true);
		}
	}

	private void initView() {
		initActionBar();
		title = (TextView)findViewById(R.id.edit_title);
		price = (TextView)findViewById(R.id.edit_price);
		UserCtrlUtils.setTextViewContent(calendarProduct.pname, title);
		// Float.valueOf throws NumberFormatException if price is not numeric.
		float fprice = Float.valueOf(calendarProduct.price);
		UserCtrlUtils.setTextViewContent(mContext.getString(R.string.cart_money_unit,fprice), price);
		
		ImageView xiangqing = (ImageView)findViewById(R.id.xiangqing);
		if(xiangqing!=null)xiangqing.setOnClickListener(clickListener);
		
		// The month survives only when coming back from import or edit. Any other start resets it
		// to 0.
		if(isImportPic || isEditPic){
		}else{
			sMonth = 0;
		}
		initList();
		// The flags are cleared after use so that a later recreation does not apply the same image
		// again.
		if(isImportPic) {
			importPic();
			isImportPic = false;
		} else if(isEditPic) {
			setEditPic();
			isEditPic = false;
		}
		// The GL view is added last and sized to a square one third of the window height.
		mView = new GL2JNIView(getApplication(), classPath);
		glLayout = (LinearLayout)findViewById(R.id.lg_view);
		glLayout.addView(mView);
		setLayoutParams(glLayout);

	}
	
	/**
	 * Publishes the "calendar" 3D model through the static GL2JNIView.store3dModel, with its
	 * subImage taken from the current month's preview path. If AppUtils.getFileNameSuffix returns
	 * null, the model's defaultSubImage is used instead.
	 */
	private void set3dData(){
		mStore3DModel = AppConstants.sStore3DMap.get("calendar");
		String previewPath = getPreviewPath();
		   mStore3DModel.subImage = AppUtils.getFileNameSuffix(previewPath);
		   if(mStore3DModel.subImage == null) {
			   mStore3DModel.subImage = mStore3DModel.defaultSubImage;
			   Log.d(TAG,"3d use default");
		   }
	      Log.d(TAG,"mStore3DModel.subImage :"+mStore3DModel.subImage);
		   GL2JNIView.store3dModel = mStore3DModel;
	}
	
	/**
	 * Returns the first entry's preview path whose whichMonth equals sMonth, or "" when none
	 * matches.
	 */
	private String getPreviewPath() {
		String path = "";
		for(int i = 0; i < calendarModelList.size(); i ++) {
			CalendarModel item = calendarModelList.get(i);
			if(item.whichMonth == sMonth) {
				path = item.previewImgPath;
				break;
			}
		}
		return path;
	}

	private void initList() {
		listView = (ListView)findViewById(R.id.month_list);
		// The adapter receives sMonth as its starting month, and setSelection scrolls the list to
		// it.
		CalendarMonthListAdapter monthListAdapter = new CalendarMonthListAdapter(this, onItemClick, sMonth,calendarProduct);
		listView.setAdapter(monthListAdapter);
		listView.setSelection(sMonth);
		
		importIcon = (ImageView)findViewById(R.id.import_photo);
		importIcon.setOnClickListener(clickListener);
		
		editIcon = (ImageView)findViewById(R.id.edit);
		editIcon.setOnClickListener(clickListener);
		
		findViewById(R.id.cloud_import).setOnClickListener(clickListener);
		findViewById(R.id.share).setOnClickListener(clickListener);
	}

	private void initActionBar() {
		Drawable barDraw = getResources().getDrawable(R.drawable.action_bar_bg_wrap);
		AppPageUtils.setCustomActionBar(this, barDraw, R.layout.calendar_actionbar);
		 actionbarTitle = (TextView) findViewById(R.id.title);
		 findViewById(R.id.back_title).setOnClickListener(clickListener);
		 findViewById(R.id.back).setOnClickListener(clickListener);
		 actionbarTitle.setText(R.string.calendar);
		 actionbarRight = (TextView)findViewById(R.id.right_hint);
		 actionbarRight.setBackgroundResource(R.drawable.addtocart_bk);
		 actionbarRight.setEnabled(true);
		 actionbarRight.setVisibility(View.VISIBLE);
		 actionbarRight.setBackgroundResource(R.drawable.tjgwc2x);
		 actionbarRight.setOnClickListener(clickListener);
	}
	
	/**
	 * Does nothing when editImgTmpPath is null or empty. Otherwise only the first page matching
	 * sMonth gets the edited image path.
	 */
	private void setEditPic() {
		if(AppConstants.editImgTmpPath == null ||AppConstants.editImgTmpPath.isEmpty()) {
			return;
		}
		for(int i = 0; i < calendarModelList.size(); i ++) {
			CalendarModel item = calendarModelList.get(i);
			if(item.whichMonth == sMonth) {
				item.imgPath = AppConstants.editImgTmpPath;
				break;
				}
		}
	}

	/**
	 * The extras list is only checked for being non-empty. The paths come from the first crop URL
	 * and the first origin URL in sImageSelected, which matches the single-select mode set in
	 * setImageSelectParams.
	 */
	private void importPic() {
		ArrayList<String>  list =AppPageUtils.getPrintEditIntentExtras(this);
		if(list == null || list.size() <= 0) {
			return;
		}
		for(int i = 0; i < calendarModelList.size(); i ++) {
			CalendarModel item = calendarModelList.get(i);
			if(item.whichMonth == sMonth) {
				item.imgPath = AppConstants.sImageSelected.mDefaultCropUrls.get(0);
				item.originalImgPath = AppConstants.sImageSelected.mOriginUrls.get(0);
				break;
				}
		}
		
	}
	
	/**
	 * Every month row click goes through setListViewItemToChecked.
	 */
	CalendarMonthListAdapter.OnUserItemClick onItemClick = new CalendarMonthListAdapter.OnUserItemClick(){
		@Override
		public void OnItemClick(View v, int position, ImageView checkBox) {
			setListViewItemToChecked(position, checkBox);
		}
	};
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_title:
			case R.id.back:
				onBackPressed();
				break;
			case R.id.import_photo:
				// Selection parameters and the flag are set before finish(), so the picker can
				// come back to this class with the current product, list and month.
				AppPageUtils.goToLocalImageFolderListActivity(mContext);
				setImageSelectParams();
				isImportPic = true;
				finish();
				break;
			case R.id.calendar_top_laytout:
			case R.id.month_custom_img:
			case R.id.edit:{
				CalendarModel item = null;
				for(int i = 0; i < calendarModelList.size(); i ++) {
					 item = calendarModelList.get(i);
					if(item.whichMonth == sMonth) {
						break;
						}
				}
				
				// If no month matched, item is still the last entry in the list, which is turned
				// away here. Months with no original image cannot be edited.
				if(item == null || item.whichMonth != sMonth || item.originalImgPath.isEmpty()) {
					return ;
				}
				// The template info for the month, indexed by sMonth.
				ResponseMBInfoModel monthModel = calendarProduct.mMBContentModel.moban_info.get(sMonth);

				// Upload size comes from farg3 times nmwidth divided by nscale, truncated by the
				// cast. For example, farg3 0.5, nmwidth 2000 and nscale 2 give 500.
				int  needUploadW = (int) (Float.valueOf(monthModel.farg3) * Integer.valueOf(monthModel.nmwidth) / Float.valueOf(monthModel.nscale));
				int  needUploadH = (int) (Float.valueOf(monthModel.farg4) * Integer.valueOf(monthModel.nmheight) / Float.valueOf(monthModel.nscale));
				
				AppPageUtils.goToEditPicActivity(mContext, item.originalImgPath,item.imgPath, needUploadW, needUploadH);
				// Storing these statics lets the edit page return to this class with the same
				// product, pages and month.
				AppConstants.sImageSelected.mVisitImageClass = CalendarModelActivity.class;
				AppConstants.sImageSelected.mCalendarProduct = calendarProduct;
				AppConstants.sImageSelected.mCalendarModelList = calendarModelList;
				AppConstants.sImageSelected.mMonth = sMonth;
				isEditPic = true;
				finish();
				break;}
			case R.id.xiangqing:{
				Intent intent = new Intent(mContext,XiangqingActivity.class);
				intent.putExtra("productid", calendarProduct.pid);
				mContext.startActivity(intent);
				break;}
			case R.id.right_hint:
				// addToCartList itself finishes this activity, while the cart page is opened right
				// after.
				addToCartList();
				AppPageUtils.goToCartPage(mContext);
				
				
				break;
			case R.id.share:
				// This indexes the list by sMonth directly, so it relies on list position matching
				// whichMonth; a month past the list's end has nothing to share.
				if(sMonth >= calendarModelList.size()) break;
				mpath = calendarModelList.get(sMonth).previewImgPath;
				mdescriptionString = calendarProduct.cexplain;
				showShareTypeSelectWindow();
			default:
				break;
			}
			
		}
	};
	
	
    /**
     * Set by the share button just before the dialog opens, and read by the dialog's buttons.
     */
    public String mpath=null;
    public String mdescriptionString=null;
	private PayDialog dlg;
	
	private void showShareTypeSelectWindow() {
		// A new dialog is built on each share. dlg keeps the latest one for dismissal.
		dlg = new PayDialog(mContext, R.layout.dialog_share_select, R.style.Theme_dialog);
		dlg.show();
		dlg.findViewById(R.id.share_weibo).setOnClickListener(shareClickListener);
		dlg.findViewById(R.id.share_wechat).setOnClickListener(shareClickListener);
		dlg.findViewById(R.id.share_pengyouquan).setOnClickListener(shareClickListener);
		dlg.findViewById(R.id.dlgcancel).setOnClickListener(shareClickListener);
	}
	
	/** share dialog buttons **/
	
	View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dlgcancel:
				if (dlg != null) {
					dlg.dismiss();
				}
				break;
			// The two WeChat buttons send the same extras and differ only in flag, 0 here and 1
			// below.
			case R.id.share_wechat:
			{
				Intent it = new Intent(mContext, WXEntryActivity.class);
				it.putExtra("startactivity", 2);
				it.putExtra("flag", 0);
				it.putExtra("filepath",mpath);
				it.putExtra("descriptionString", mdescriptionString);
	      	    mContext.startActivity(it);
	      	   if (dlg != null)dlg.dismiss();
		       break;
			}
			case R.id.share_pengyouquan:
			{
				Intent it = new Intent(mContext, WXEntryActivity.class);
				it.putExtra("startactivity", 2);
				it.putExtra("flag", 1);
				it.putExtra("filepath",mpath);
				it.putExtra("descriptionString", mdescriptionString);
	      	   mContext.startActivity(it);
  	         if (dlg != null)dlg.dismiss();
		       break;
			}
			case R.id.share_weibo:{
				
					// The share helper is built once, with the launcher icon and the current
					// description, and later Weibo shares reuse it.
					if(sdkShare == null) {
						Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
			                    R.drawable.ic_launcher);
						
						sdkShare = new ShareSdkShare(mContext,0,mdescriptionString,bitmap);
						sdkShare.initShareSDK();
					}
					sdkShare.share(mpath);
				
					if (dlg != null)dlg.dismiss();
				
				break;
			}
			default:
				break;
			}
			
		}
	};
	
	/**
	 * On MSG_UPDATE_3D it refreshes the 3D model data on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
		    switch (msg.what) {
		    case MSG_UPDATE_3D:
		    	set3dData();
		        break;
		   
		    }
		}
    };
	private static final int MSG_UPDATE_3D = 1000;

	/**
	 * Configures the picker for one image with a return to this class. mMaxPicCount is -1. Width
	 * and height always come from the first template entry's nswidth and nsheight, whatever month
	 * is selected.
	 */
	private void setImageSelectParams() {
		AppConstants.sCurrentProduct = 4;
		AppConstants.sImageSelected.mVisitImageClass = CalendarModelActivity.class;
		AppConstants.sImageSelected.mIsSingleSelect = true;
		AppConstants.sImageSelected.mIsBackToTarget = true;
		AppConstants.sImageSelected.mMaxPicCount = -1;
		AppConstants.sImageSelected.mCalendarProduct = calendarProduct;
		AppConstants.sImageSelected.mCalendarModelList = calendarModelList;
		AppConstants.sImageSelected.mMonth = sMonth;
		AppConstants.sImageSelected.mWidth = Integer.valueOf(calendarProduct.mMBContentModel.moban_info.get(0).nswidth);
		AppConstants.sImageSelected.mHeight = Integer.valueOf(calendarProduct.mMBContentModel.moban_info.get(0).nsheight);
	}

	/**
	 * Does nothing when there is no product or no pages. Otherwise every page adds its preview
	 * path and its crop path, in list order.
	 */
	private void addToCartList() {
		if(calendarProduct == null || calendarModelList == null || calendarModelList.size() == 0) {
			return;
		}
		if(AppConstants.sGiftProductModel != null){
			AppConstants.sGiftProductModel = null;
			Log.d(TAG,"clear sGiftProductModel");
		}
		
		StoreProductCartModel cartitem = new StoreProductCartModel(calendarProduct);
		for(CalendarModel cm : calendarModelList) {
			cartitem.mPreviewUris.add(cm.previewImgPath);
			cartitem.mCartUris.add(cm.imgPath);
		}
		// Only the crop list is trimmed. For example, 13 pages with mcount 12 give 13 previews but
		// 12 crop URIs.
		if(Integer.valueOf(calendarProduct.mMBContentModel.mcount) < 13) {
			// fewer than 13 pages: drop the first crop image
			cartitem.mCartUris.remove(0);
		}
		Log.d(TAG,"calendar crop images len = "+ cartitem.mCartUris.size());
		//set1stImg
		cartitem.mCartLeftImageUri = calendarModelList.get(0).previewImgPath;

		// count is incremented after the item is added to sCartSet. The cache is then cleared so
		// the next calendar starts empty.
		AppConstants.sCartSet.add(cartitem);
		cartitem.count ++;
		clearCalendarCache(); 
        finish();
	}
	
	/**
	 * Fills the string resource's format placeholder with msg.
	 */
	protected String getSecurityMessageDisplay(int res, String msg){
		return String.format(getString(res), msg);
	}
	
	/**
	 * Returns null on any IOException, which includes a missing file. decodeStream can also return
	 * null for data it cannot decode.
	 */
	public Bitmap getLocalBitmap(String url) {
		Bitmap bitmap;
		try {
			FileInputStream fis = new FileInputStream(url);
		   bitmap = BitmapFactory.decodeStream(fis);
		   fis.close();
		    return bitmap;
		} catch (IOException e) {
		    e.printStackTrace();
		    return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	/**
	 * Walks only the list's current child views. The child at index pos gets the check image, and
	 * every other child has its check image cleared.
	 */
	private void setListviewHighlight(int pos){
		for(int i = 0; i < listView.getChildCount(); i ++) {
			ImageView rb = (ImageView)listView.getChildAt(i).findViewById(R.id.check);
			if(i == pos) {
				rb.setImageResource(R.drawable.tlchectview2x);
			}else{
				rb.setImageDrawable(null);
			}
		}
	}

	/**
	 * sMonth must be stored before set3dData and updateBottomIconStatus, because both read it.
	 */
	private void setListViewItemToChecked(int position, ImageView checkBox) {
		setListviewHighlight(position);
		sMonth = position;
		set3dData();
		updateBottomIconStatus();
	}
	
	/**
	 * For a 1080×1920 window, the side is 640 and the left margin is 220, which centres the view
	 * horizontally. The cast requires the view's parent to be a RelativeLayout.
	 */
	private void setLayoutParams(LinearLayout view) {
		int winW = AppUtils.getWindowWidth(this);
		int winH = AppUtils.getWindowHeight(this);
		
		int showHeight = winH/3;
		int showWidth = showHeight;
		RelativeLayout.LayoutParams  lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		lp.width = showWidth;
		lp.height = showHeight;
		lp.leftMargin = (winW - showWidth)/2;
		view.setLayoutParams(lp);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the share SDK if a Weibo share created it, and drops the reference.
		if(sdkShare != null) {
			sdkShare.stopSdk();
			sdkShare = null;
		}
	}
	
	
	/**
	 * Resets all static state shared across instances. It is called by both the cart path and the
	 * back path.
	 */
	public static void clearCalendarCache() {
		sMonth = 0;
		isImportPic = false;
		isEditPic = false;
		calendarModelList.clear();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The GL view is detached and re-added, resumed, then given fresh model data so it shows
		// the current month.
		glLayout.removeAllViews();
		glLayout.addView(mView);
		mView.onResume();
		set3dData();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mView.onPause();
	}

	/**
	 * Exposes the directory path held by LauncherActivity.sprivDir.
	 */
	public static String getPrivDir() {
		return LauncherActivity.sprivDir;
	}
	
	/**
	 * Leaving by back deletes this calendar's image files, forgets them and drops the gift product,
	 * so nothing carries over to the next session.
	 */
	@Override
	public void onBackPressed() {
		// The files are deleted before clearCalendarCache, because clearing empties the list that
		// deleteImageCache reads.
		if(calendarProduct != null) deleteImageCache();
		clearCalendarCache();
		
		if(AppConstants.sGiftProductModel != null){
			AppConstants.sGiftProductModel = null;
			Log.d(TAG,"clear sGiftProductModel");
		}
		
		super.onBackPressed();
	}

	/**
	 * The HashSet collapses duplicates when a page's preview and crop paths are the same, so each
	 * file is passed once to deleteImages.
	 */
	private void deleteImageCache() {
		if(calendarModelList != null) {
			HashSet<String> files = new HashSet<String>();
			for(CalendarModel cm : calendarModelList) {
				files.add(cm.previewImgPath);
				files.add(cm.imgPath);
			}
			UserApplication.getInstance().deleteImages(files);
		}
	}
}
