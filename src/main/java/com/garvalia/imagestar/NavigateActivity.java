/*
 * Shows the first-run guide pages in a ViewPager, whose page listener updates the dot indicators
 * in R.id.viewGroup. The skip button runs an animation loaded in onCreate; tapping it saves the
 * first-visit status as false and opens the main page. The animation is cleared in onDestroy.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garvalia.imagestar.adapter.NavigateViewPagerAdapter;
import com.garvalia.imagestar.adapter.NavigateViewPagerListener;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppPageUtils;

public class NavigateActivity extends Activity {

    private static final String TAG = "NavigateActivity";

    private Context mContext;

    private Animation mBtnAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigate);
        mContext = this;
        // initAnim must run first, because initView starts mBtnAnim on the skip button.
        initAnim();
        initView();
    }

    private void initAnim () {
        mBtnAnim = AnimationUtils.loadAnimation(mContext, R.anim.navigate_button_anim);
    }

    private void initView() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        ViewGroup dotgroup = (ViewGroup) findViewById(R.id.viewGroup);
        viewPager.setAdapter(new NavigateViewPagerAdapter(mContext));
        viewPager.setOnPageChangeListener(new NavigateViewPagerListener(mContext, dotgroup));
        findViewById(R.id.btn_skip).startAnimation(mBtnAnim);
        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is saved before the main page is opened; this activity itself is not
                // finished here.
                AppDataUtils.saveFirstVisitStatus((Activity) mContext, false);
                AppPageUtils.goToMainPage(mContext);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the skip button's animation when the activity is destroyed.
        findViewById(R.id.btn_skip).clearAnimation();
    }
}
