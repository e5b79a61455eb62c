/*
 * Lists the ID-photo templates and opens the editing page for the one tapped. A tap first clears
 * the album selection left from earlier editing, then stores the row position in
 * AppConstants.sPrintCertifyType and starts the edit page. No value is passed to
 * goToPrintCertifyEditActivity, so that static field is the only way the choice reaches the edit
 * page. Both the back arrow and its label close this page.
 */
package com.garvalia.imagestar.child;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.adapter.PrintCertifyListAdapter;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppPageUtils;

/**
 * 证件照--模版选择页
 */
public class PrintCertifyActivity extends Activity {
    private static final String TAG = "PrintCertifyActivity";

    private Context mContext;
    private TextView actionbarTitle;
    private TextView actionbarBackTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
        UserApplication.getInstance().addActivity(this);

        mContext = this;
        initView();
    }

    private void initView() {
        initActionBar();
        initList();
    }

    private void initList() {
        ListView lvlayout = (ListView) findViewById(R.id.print_list);
        // The adapter supplies one row per template, and row order decides which number each
        // template gets.
        lvlayout.setAdapter(new PrintCertifyListAdapter(this));
        lvlayout.setOnItemClickListener(listItemClickListener);
    }

    private void initActionBar() {
        Drawable barDraw = getResources().getDrawable(
                R.drawable.action_bar_bg_wrap);
        AppPageUtils.setCustomActionBar(this, barDraw,
                R.layout.store_item_actionbar);

        actionbarTitle = (TextView) findViewById(R.id.title);
        actionbarBackTitle = (TextView) findViewById(R.id.back_title);
        actionbarBackTitle.setOnClickListener(clickListener);
        // The back label shows the home page's title.
        actionbarBackTitle.setText(getString(R.string.main_home));
        findViewById(R.id.back).setOnClickListener(clickListener);
        actionbarTitle.setText(R.string.print_certify);
    }

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            StoreEditBaseActivity.clearStoreProductCache(); // 清除相册选择缓存

            // The list position itself is the template type, so reordering the adapter's rows
            // changes which type each row selects. It must be set before the edit page is started.
            AppConstants.sPrintCertifyType = position;
            AppPageUtils.goToPrintCertifyEditActivity(mContext);
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
            case R.id.back:
            case R.id.back_title:
                finish();
                break;
            default:
                break;
            }
        }
    };
}
