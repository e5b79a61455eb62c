/*
 * Shows one full-screen image under a custom action bar, for a page that only looks and goes back.
 * The image and the title are resource ids read from the launching intent's "img" and "title" int
 * extras, with defaults when they are absent. onCreate registers the activity with the application
 * and then hands both ids to initViews, which sets the image and builds the bar. The back icon and
 * the back label share one listener that closes the screen.
 */
package com.garvalia.imagestar.child;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.utils.AppPageUtils;

public class AboutActivity extends Activity
{
	/**
	 * Both the back icon and its text label end this activity; taps on any other id are ignored.
	 */
	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.back:
				case R.id.back_title:
				{
					finish();
				}break;
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		UserApplication.getInstance().addActivity(this);
		
		Intent it = getIntent();
		// A caller can reuse this screen for another image page by passing its own resource ids;
		// without extras the about image and about title are shown.
		int resId = it.getIntExtra("img", R.drawable.aboutus);
		int titleId = it.getIntExtra("title", R.string.user_abouttitle);
		
		initViews(resId, titleId);
	}
	
	private void initViews(int resId, int titleId)
	{
		ImageView iv = (ImageView) findViewById(R.id.img);
		iv.setImageResource(resId);
		initActionBar(titleId);
	}
	
	private void initActionBar(int titleId)
	{
		Drawable barDraw = getResources().getDrawable(R.drawable.action_bar_bg_wrap);
		AppPageUtils.setCustomActionBar(this, barDraw, R.layout.store_item_actionbar);

		// The title and back views are looked up only after setCustomActionBar has installed the
		// bar layout.
		TextView actionbarTitle = (TextView) findViewById(R.id.title);
		actionbarTitle.setText(titleId);
		
		findViewById(R.id.back).setOnClickListener(clickListener);
		TextView backtitle = (TextView) findViewById(R.id.back_title);
		backtitle.setOnClickListener(clickListener);
		// The back label always shows the same string, whatever title was passed in.
		backtitle.setText(R.string.main_person);
	}
}
