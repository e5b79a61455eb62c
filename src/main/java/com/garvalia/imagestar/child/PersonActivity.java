/*
 * Shows the signed-in user's profile page as a fragment: fragmentInit reads the stored login into
 * mUserModel and, only when one exists, wires the menu rows and starts PersonTask. PersonTask
 * fetches the balance, address list and orders in the background, or falls back to cached data
 * when offline, writes the results into its own fields and the AppConstants globals, and then
 * refreshes the balance text on the main thread. A broadcast receiver registered in
 * onActivityCreated and unregistered in onDestroy repeats the balance fetch after a charge.
 * onPause persists order, address and login state, and the logout row clears that state before
 * opening the login page.
 */
package com.garvalia.imagestar.child;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garvalia.imagestar.R;
import com.garvalia.imagestar.model.UserModel;
import com.garvalia.imagestar.model.web.ResponseAddressListModel;
import com.garvalia.imagestar.model.web.ResponseGiftModel;
import com.garvalia.imagestar.model.web.ResponseOrderModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppImageCache;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.ShareSdkShare;
import com.garvalia.imagestar.utils.web.UserGsonUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;
import com.garvalia.imagestar.wxapi.WXEntryActivity;
import com.prilario.control.PayDialog;

import java.lang.reflect.Type;

public class PersonActivity extends Fragment {
    private static final String TAG = "PersonActivity";
    private View mView;
    /**
     * Share dialog; showShareTypeSelectWindow replaces it with a new PayDialog on each call, and
     * every share button dismisses whichever one it holds.
     */
    private PayDialog dlg;
    /**
     * Host activity, set in onActivityCreated, onResume and setBottomBarIcon; every Intent, Toast
     * and stored-data call in this class goes through it.
     */
    private Activity mActivity;

    /**
     * Null when no login is stored; fragmentInit and onResume then skip view setup and loading.
     */
    private UserModel mUserModel;
    private ResponseOrderModel mOrderModel;
    private ResponseAddressListModel mAddressListModel;

    private TextView nopayNum;
    
    /**
     * Non-null only while a PersonTask runs; loadPersonData checks it so at most one task is in
     * flight, and the task clears it when it finishes or is cancelled.
     */
    private PersonTask mPersonTask = null;
    
    /**
     * Shared by the menu rows in initViews and the action bar views in initActionBar; it
     * dispatches on view id, and ids without a case do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.addr:
                Intent intent = new Intent(mActivity, ManAddressActivity.class);
                mActivity.startActivity(intent);
                break;
            // Both order rows open HistoryOrderActivity and differ only in the curorhistory extra,
            // 1 here and 2 below.
            case R.id.historyorder:
                Intent ithisorder = new Intent(mActivity, HistoryOrderActivity.class);
                ithisorder.putExtra("curorhistory", 1);
                mActivity.startActivity(ithisorder);
                break;
            case R.id.curorder:
                Intent itcurorder = new Intent(mActivity, HistoryOrderActivity.class);
                itcurorder.putExtra("curorhistory", 2);
                mActivity.startActivity(itcurorder);
                break;
            case R.id.no_pay_order:
                startNoPayActivity();
                break;
            case R.id.shareitem:
                showShareTypeSelectWindow();
                break;
            case R.id.chargeitem:
                Intent itcharge = new Intent(mActivity, ChargeActivity.class);
                mActivity.startActivity(itcharge);
                break;
            // Same AboutActivity as the about row, but with an image resource and a title string
            // id passed as extras; the about row passes no extras.
            case R.id.contactitem:
                Intent contact =  new Intent(mActivity, AboutActivity.class);
                contact.putExtra("img", R.drawable.contectus_2x);
                contact.putExtra("title", R.string.user_contacttitle);
                mActivity.startActivity(contact);
                break;
            case R.id.aboutitem:
                Intent itabout =  new Intent(mActivity, AboutActivity.class);
                mActivity.startActivity(itabout);
                break;
            // right_hint is the logout label set up in initActionBar.
            case R.id.right_hint:
                AppDataUtils.saveUserCache(mActivity);
                // Emptying the cart set also empties the cart badge, since setCartNum shows its
                // size.
                AppConstants.sCartSet.clear();
                mUserModel = null; // onPause would save it back as the login info
                AppDataUtils.clearLoginInfo(mActivity);
                AppDataUtils.saveLoginStatus(mActivity, 0);
                AppDataUtils.setUserPreferenceFileName(mActivity);
                AppPageUtils.goToLoginActivity(mActivity);
                break;
            case R.id.home:
                AppPageUtils.goToMainPage(mActivity);
                break;
            case R.id.suggest:
                AppPageUtils.goToSuggestPage(mActivity);
                break;
            case R.id.cart:
                AppPageUtils.goToCartPage(mActivity);
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The inflated view is read back through getView() in onActivityCreated, and all later lookups
     * in initViews go through that mView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_person, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mView = getView();
        mActivity = getActivity();
        // Receiver for charge broadcasts; paired with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("sstc.charge.action");  
        mActivity.registerReceiver(chargeReceiver, filter);  
        
        fragmentInit();
    }

    /**
     * With no stored login nothing is bound, so the rows get no click listeners and no data is
     * fetched.
     */
    public void fragmentInit() {
        mUserModel = AppDataUtils.getLoginInfo(mActivity);
        
        if (mUserModel != null) {
            initViews();
            loadPersonData();
        }
    }

    /**
     * Marks the person tab in the host's bottom bar as focused and resets home, suggest and cart
     * to their normal look; it also stores the given activity as mActivity.
     */
    public void setBottomBarIcon(Activity activity) {
        mActivity = activity;
        TextView tv = (TextView) activity.findViewById(R.id.person);
        AppPageUtils.setBottomBarIcon(activity, tv, R.drawable.mystar2x_focus, true);
        
        TextView tv_home = (TextView) activity.findViewById(R.id.home);
        AppPageUtils.setBottomBarIcon(activity, tv_home, R.drawable.home2x, false);
        
        TextView tv_suggest = (TextView) activity.findViewById(R.id.suggest);
        AppPageUtils.setBottomBarIcon(activity, tv_suggest, R.drawable.message2x, false);
        
        // The cart tab is an image plus a separate text rather than a single TextView, so it is
        // reset by hand instead of through AppPageUtils.setBottomBarIcon.
        ImageView im = (ImageView) activity.findViewById(R.id.cart_icon);
        im.setImageResource(R.drawable.buy2x);
        TextView tv_cart = (TextView) activity.findViewById(R.id.cart_text);
        tv_cart.setTextColor(getResources().getColor(android.R.color.darker_gray));
        tv_cart.getPaint().setFakeBoldText(false);
        
    }

    private void initViews() {
        initActionBar();
       
        setCartNum();
        
        TextView name = (TextView)mView.findViewById(R.id.person_nick);
        name.setText(getString(R.string.user_name, mUserModel.cname));
        
        // Kept in a field because updateToUI later rewrites it with the refreshed balance.
        virtual = (TextView)mView.findViewById(R.id.person_virtual);
        virtual.setText(getString(R.string.user_virtualcurrency, mUserModel.nvirtualcurrency));
        
        View addrview = mView.findViewById(R.id.addr);
        addrview.setOnClickListener(clickListener);
        
        View historyorder = mView.findViewById(R.id.historyorder);
        historyorder.setOnClickListener(clickListener);
        
        View curorder = mView.findViewById(R.id.curorder);
        curorder.setOnClickListener(clickListener);
        
        View no_pay_order = mView.findViewById(R.id.no_pay_order);
        no_pay_order.setOnClickListener(clickListener);
        
        View share = mView.findViewById(R.id.shareitem);
        share.setOnClickListener(clickListener);
        
        View charge = mView.findViewById(R.id.chargeitem);
        charge.setOnClickListener(clickListener);
        
        View about = mView.findViewById(R.id.aboutitem);
        about.setOnClickListener(clickListener);
        
        View contact = mView.findViewById(R.id.contactitem);
        contact.setOnClickListener(clickListener);
        
        nopayNum = (TextView)mView.findViewById(R.id.nopay_num);
        updateNopayNum();
    }

    /**
     * Badge on the unpaid-order row: a null or empty sNotPayMap hides it (INVISIBLE keeps its
     * space), otherwise it shows the map's size, e.g. three entries show "3". Does nothing before
     * initViews has found the view.
     */
    public void updateNopayNum() {
        if (nopayNum != null) {
            int num = 0;
            if (AppConstants.sNotPayMap != null && AppConstants.sNotPayMap.size() != 0) {
                num = AppConstants.sNotPayMap.size();
            }
            
            if (num == 0) {
                nopayNum.setVisibility(View.INVISIBLE);
            } else {
                nopayNum.setVisibility(View.VISIBLE);
                nopayNum.setText(Integer.toString(num));
            }
        }
    }

    /**
     * The cart badge lives in the host activity's layout, not in this fragment's view, so it is
     * looked up through mActivity.
     */
    public void setCartNum() {
        TextView num = (TextView)mActivity.findViewById(R.id.cart_num);
        num.setText(String.valueOf(AppConstants.sCartSet.size()));
    }
    
    public void initActionBar() {
        TextView title = (TextView)mView.findViewById(R.id.title);
        title.setText(R.string.main_person);
        mView.findViewById(R.id.back).setOnClickListener(clickListener);
        mView.findViewById(R.id.back_title).setOnClickListener(clickListener);
        // The action bar's right text becomes the logout button handled by the right_hint case.
        TextView rightHint = (TextView)mView.findViewById(R.id.right_hint);
        rightHint.setText(getString(R.string.user_logout));
        rightHint.setOnClickListener(clickListener);
    }
    
    private void startNoPayActivity() {
        Intent intent = new Intent(mActivity, CartNoPayActivity.class);
        startActivity(intent);
    }
    
    /**
     * Starts a fetch only when none is running; both fragmentInit and onResume call it, so a call
     * made while a task is still working is ignored.
     */
    public void loadPersonData() {
        if (mPersonTask == null) {
            mPersonTask = new PersonTask();
            mPersonTask.execute((Void) null);
        }
    }
    
    /**
     * Returns 5001 when offline, otherwise the result code from loadWebData; onPostExecute turns
     * that code into a toast or a balance refresh.
     */
    public class PersonTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            int result;
            // 5001: no network, fall back to the cached order and address data
            if (!UserWebUtils.isNetworkConnected(mActivity)) {
                // Runs on the worker thread and only fills mOrderModel and mAddressListModel from
                // cache, so the balance text is not refreshed on this path.
                loadLocalData();
                result = 5001;
            } else {
                result = loadWebData();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final Integer result) {
            // Cleared first so the next loadPersonData can start a new task whatever the result.
            mPersonTask = null;
            switch (result) {
            case 5001:
                Toast.makeText(mActivity, "网络未连接", Toast.LENGTH_SHORT).show();
                break;
            // Only this code refreshes the balance text; any other value, including the 10001
            // default from loadWebData, shows the failure toast.
            case 10000:
                updateToUI();
                break;
            default:
                Toast.makeText(mActivity, "订单/地址信息更新失败", Toast.LENGTH_SHORT).show();
                break;
            }
        }
        
        @Override
        protected void onCancelled() {
            mPersonTask = null;
        }
    }

    /**
     * Loads stored order and address data into the AppConstants globals and copies those
     * references into this fragment's fields.
     */
    private void loadLocalData() {
        AppDataUtils.getOrderAndAddrInfo(mActivity);
        mOrderModel = AppConstants.sOrderModel;
        mAddressListModel = AppConstants.sAddressListModel;
    }
    
    /**
     * Makes three requests in turn (balance, address list, orders), each decoded by
     * httpLoadWebData into the Gson type given by its TypeToken. The result comes only from the
     * order reply: it stays 10001 when that reply is null, even if the first two succeeded, so the
     * caller then shows the failure toast though mUserModel may already hold a new balance.
     */
    private int loadWebData() {
        int result = 10001;
        
        // The user id is read from mUserModel, so this runs only after fragmentInit found a login.
        String nuserid = mUserModel.nuserid;
        
        Type type_money = new TypeToken<ResponseGiftModel>() {
        }.getType();
        ResponseGiftModel model_money = (ResponseGiftModel)AppDataUtils.httpLoadWebData("http://www.photo-app.example/index/app_refresh_nvirtualcurrency.php?nuserid=" + nuserid, type_money);
        if (model_money != null) {
            Log.d(TAG, "model_money " + UserGsonUtils.toJson(model_money));
            // Only a reply carrying 10000 changes the balance; a null reply or any other code
            // keeps the old value.
            if (model_money.result == 10000) {
                mUserModel.nvirtualcurrency = model_money.nvirtualcurrency;
            }
        }

        StringBuilder url_addr = new StringBuilder("http://www.photo-app.example/index/app_user_addr_list.php");
        url_addr.append("?nuserid=").append(mUserModel.nuserid);
        Type type_addr = new TypeToken<ResponseAddressListModel>() {
        }.getType();
        ResponseAddressListModel model_addr = (ResponseAddressListModel)AppDataUtils.httpLoadWebData(url_addr.toString(), type_addr);
        // A null reply leaves the previous address list in place, both in the field and in
        // AppConstants.
        if (model_addr != null) {
            // The field and the AppConstants global each receive the result of a separate clone()
            // call, not the reply object itself.
            mAddressListModel = model_addr.clone();
            AppConstants.sAddressListModel = mAddressListModel.clone();
        }

        StringBuilder url_order = new StringBuilder("http://www.photo-app.example/index/app_order_search.php");
        url_order.append("?nuserid=").append(mUserModel.nuserid);
        Type type_order = new TypeToken<ResponseOrderModel>() {
        }.getType();
        ResponseOrderModel model_order = (ResponseOrderModel)AppDataUtils.httpLoadWebData(url_order.toString(), type_order);
        if (model_order != null) {
            mOrderModel = model_order.clone();
            AppConstants.sOrderModel = mOrderModel.clone();
            // The order reply's own result code becomes the task result, e.g. 10000 makes
            // onPostExecute call updateToUI.
            result = model_order.result;
        }
        
        return result;
    }
    private TextView virtual;
    /**
     * Rewrites the balance line from mUserModel; any exception, e.g. from getString on a fragment
     * that is no longer attached, is logged instead of thrown.
     */
    private void updateToUI() {
        try {
            virtual.setText(getString(R.string.user_virtualcurrency, mUserModel.nvirtualcurrency));
        } catch (Exception ex) {
            Log.w(TAG, "updateToUI ex:", ex);
        }
    }
    
    /**
     * Persists order and address data and the current login model every time the fragment leaves
     * the foreground, then clears the SD image cache.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppDataUtils.saveOrderAndAddrInfo(mActivity);
        
        AppDataUtils.saveLoginInfo(mActivity, mUserModel);
        AppImageCache.IMAGE_CACHE_SD.clear();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the host so mActivity follows the activity the fragment is currently attached
        // to.
        this.mActivity = getActivity();
        // Refreshes the unpaid badge, since sNotPayMap may have changed while another screen was
        // on top.
        updateNopayNum();
        
        // Reloads on every resume, not just the first, so balance and orders refresh after
        // returning from other pages.
        if (mUserModel != null) {
            loadPersonData();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call from onActivityCreated.
        mActivity.unregisterReceiver(chargeReceiver);
        
        // sdkShare is created lazily by the first share_weibo tap, so it may still be null here.
        if (null != sdkShare) {
            sdkShare.stopSdk();
            sdkShare = null;
        }
    }
    
    private ShareSdkShare sdkShare;

    /**
     * Builds a fresh share dialog each time; its buttons use shareClickListener, which dismisses
     * it after each choice.
     */
    private void showShareTypeSelectWindow() {
        dlg = new PayDialog(mActivity, R.layout.dialog_share_select, R.style.Theme_dialog);
        dlg.show();
        dlg.findViewById(R.id.share_weibo).setOnClickListener(shareClickListener);
        dlg.findViewById(R.id.share_wechat).setOnClickListener(shareClickListener);
        dlg.findViewById(R.id.share_pengyouquan).setOnClickListener(shareClickListener);
        dlg.findViewById(R.id.dlgcancel).setOnClickListener(shareClickListener);
    }

    View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.dlgcancel:
                if (dlg != null) {
                    dlg.dismiss();
                }
                break;
            case R.id.share_weibo:
                // The ShareSdkShare helper is built and initialised once, on first use, and reused
                // for later shares until onDestroy stops it.
                if (null == sdkShare) {
                    Bitmap bitmap = BitmapFactory.decodeResource(
                            mActivity.getResources(), R.drawable.ic_launcher);
                    sdkShare = new ShareSdkShare(mActivity, 0,
                            getString(R.string.share_app_des), bitmap);
                    sdkShare.initShareSDK();
                }
                sdkShare.share();
                
                if (dlg != null) {
                    dlg.dismiss();
                }
                break;
            // This row and the next open WXEntryActivity with the same extras except flag, 0 here
            // and 1 below.
            case R.id.share_wechat:
                Intent it = new Intent(mActivity, WXEntryActivity.class);
                it.putExtra("startactivity",2);
                it.putExtra("flag", 0);
                it.putExtra("descriptionString", getString(R.string.share_app_des));
                mActivity.startActivity(it);
                
                if (dlg != null) {
                    dlg.dismiss();
                }
                break;
            case R.id.share_pengyouquan:
                Intent it1 = new Intent(mActivity, WXEntryActivity.class);
                it1.putExtra("startactivity",2);
                it1.putExtra("flag", 1);
                it1.putExtra("descriptionString", getString(R.string.share_app_des));
                mActivity.startActivity(it1);
                
                if (dlg != null) {
                    dlg.dismiss();
                }
                break;
            default:
                break;
            }
            
        }
    };
    
    // Refreshes the virtual currency balance after a charge, off the main thread; the reply is
    // the whole balance, as in loadWebData
    BroadcastReceiver chargeReceiver= new BroadcastReceiver(){  
    	  
        // onReceive runs on the main thread, so the network call goes to a new Thread, and the UI
        // update is posted back with runOnUiThread because updateToUI touches a view.
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	new Thread() { @Override public void run() {
        	            String nuserid = mUserModel.nuserid;
                        
                        Type type_money = new TypeToken<ResponseGiftModel>() {
                        }.getType();
                        ResponseGiftModel model_money = (ResponseGiftModel)AppDataUtils.httpLoadWebData("http://www.photo-app.example/index/app_refresh_nvirtualcurrency.php?nuserid="+nuserid, type_money);
                        if (model_money != null) {
                            // As in loadWebData, a null reply or a code other than 10000 leaves
                            // the old balance, and updateToUI still runs afterwards.
                            if (model_money.result == 10000) {
                            		 mUserModel.nvirtualcurrency = model_money.nvirtualcurrency;
                            }
                        }
                        mActivity.runOnUiThread(new Runnable() { @Override public void run() {
                        updateToUI();
                        } });
        	} }.start();
        }
    };
    
}
