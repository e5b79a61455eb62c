/*
 * Lets the user build a calendar product month by month. A month list selects sMonth, the top area
 * shows that month's template, and the user's picture is sized and placed by ratios from the
 * product's per-month template info, which is indexed by sMonth. Picking or editing a picture
 * stores the product, month list and month in AppConstants.sImageSelected and finishes this
 * activity. The static sMonth, isImportPic, isEditPic and calendarModelList outlive that, so the
 * next instance's initView restores the month through importPic or setEditPic rather than
 * initImage. Adding to the cart or going back resets that static state through clearCalendarCache.
 */
package com.garvalia.imagestar.child;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.adapter.CalendarMonthListAdapter;
import com.garvalia.imagestar.adapter.CalendarTopListAdapter;
import com.garvalia.imagestar.model.CalendarModel;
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
import com.prilario.control.CustomImgView;
import com.prilario.control.PayDialog;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class CalendarActivity extends FragmentActivity
{
	private static final String TAG = "CalendarActivity";
	
	private ListView listView;
	private LinearLayout lvToplayout;
	private CustomImgView customImg;

	private TextView actionbarRight;
	private TextView actionbarTitle;

	private Context mContext;
	protected ShareSdkShare sdkShare;

	/**
	 * The product being edited, taken in initModel either from a pending gift product or from the
	 * store's default for the chosen style.
	 */
	private StoreProductModel calendarProduct;
	private CalendarTopListAdapter mTopAdapter;
	/**
	 * Static so the chosen pictures survive the finish() before the picker or editor; each entry
	 * holds a month index (whichMonth) and its preview, edited and original image paths, and the
	 * list is emptied only by clearCalendarCache.
	 */
	public static ArrayList<CalendarModel> calendarModelList = new ArrayList<CalendarModel>();
	protected TextView title,price;
	View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.back_title:
				case R.id.back:
				{
					// Routes through onBackPressed rather than finish so that the month images are
					// deleted and the static state is reset.
					onBackPressed();
				}break;
				case R.id.right_hint:
				{
					// addToCartList returns without adding anything when the month list is empty,
					// and the cart page is still opened.
					addToCartList();
					AppPageUtils.goToCartPage(mContext);
				}break;
				case R.id.import_photo:
				{
					AppPageUtils.goToLocalImageFolderListActivity(mContext);
					// isImportPic is set before finishing, so the instance created on return runs
					// importPic for the same sMonth.
					setImageSelectParams();
					isImportPic = true;
					finish();
					break;
				}
				// All three areas open the editor for the current month, but only once that month
				// has an original picture.
				case R.id.calendar_top_laytout://模板
				case R.id.edit://编辑按钮
				case R.id.month_custom_img://图片区域
				{
					CalendarModel item=null;
					// If no entry matches sMonth, item ends as the last entry, which the check
					// below turns away like an empty list.
					for (int i = 0; i < calendarModelList.size(); i++)
					{
						item = calendarModelList.get(i);
						if(item.whichMonth==sMonth){
							break;
						}
					}
					if(item==null||item.whichMonth!=sMonth||item.originalImgPath.isEmpty()){
						return;
					}
					ResponseMBInfoModel monthModel = calendarProduct.mMBContentModel.moban_info.get(sMonth);
					// Target pixel size for the edited image: the template ratio times the master
					// size, divided by the scale. For example, farg3 0.5, nmwidth 2000 and nscale
					// 2.0 give 500 px wide. Non-numeric strings make valueOf throw
					// NumberFormatException.
					int needUploadW = (int) ((Float.valueOf(monthModel.farg3) * Integer.valueOf(monthModel.nmwidth))/Float.valueOf(monthModel.nscale));
					int needUploadH = (int) ((Float.valueOf(monthModel.farg4) * Integer.valueOf(monthModel.nmheight))/Float.valueOf(monthModel.nscale));
					AppPageUtils.goToEditPicActivity(mContext,item.originalImgPath,item.imgPath,needUploadW,needUploadH);
					// Tells the editor where to return; isEditPic makes the next instance call
					// setEditPic instead of resetting the month.
					AppConstants.sImageSelected.mVisitImageClass = CalendarActivity.class;
					AppConstants.sImageSelected.mCalendarProduct = calendarProduct;
					AppConstants.sImageSelected.mCalendarModelList = calendarModelList;
					AppConstants.sImageSelected.mMonth = sMonth;
					isEditPic = true;
					finish();
				}break;
				case R.id.share:
				{
					// Indexes the list by position, which matches whichMonth; a month past the
					// list's end has nothing to share.
					if (sMonth >= calendarModelList.size()) return;
					mpath = calendarModelList.get(sMonth).previewImgPath;
					mdescriptionString = calendarProduct.cexplain;
					showShareTypeSelectWindow();
					return;
				}
				
				case R.id.xiangqing://商品详情
				{
					Intent intent = new Intent(mContext, XiangqingActivity.class);
					intent.putExtra("productid", calendarProduct.pid);
					mContext.startActivity(intent);
				}break;
			}
		}
	};

	/**
	 * Index into the store module's default product list, copied from AppConstants.sCalendarType.
	 */
	private int nCalendarStyleType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);

		UserApplication.getInstance().addActivity(this);
		mContext = this;
		initModel();
		initView();
	}
	
	private void initModel()
	{
		nCalendarStyleType = AppConstants.sCalendarType;
		StoreModuleModel module = AppConstants.sStoreArray.get(AppConstants.StoreModuleType.CALENDAR_SELECT);
		// A pending gift product takes precedence over the store default for the selected style.
		if(AppConstants.sGiftProductModel == null)
		{
			StoreProductModel sm = (StoreProductModel) module.mListDefault.get(nCalendarStyleType);
			calendarProduct = sm.clone();
		}else
		{
			calendarProduct = AppConstants.sGiftProductModel.clone();
		}
	}
	
	private void initView()
	{
		initActionBar();
		title=(TextView) findViewById(R.id.edit_title);
		price=(TextView) findViewById(R.id.edit_price);
		UserCtrlUtils.setTextViewContent(calendarProduct.pname, title);
		// The price is stored as a string and parsed here, so a non-numeric price throws.
		float fprice = Float.valueOf(calendarProduct.price);
		UserCtrlUtils.setTextViewContent(getString(R.string.cart_money_unit,fprice), price);
		
		ImageView xiangqing = (ImageView) findViewById(R.id.xiangqing);
		if(xiangqing != null)
		{
			xiangqing.setOnClickListener(clickListener);
		}

		LinearLayout lvtop = (LinearLayout) findViewById(R.id.calendar_top_laytout);
		lvtop.setOnClickListener(clickListener);

		// Only a fresh entry starts at the first month; a return from the picker or the editor
		// keeps the month saved before finishing.
		if (!(isImportPic || isEditPic))
		{
			sMonth = 0;
		}

		// Must run before importPic, setEditPic or initImage, because it creates mTopAdapter,
		// which all three use.
		initList();

		if (isImportPic) // 是否返回过选择页面
		{
			importPic();
			isImportPic = false;
		} else if (isEditPic)
		{
			setEditPic();
			isEditPic = false;
		} else
		{
			initImage();
		}
	}

	private int windowW;

	private void initList()
	{
		windowW = AppUtils.getWindowWidth(this);
		lvToplayout = (LinearLayout) findViewById(R.id.calendar_top_laytout);
		ResponseMBInfoModel monthModel = calendarProduct.mMBContentModel.moban_info.get(sMonth);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lvToplayout.getLayoutParams();
		lp.width = Integer.valueOf(monthModel.nswidth);
		lp.height = Integer.valueOf(monthModel.nsheight);
		// Centers the template area horizontally: a 1080 px window with nswidth 900 gives a left
		// margin of 90.
		lp.leftMargin = (windowW - Integer.valueOf(monthModel.nswidth)) / 2;

		lvToplayout.setLayoutParams(lp);
		listView = (ListView) findViewById(R.id.month_list);
		CalendarMonthListAdapter monthListAdapter = new CalendarMonthListAdapter(this, onItemClick,sMonth,calendarProduct);
		listView.setAdapter(monthListAdapter);
		listView.setSelection(sMonth);

		mTopAdapter = new CalendarTopListAdapter(this,calendarProduct);

		if (sMonth != -1)
		{
			mTopAdapter.setView(sMonth);
		}

		findViewById(R.id.import_photo).setOnClickListener(clickListener);
		findViewById(R.id.edit).setOnClickListener(clickListener);
		findViewById(R.id.cloud_import).setOnClickListener(clickListener);
		findViewById(R.id.share).setOnClickListener(clickListener);
	}
	
	
	private void initActionBar()
	{
		Drawable barDraw = getResources().getDrawable(R.drawable.action_bar_bg_wrap);
		AppPageUtils.setCustomActionBar(this, barDraw, R.layout.calendar_actionbar);
		
		actionbarTitle = (TextView)findViewById(R.id.title);
		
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
	 * Restores the current month after the editor returns. A non-empty AppConstants.editImgTmpPath
	 * replaces that month's imgPath; otherwise the month's existing imgPath is shown. If no entry
	 * has this month, the picture view gets an empty path.
	 */
	private void setEditPic()
	{
		mTopAdapter.setView(sMonth);
		customImg = (CustomImgView) findViewById(R.id.month_custom_img);
		customImg.setOnClickListener(clickListener);
		customImg.setWhichStyleAndMonth(sMonth);
		
		ResponseMBInfoModel monthModel = calendarProduct.mMBContentModel.moban_info.get(sMonth);
		// Picture size is a fraction of the template's screen size; for example, farg7 0.8 with
		// nswidth 900 gives w 720.
		int w = (int) (Float.valueOf(monthModel.farg7) * Integer.valueOf(monthModel.nswidth));
		int h = (int) (Float.valueOf(monthModel.farg8) * Integer.valueOf(monthModel.nsheight));
		
		String path="";
		if (AppConstants.editImgTmpPath != null
				&& !AppConstants.editImgTmpPath.isEmpty())
		{
			for (int i = 0; i < calendarModelList.size(); i++)
			{
				CalendarModel item =calendarModelList.get(i);
				if(item.whichMonth==sMonth){
					item.imgPath = AppConstants.editImgTmpPath;
					path =   AppConstants.editImgTmpPath;
					break;
				}
			}
		} else
		{
			for (int i = 0; i < calendarModelList.size(); i++)
			{
				CalendarModel item =calendarModelList.get(i);
				if(item.whichMonth==sMonth){
					path =  item.imgPath;
					break;
				}
			}
		}
		
		// 设置图片位置大小
		setLayoutParams();

		customImg.setCustomImg(path, w, h);
	}

	/**
	 * Handles the return from the picker: the first cropped path and the first original path in
	 * sImageSelected are stored in the entry for sMonth and shown. When the intent carries no
	 * picked images, no picture or layout is set.
	 */
	private void importPic()
	{
		mTopAdapter.setView(sMonth);
		customImg = (CustomImgView) findViewById(R.id.month_custom_img);
		customImg.setOnClickListener(clickListener);
		customImg.setWhichStyleAndMonth(sMonth);

		ResponseMBInfoModel monthModel = calendarProduct.mMBContentModel.moban_info.get(sMonth);
		int w = (int) (Float.valueOf(monthModel.farg7) * Integer.valueOf(monthModel.nswidth));
		int h = (int) (Float.valueOf(monthModel.farg8) * Integer.valueOf(monthModel.nsheight));

		// 要根据选择的模板选择显示
		ArrayList<String> list = AppPageUtils.getPrintEditIntentExtras(this);
		String path="";
		if (list != null && list.size() > 0)
		{
			for (int i = 0; i < calendarModelList.size(); i++)
			{
				CalendarModel item =calendarModelList.get(i);
				if(item.whichMonth==sMonth){
					item.imgPath =AppConstants.sImageSelected.mDefaultCropUrls.get(0);
					item.originalImgPath =  AppConstants.sImageSelected.mOriginUrls.get(0);
					path = AppConstants.sImageSelected.mDefaultCropUrls.get(0);
					break;
				}
			}
			// 设置图片大小和位置
			setLayoutParams();
			customImg.setCustomImg(path, w, h);
		}
	}

	/**
	 * Runs on a fresh entry: if the intent carries picked images, the first list entry's picture
	 * is shown; otherwise the template's default picture is shown at the computed size.
	 */
	private void initImage()
	{
		mTopAdapter.setView(sMonth);
		customImg = (CustomImgView) findViewById(R.id.month_custom_img);
		customImg.setOnClickListener(clickListener);
		customImg.setWhichStyleAndMonth(sMonth);

		ResponseMBInfoModel monthModel = calendarProduct.mMBContentModel.moban_info.get(sMonth);
		int w = (int) (Float.valueOf(monthModel.farg7) * Integer.valueOf(monthModel.nswidth));
		int h = (int) (Float.valueOf(monthModel.farg8) * Integer.valueOf(monthModel.nsheight));
		
		// 要根据选择的模板选择显示
		ArrayList<String> list = AppPageUtils.getPrintEditIntentExtras(this);
		if (list != null && list.size() > 0)
		{
			// 设置图片大小和位置
			setLayoutParams();
			customImg.setCustomImg(calendarModelList.get(0).imgPath, w, h);
		} else
		{
			setLayoutParams();
			customImg.setDefaultImg(w, h);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		savedInstanceState.putInt("month", sMonth);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * The selection size always comes from month 0's template, whatever sMonth is.
	 */
	private void setImageSelectParams()
	{
		AppConstants.sCurrentProduct = 4;
		AppConstants.sImageSelected.mVisitImageClass = CalendarActivity.class;
		AppConstants.sImageSelected.mIsSingleSelect = true;
		AppConstants.sImageSelected.mIsBackToTarget = true;	//默认跳转到本界面
		AppConstants.sImageSelected.mMaxPicCount = -1;	//不限制
		AppConstants.sImageSelected.mCalendarProduct = calendarProduct;
		AppConstants.sImageSelected.mCalendarModelList = calendarModelList;
		AppConstants.sImageSelected.mMonth = sMonth;
		AppConstants.sImageSelected.mWidth = Integer.valueOf(calendarProduct.mMBContentModel.moban_info.get(0).nswidth);
		AppConstants.sImageSelected.mHeight = Integer.valueOf(calendarProduct.mMBContentModel.moban_info.get(0).nsheight);
	}

	/**
	 * Builds one cart item from every month entry, pairing each month's preview path with its
	 * edited path. When the template count mcount is below 13, the first edited path is dropped,
	 * so mCartUris ends one shorter than mPreviewUris. The first entry's preview becomes the
	 * item's left image.
	 */
	private void addToCartList()
	{
		if(calendarProduct == null || calendarModelList == null || calendarModelList.size() == 0)
			return;
		
		if(AppConstants.sGiftProductModel != null)
		{
			AppConstants.sGiftProductModel = null;
			Log.d(TAG, "clear sGiftProductModel");
		}
		
		StoreProductCartModel cartitem = new StoreProductCartModel(calendarProduct);
		for(CalendarModel cm : calendarModelList)
		{
			cartitem.mPreviewUris.add(cm.previewImgPath);
			cartitem.mCartUris.add(cm.imgPath);
		}
		
		if (Integer.valueOf(calendarProduct.mMBContentModel.mcount) < 13)
			cartitem.mCartUris.remove(0);
		
		cartitem.mCartLeftImageUri = calendarModelList.get(0).previewImgPath;
		
		AppConstants.sCartSet.add(cartitem);
		
		// count is raised after the item is already in sCartSet.
		++cartitem.count;
		// Resets the static month state so the next calendar starts empty; the image files stay on
		// disk because the cart item refers to them.
		clearCalendarCache();
		finish();
	}

	/**
	 * Taps in the month list switch the top area to the tapped month.
	 */
	CalendarMonthListAdapter.OnUserItemClick onItemClick = new CalendarMonthListAdapter.OnUserItemClick()
	{
		@Override
		public void OnItemClick(View v, int position,ImageView checkBox)
		{
			setListViewItemToChecked(position,checkBox);
		}
	};

	
	protected String getSecurityMessageDisplay(int resId, String msg)
	{
		return String.format(this.getString(resId), msg);
	}

	// 加载本地图片
	public Bitmap getLocalBitmap(String url)
	{
		// Returns null when the file cannot be opened, in which case the IOException is printed,
		// or when it cannot be decoded.
		FileInputStream fis;
		Bitmap bitmap = null;
		try
		{
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); //把流转化为Bitmap图片
			fis.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	//被选中为蓝色
	private void setListviewHighlight(int pos)
	{
		// pos is compared with the index of each visible child, not with the adapter position;
		// only the matching row shows the check image.
		for (int i = 0; i < listView.getChildCount(); i++)
		{
			View view = listView.getChildAt(i);
			ImageView rb = (ImageView) view.findViewById(R.id.check);
			if (i == pos)
			{
				rb.setImageResource(R.drawable.tlchectview2x);
			} else
			{
				rb.setImageDrawable(null);
			}
		}
	}

	/**
	 * Switches the top area to the tapped month. The month's stored picture is shown when an entry
	 * with that whichMonth exists, otherwise the template default, both at the month's ratio size.
	 * customImg must already be set by initImage, importPic or setEditPic.
	 */
	private void setListViewItemToChecked(final int position,final  ImageView checkBox)
	{
		setListviewHighlight(position);

		sMonth = position;
		mTopAdapter.setView(sMonth);
		customImg.setWhichStyleAndMonth(sMonth);
		
		ResponseMBInfoModel monthModel = calendarProduct.mMBContentModel.moban_info.get(sMonth);
		int w = (int) (Float.valueOf(monthModel.farg7) * Integer.valueOf(monthModel.nswidth));
		int h = (int) (Float.valueOf(monthModel.farg8) * Integer.valueOf(monthModel.nsheight));
		boolean isHas=false;
		for (int i = 0; i < calendarModelList.size(); i++)
		{
			CalendarModel item =calendarModelList.get(i);
			if(item.whichMonth==sMonth){
				isHas=true;
				setLayoutParams();
				customImg.setCustomImg(item.imgPath,w,h);
				break;
			}
		}
		if(!isHas){
			setLayoutParams();

			customImg.setDefaultImg(w,h);
		}
			
	}

	private void setLayoutParams()
	{
		// Places the picture inside the template frame, with its size from farg7/farg8 and its
		// offset from farg5/farg6, each a fraction of the template screen size; for example,
		// nswidth 900 with farg5 0.1 gives a left margin of 90.
		ResponseMBInfoModel monthModel = calendarProduct.mMBContentModel.moban_info.get(sMonth);
		int w = (int) (Float.valueOf(monthModel.farg7) * Integer.valueOf(monthModel.nswidth));
		int h = (int) (Float.valueOf(monthModel.farg8) * Integer.valueOf(monthModel.nsheight));

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
		lp.leftMargin = (int) (Float.valueOf(monthModel.farg5) * Integer.valueOf(monthModel.nswidth));
		lp.topMargin = (int) (Float.valueOf(monthModel.farg6) * Integer.valueOf(monthModel.nsheight));
		Log.d(TAG, "lp.leftMargin=" + lp.leftMargin + ", lp.topMargin=" + lp.topMargin + ", w=" + w + ", h=" + h);
		customImg.setLayoutParams(lp);
	}

	/**
	 * Static so they outlive the finish() before the picker or editor and can be read by the next
	 * instance's initView.
	 */
	private static int sMonth = 0;
	private static boolean isImportPic = false;
	private static boolean isEditPic = false;

	public static void clearCalendarCache()
	{
		sMonth = 0;
		isImportPic = false;
		isEditPic = false;
		calendarModelList.clear();
	}

	@Override
	public void onBackPressed()
	{
		if(calendarProduct != null)
		{
			// Deletes every month's image files on leaving without adding to the cart, and
			// forgets them so that a later calendar does not send them to the cart.
			deleteImageCache();
			clearCalendarCache();
		}
		
		// Leaving also drops any pending gift product, so the next calendar falls back to the
		// store default.
		if(AppConstants.sGiftProductModel != null)
		{
			AppConstants.sGiftProductModel = null;
			Log.d(TAG, "clear sGiftProductModel");
		}
		
		super.onBackPressed();
	}
	
	private void deleteImageCache()
	{
		if(calendarModelList == null)
		{
			return;
		}
		
		// A set is used so that a path serving as both the preview and the edited image is passed
		// only once to deleteImages.
		HashSet<String> files = new HashSet<String>();
		
		for(CalendarModel cm : calendarModelList)
		{
			files.add(cm.previewImgPath);
			files.add(cm.imgPath);
		}
		UserApplication.getInstance().deleteImages(files);
	}
	private PayDialog dlg;
	/**
	 * Each dialog button goes through shareClickListener, which reads the mpath and
	 * mdescriptionString that the share case set just before this call.
	 */
	private void showShareTypeSelectWindow()
	{
		dlg = new PayDialog(mContext, R.layout.dialog_share_select, R.style.Theme_dialog);
		dlg.show();
		dlg.findViewById(R.id.share_weibo).setOnClickListener(shareClickListener);
		dlg.findViewById(R.id.share_wechat).setOnClickListener(shareClickListener);
		dlg.findViewById(R.id.share_pengyouquan).setOnClickListener(shareClickListener);
		dlg.findViewById(R.id.dlgcancel).setOnClickListener(shareClickListener);
	}
	
	public String mpath = null, mdescriptionString = null;
	View.OnClickListener shareClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.dlgcancel://取消
				{
					if (dlg != null)
					{
						dlg.dismiss();
					}
				}break;
				case R.id.share_weibo://跳转到新浪微博
				{
					// The share SDK object is created on the first Weibo share and then reused, so
					// only the description present at that first share is passed to its
					// constructor.
					if (sdkShare == null)
					{
						Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
						sdkShare = new ShareSdkShare(mContext,0,mdescriptionString ,bitmap);
						sdkShare.initShareSDK();
					}
					
					sdkShare.share(mpath);
					
					if (dlg != null)
					{
						dlg.dismiss();
					}
				}break;
				case R.id.share_wechat://跳转到微信
				{
					// Both WeChat options start WXEntryActivity with startactivity 2, the file
					// path and the description; flag 0 here, and 1 for the moments option below.
					Intent it = new Intent(mContext, WXEntryActivity.class);
					it.putExtra("startactivity", 2);
					it.putExtra("flag", 0);
					it.putExtra("filepath", mpath);
					it.putExtra("descriptionString", mdescriptionString);
					mContext.startActivity(it);
					if (dlg != null)
					{
						dlg.dismiss();
					}
				}break;
				case R.id.share_pengyouquan://跳转到朋友圈
				{
					Intent it = new Intent(mContext, WXEntryActivity.class);
					it.putExtra("startactivity", 2);
					it.putExtra("flag", 1);
					it.putExtra("filepath", mpath);
					it.putExtra("descriptionString", mdescriptionString);
					mContext.startActivity(it);
					if (dlg != null)
					{
						dlg.dismiss();
					}
				}break;
			}
		}
	};
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops and drops the share SDK only if a Weibo share created it.
		if(sdkShare != null)
		{
			sdkShare.stopSdk();
			sdkShare = null;
		}
	}
}
