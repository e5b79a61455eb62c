/*
 * Hosts the four bottom-bar pages (home, suggest, cart, person) as fragments declared in the
 * layout and switches between them by hiding all four and showing one. The start page comes from
 * the "pageindex" extra. The person page needs a login: without one the login screen opens, and
 * onResume falls back to home. Two broadcast receivers, registered in onCreate and unregistered in
 * onDestroy, react to login and share results. On start it also shows the cart count and, at most
 * once per process, a dialog about unpaid orders.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalia.imagestar.child.CartActivity;
import com.garvalia.imagestar.child.PersonActivity;
import com.garvalia.imagestar.child.SuggestActivity;
import com.garvalia.imagestar.fragment.FragmentHome;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppImageCache;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.AppUtils;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    /**
     * Static, so the unpaid-order dialog appears at most once per process even if the activity is
     * recreated; only checkNoPayOrder sets it.
     */
    private static boolean hasNoPayDlgShowed = false;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private Fragment loginFragment;//登陆界面Fragment
    private Fragment personFragment;//个人界面fragment
    /**
     * Indexed 0 home, 1 suggest, 2 cart, 3 person, the same order as bottomItemIds and GotoPage;
     * the casts in this class depend on that order.
     */
    private Fragment[] mFragments;

    private Context mContext;

    /**
     * Cache of created fragments keyed by mFragmentType, filled only by addFragment.
     */
    private SparseArray<Fragment> mFragmentArray;
    /**
     * Set by getExtras from KEY_MAIN_PAGE, defaulting to 0.
     */
    private int mFragmentType;

    private static int[] bottomItemIds = {R.id.home, R.id.suggest, R.id.cart, R.id.person};

    /**
     * Re-read from AppDataUtils in onCreate, onResume and changeToPersonPage, since the login can
     * change while another screen is shown.
     */
    private int mLoginStatus;

    /**
     * Index of the current page. changeToPersonPage sets 3 even when it opens the login screen
     * instead.
     */
    private int mPageIndex = 0;

    /**
     * Maps each bottom-bar view id to its page switch; other ids do nothing.
     */
    View.OnClickListener itemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.home:
                    changeToHomePage();
                    break;
                case R.id.suggest:
                    changeToSuggestPage();
                    break;
                case R.id.cart:
                    changeToCartPage();
                    break;
                case R.id.person:
                    changeToPersonPage();
                    break;
            }
        }
    };

    //广播接收器
    BroadcastReceiver loginRceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as failure. On success the person fragment is set up again
            // and the cart reloads the user model before the person page is shown.
            boolean res = intent.getBooleanExtra("loginresult", false);
            if (res) {
                ((PersonActivity) mFragments[3]).fragmentInit();
                ((CartActivity) mFragments[2]).loadUserModel();
                changeToPersonPage();
            }
        }
    };

    BroadcastReceiver shareRceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as failure; one of two fixed toast texts is shown.
            boolean res = intent.getBooleanExtra("shareresult",false);
            if(res){
                Toast.makeText(mContext,"\u5206\u4eab\u6210\u529f",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(mContext,"\u5206\u4eab\u5931\u8d25",Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent it = getIntent();
        if (it != null) {
            // Defaults to 0 when the extra is absent.
            mPageIndex = it.getIntExtra("pageindex", 0);
        }
        UserApplication.getInstance().addActivity(this);
        mContext = this;
        mFragmentArray = new SparseArray<>();
        mLoginStatus = AppDataUtils.getLoginStatus(this);
        // Without a login the start page falls back from person to home, so initFragment never
        // shows the person fragment to a logged-out user.
        if (mPageIndex == 3 && mLoginStatus != AppConstants.LogInStatus.IS_LOGIN)
            mPageIndex = 0;
        // getExtras reads the same intent again, this time for KEY_MAIN_PAGE.
        getExtras();
        initView();
        // Called after initView with the home id, whatever mPageIndex is.
        AppUtils.setBottomStatus(this, R.id.home);

        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.LOGINACTION);
        // Registered in onCreate and unregistered in onDestroy, so both receivers stay active
        // while the activity is paused or stopped.
        registerReceiver(loginRceiver, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(AppConstants.SHARERESULTACTION);
        registerReceiver(shareRceiver, filter1);
    }

    private void initView() {
        for (int i = 0; i < bottomItemIds.length; i++)
            findViewById(bottomItemIds[i]).setOnClickListener(itemOnClickListener);
        // initFragment must run before GotoPage, because the page switches use fragmentManager and
        // mFragments, which are set there.
        initFragment();
        GotoPage(mPageIndex);
        setCartNum();
        checkNoPayOrder();
    }

    private void setCartNum () {
        TextView num = (TextView) findViewById(R.id.cart_num);
        // The badge shows how many entries sCartSet holds; onResume refreshes it when the user
        // comes back from other screens.
        num.setText(String.valueOf(AppConstants.sCartSet.size()));
    }

    private void initActionBar() {
        Drawable actionBarBg = getResources().getDrawable(R.drawable.action_bar_bg_wrap);
        AppPageUtils.setCustomActionBar(this, actionBarBg, R.layout.main_actionbar);
    }

    private void initFragment() {
        mFragments = new Fragment[4];
        fragmentManager = getFragmentManager();
        mFragments[0] = fragmentManager.findFragmentById(R.id.fragement_home);
        mFragments[1] = fragmentManager.findFragmentById(R.id.fragement_suggest);
        mFragments[2] = fragmentManager.findFragmentById(R.id.fragement_cart);
        mFragments[3] = fragmentManager.findFragmentById(R.id.fragement_person);

        fragmentTransaction = fragmentManager
                .beginTransaction()
                .hide(mFragments[0])
                .hide(mFragments[1])
                .hide(mFragments[2])
                .hide(mFragments[3]);
        // Uses plain commit, since this runs in onCreate before any state has been saved.
        fragmentTransaction.show(mFragments[mPageIndex]).commit();
    }

    private void addFragment(int page) {
        // Only type 0 creates a fragment; for any other type null is stored, so the lookup stays
        // null and the switch runs again on the next call.
        if (mFragmentArray.get(mFragmentType) == null) {
            Fragment fg = null;
            switch (mFragmentType) {
                case 0:
                    fg = new FragmentHome();
                    break;
            }
            mFragmentArray.put(mFragmentType, fg);
        }
    }

    private void setBottomBarIcon() {
        // Marks home as focused and the other items, including the cart icon and grey cart text,
        // as unfocused. Only changeToHomePage calls it; the other pages let their fragment set the
        // icons.
        TextView tv = (TextView) findViewById(R.id.home);
        AppPageUtils.setBottomBarIcon(this, tv, R.drawable.home2x_focus, true);
        TextView tv_suggest = (TextView) findViewById(R.id.suggest);
        AppPageUtils.setBottomBarIcon(this, tv_suggest, R.drawable.message2x, false);
        TextView tv_person = (TextView) findViewById(R.id.person);
        AppPageUtils.setBottomBarIcon(this, tv_person, R.drawable.mystar2x, false);
        ImageView iv_cart = (ImageView) findViewById(R.id.cart_icon);
        iv_cart.setImageResource(R.drawable.buy2x);
        TextView tv_cart = (TextView) findViewById(R.id.cart_text);
        tv_cart.setTextColor(getResources().getColor(android.R.color.darker_gray));
        tv_cart.getPaint().setFakeBoldText(false);
    }

    private void showTargeFragment() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transcation = manager.beginTransaction();

        transcation.commit();
    }

    public void GotoPage(int page) {
        // Values outside 0 to 3 match no case and leave the page unchanged.
        switch (page) {
            case 0:
                changeToHomePage();
                break;
            case 1:
                changeToSuggestPage();
                break;
            case 2:
                changeToCartPage();
                break;
            case 3:
                changeToPersonPage();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The image cache is emptied whenever the activity leaves the foreground, and again in
        // onDestroy.
        AppImageCache.IMAGE_CACHE_SD.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLoginStatus = AppDataUtils.getLoginStatus(this);
        // Covers the return from the login screen: changeToPersonPage set index 3 and opened
        // login, and if the user came back without logging in, home is shown instead.
        if (mPageIndex == 3 && mLoginStatus != AppConstants.LogInStatus.IS_LOGIN) {
            mPageIndex = 0;
            GotoPage(mPageIndex);
        }
        setCartNum();
    }

    private void getExtras() {
        Bundle extras = getIntent().getExtras();
        if (null != extras)
            mFragmentType = extras.getInt(AppConstants.KEY_MAIN_PAGE, 0);
        else
            mFragmentType = 0;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; exit() on UserApplication runs after it.
        super.onBackPressed();
        UserApplication.getInstance().exit();
    }

    private void checkNoPayOrder() {
        int num = 0;
        // A null map is treated as empty, so no dialog appears. Example: three unpaid entries
        // format main_nopay_hint with 3.
        if (AppConstants.sNotPayMap != null && AppConstants.sNotPayMap.size() != 0)
            num = AppConstants.sNotPayMap.size();

        if (num != 0 && !hasNoPayDlgShowed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(getString(R.string.main_nopay_hint, num));
            builder.setTitle("提醒");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                // The listener does nothing; the dialog closes on the click.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create().show();
            hasNoPayDlgShowed = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消订阅
        unregisterReceiver(loginRceiver);
        unregisterReceiver(shareRceiver);

        AppImageCache.IMAGE_CACHE_SD.clear();
    }

    public void changeToHomePage () {
        mPageIndex = 0;
        // Each page switch hides all four fragments and shows one in a single transaction, so
        // whatever was visible is hidden. commitAllowingStateLoss lets a switch run even after
        // state was saved, for example from the login broadcast, at the cost of the change being
        // lost if the activity is restored.
        fragmentTransaction = fragmentManager
                .beginTransaction()
                .hide(mFragments[0])
                .hide(mFragments[1])
                .hide(mFragments[2])
                .hide(mFragments[3]);
        fragmentTransaction.show(mFragments[0]).commitAllowingStateLoss();
        setBottomBarIcon();
    }

    public void changeToSuggestPage () {
        mPageIndex = 1;
        fragmentTransaction = fragmentManager
                .beginTransaction()
                .hide(mFragments[0])
                .hide(mFragments[1])
                .hide(mFragments[2])
                .hide(mFragments[3]);
        // The cast assumes index 1 holds a SuggestActivity fragment, which then sets the
        // bottom-bar icons itself.
        fragmentTransaction.show(mFragments[1]).commitAllowingStateLoss();
        ((SuggestActivity) mFragments[1]).setBottomBarIcon(this);
    }

    public void changeToCartPage () {
        mPageIndex = 2;
        fragmentTransaction = fragmentManager
                .beginTransaction()
                .hide(mFragments[0])
                .hide(mFragments[1])
                .hide(mFragments[2])
                .hide(mFragments[3]);
        fragmentTransaction.show(mFragments[2]).commitAllowingStateLoss();
        ((CartActivity) mFragments[2]).setBottomBarIcon(this);
    }

    public void changeToPersonPage () {
        mPageIndex = 3;
        // The login is read fresh here; mContext is this activity, so the cast holds.
        mLoginStatus = AppDataUtils.getLoginStatus((Activity) mContext);
        // Without a login only the login screen opens; the visible fragment stays, and onResume
        // later resets mPageIndex.
        if (mLoginStatus != AppConstants.LogInStatus.IS_LOGIN)
            AppPageUtils.goToLoginActivity(mContext);
        else {
            fragmentTransaction = fragmentManager
                    .beginTransaction()
                    .hide(mFragments[0])
                    .hide(mFragments[1])
                    .hide(mFragments[2])
                    .hide(mFragments[3]);
            // Besides setting the icons, the person fragment updates its unpaid-order count each
            // time it is shown.
            fragmentTransaction.show(mFragments[3]).commitAllowingStateLoss();
            ((PersonActivity) mFragments[3]).setBottomBarIcon(this);
            ((PersonActivity) mFragments[3]).updateNopayNum();
        }
    }
}
