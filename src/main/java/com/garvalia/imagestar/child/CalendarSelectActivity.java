/*
 * Shows the calendar products in a list and, when one is tapped, prepares the shared
 * image-selection state for that calendar and opens the local image folder list. The tap handler
 * records the row index in AppConstants.sCalendarType and passes the matching StoreProductModel to
 * selectCalendar. selectCalendar is static, so it also works from outside this screen with any
 * Context. It picks the editing screen from the product's ndirection, copies the picture count and
 * the largest month size into AppConstants.sImageSelected, and clears both calendar editors'
 * caches before moving on.
 */
package com.garvalia.imagestar.child;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.adapter.CalendarListAdapter;
import com.garvalia.imagestar.model.StoreProductModel;
import com.garvalia.imagestar.model.web.ResponseMBInfoModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppPageUtils;

import java.util.List;

public class CalendarSelectActivity extends Activity{
	private final static String TAG = "CalendarSelectActivity";
	private Context mContext;
	private TextView actionbarTitle;
	// listview
	private CalendarListAdapter mCalendarAdapter;

	/**
	 * The row position is used directly as an index into the adapter's mListDefault, so the list
	 * rows must keep the same order as that list.
	 */
	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Log.d(TAG, "enter calendar: " + position);
			// Stored globally before the lookup, so later screens can read which calendar row was
			// chosen.
			AppConstants.sCalendarType = position;
			StoreProductModel product = (StoreProductModel) mCalendarAdapter.mModel.mListDefault.get(AppConstants.sCalendarType);
			selectCalendar(product, mContext);
			
		}
	};
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.back_title:
			case R.id.back:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_select_activity);
		UserApplication.getInstance().addActivity(CalendarSelectActivity.this);
		mContext = this;
		initView();
		
	}

	private void initView() {
		initActionBar();

		initList();

	}

	private void initList() {
		ListView lvlayout;
		lvlayout = (ListView) findViewById(R.id.calendar_select_list);
		mCalendarAdapter = new CalendarListAdapter(this);
		lvlayout.setAdapter(mCalendarAdapter);
		lvlayout.setOnItemClickListener(listItemClickListener);

	}

	private void initActionBar() {
		Drawable barDraw = getResources().getDrawable(R.drawable.action_bar_bg_wrap);

		AppPageUtils.setCustomActionBar(CalendarSelectActivity.this, barDraw, R.layout.store_item_actionbar);

		actionbarTitle = (TextView) findViewById(R.id.title);

		findViewById(R.id.back_title).setOnClickListener(clickListener);
		findViewById(R.id.back).setOnClickListener(clickListener);

		actionbarTitle.setText(R.string.calendar);

	}

	/**
	 * Overwrites fields of the shared AppConstants.sImageSelected rather than passing extras, so
	 * the next screens read their settings from that global object.
	 */
	public static void selectCalendar(StoreProductModel product, Context context) {
		AppConstants.sCurrentProduct = 4;
		AppConstants.sImageSelected.mCalendarProduct = product;
		// compareTo returning 0 means the strings are equal, so only an exact "1" chooses
		// CalendarModelActivity and any other value chooses CalendarActivity. A null ndirection
		// throws here.
		if(product.ndirection.compareTo("1") == 0){
			AppConstants.sImageSelected.mVisitImageClass = CalendarModelActivity.class;
			AppConstants.sImageSelected.mCalendarModelList = CalendarModelActivity.calendarModelList;
		}else{
			AppConstants.sImageSelected.mVisitImageClass = CalendarActivity.class;
			AppConstants.sImageSelected.mCalendarModelList = CalendarActivity.calendarModelList;
		}
		
		
		//挂历日历
		AppConstants.sImageSelected.mIsSingleSelect = false;
		AppConstants.sImageSelected.mIsBackToTarget = false;
		// mcount must be a decimal integer string, otherwise Integer.valueOf throws
		// NumberFormatException and the image folder list is never opened.
		AppConstants.sImageSelected.mMaxPicCount = Integer.valueOf(product.mMBContentModel.mcount);
		Log.d(TAG, "selectCalendar mMaxPicCount: " + AppConstants.sImageSelected.mMaxPicCount);
		Point pt = getCalendarMaxSize(product);
		AppConstants.sImageSelected.mWidth = pt.x;
		AppConstants.sImageSelected.mHeight = pt.y;
		// Both caches are cleared whichever editor was chosen, so leftovers from a calendar picked
		// earlier are never reused.
		CalendarActivity.clearCalendarCache();
		CalendarModelActivity.clearCalendarCache();
		AppPageUtils.goToLocalImageFolderListActivity(context);
	}
	
	/**
	 * Returns the largest scaled width and the largest scaled height over all month templates,
	 * taken separately, so x and y may come from different months.
	 */
	public static Point getCalendarMaxSize(StoreProductModel product){
		
		// compute the max width and height over all months
		Point pt = new Point();
		List<ResponseMBInfoModel> monthModelList = product.mMBContentModel.moban_info;

		for (int i = 0; i < monthModelList.size(); i++) {
			ResponseMBInfoModel rmm = monthModelList.get(i);
			// For example nmwidth "600", farg3 "1.5" and nscale "2" give 600 * 1.5 / 2 = 450. The
			// cast truncates toward zero, and an nscale of "0" gives infinity, which the int cast
			// turns into Integer.MAX_VALUE.
			int w = (int) (Integer.valueOf(rmm.nmwidth) * Float.valueOf(rmm.farg3) / Float.valueOf(rmm.nscale));
			int h = (int) (Integer.valueOf(rmm.nmheight) * Float.valueOf(rmm.farg4) / Float.valueOf(rmm.nscale));
			// The Point starts at (0, 0), so an empty moban_info list returns (0, 0) and negative
			// sizes never replace the starting value.
			pt.x = w > pt.x ? w : pt.x;
			pt.y = h > pt.y ? h : pt.y;
		}
		
		return pt;
	}

}
