/*
 * Lists the products of the store type in sStoreType as a grid, and starts a stock query when the
 * screen is created. StockTask checks the network in the background and calls queryStock, which
 * fetches JSON, parses it into ResponseStockModel with Gson, fills stockContent and saves it. On
 * the UI thread updateStockToUI shows a toast, updates the adapter, or loads saved stock when no
 * content arrived. mStockTask allows only one query at a time. A grid tap clears the edit cache,
 * records the product id and opens its page, and destroying the activity opens the main page.
 */
package com.garvalia.imagestar.child;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.adapter.StoreItemAdapter;
import com.garvalia.imagestar.model.web.ResponseStockModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StoreItemActivity extends Activity implements StoreItemAdapter.UserItemClickListener {

    private static final String TAG = "StoreItemActivity";
    private GridView itemGridView;
    private TextView actionbarTitle;
    private Context mContext;
    private StoreItemAdapter mItemAdapter;
    private int mPageType = AppConstants.StoreModuleType.DIY;
    /**
     * Written by queryStock on the background thread and read in updateStockToUI on the UI thread
     * after the task ends.
     */
    public List<ResponseStockModel.StockContent> stockContent = null;
    private StockTask mStockTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_item);
        UserApplication.getInstance().addActivity(this);
        mContext = this;
        mPageType = AppConstants.sStoreType;
        Log.d(TAG, "store enter type " + mPageType);
        initView();
        startStockTask();
    }

    private void initView() {
        initActionBar();
        initImageView();

    }

    private void initImageView() {
        itemGridView = (GridView) findViewById(R.id.item_girdview);
        mItemAdapter = new StoreItemAdapter(this, mPageType);
        itemGridView.setAdapter(mItemAdapter);
        mItemAdapter.setOnClickListener(this);
    }

    private void initActionBar() {
        final Drawable barDraw = getResources().getDrawable(R.drawable.action_bar_bg_wrap);
        AppPageUtils.setCustomActionBar(this, barDraw, R.layout.store_item_actionbar);
        actionbarTitle = (TextView) findViewById(R.id.title);
        // Any exception from the title lookup is swallowed, leaving the title as set in the
        // layout.
        try {
            actionbarTitle.setText(getResources().getString(AppConstants.sStoreTypeArray.get(mPageType)));
        } catch (Exception e) {
        }
        findViewById(R.id.back).setOnClickListener(clickListener);
        findViewById(R.id.back_title).setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
            case R.id.back:
            case R.id.back_title:
                finish();
                break;
            }
        }
    };

    @Override
    public void imageViewOnClick(int position, int nid) {
        selectProduct(nid, mContext, position);
    }

    public static void selectProduct(int nid, Context context, int position) {
        // The edit cache is cleared before the new product id is recorded and its page opened.
        StoreEditBaseActivity.clearStoreProductCache();
        AppConstants.sPageEditTypeId = nid;
        AppPageUtils.productgoToTargetPage(context, nid, position);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back only finishes the activity; onDestroy then opens the main page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, so leaving this screen by any path goes to the main page.
        AppPageUtils.goToMainPage(mContext);
        super.onDestroy();
    }

    private void startStockTask() {
        // A query still running blocks a new one and shows a busy toast instead.
        if (mStockTask != null) {
            Toast.makeText(mContext, "库存查询忙碌，请您稍等~~", Toast.LENGTH_SHORT).show();
        } else {
            mStockTask = new StockTask();
            mStockTask.execute((Void) null);
        }
    }

    private Integer queryStock() {
        StringBuilder url = new StringBuilder("http://shop.example/index/app_kucun_second_mulu_jason.php?groupid=");
        url.append(mPageType);
        Log.d(TAG, "queryStock " + url.toString());
        // The anonymous TypeToken subclass keeps the generic type so Gson knows to build a
        // ResponseStockModel.
        Type type = new TypeToken<ResponseStockModel>() {
        }.getType();
        ResponseStockModel rtn = (ResponseStockModel) AppDataUtils.httpLoadWebData(
                url.toString(), type, 5000);
        // 10000: ok, 10001: no response from server
        int result = 10001;
        if (rtn != null) {
            if (rtn.result == 10000) {
                // On success the list is created if needed and always cleared, so a success with
                // empty content leaves it empty and updateStockToUI falls back to saved stock.
                if (stockContent == null) {
                    stockContent = new ArrayList<ResponseStockModel.StockContent>();
                }
                stockContent.clear();
                if (rtn.content != null && rtn.content.size() > 0) {
                    stockContent.addAll(rtn.content);
                    // Stock is only saved when the response has content.
                    AppDataUtils.saveStock(mContext, rtn, mPageType);
                }
            }
            // Any non-null response returns the server's own code; codes other than 10000 reach
            // the default branch of updateStockToUI.
            result = rtn.result;
        } else {
            result = 10001;
        }
        return result;
    }

    private void updateStock() {
        mItemAdapter.updateStockContent(stockContent);
    }

    public class StockTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            if (!UserWebUtils.isNetworkConnected(mContext)) {
                // network unavailable
                return 5001;
            } else {
                return queryStock();
            }
        }

        @Override
        protected void onPostExecute(final Integer result) {
            // Cleared so that startStockTask can run a new query.
            mStockTask = null;
            updateStockToUI(result);
        }

        @Override
        protected void onCancelled() {
            // Also cleared on cancel, so a cancelled task does not block later queries.
            mStockTask = null;
        }
    }

    private void updateStockToUI(int result) {
        switch (result) {
        case 5001:
            Toast.makeText(mContext, "网络未连接，库存更新失败 ", Toast.LENGTH_SHORT).show();
            break;
        case 10000:
            if (stockContent != null && stockContent.size() > 0) {
                updateStock();
            }
            break;
        default:
            Log.w(TAG, "服务器库存更新失败 " + result);
            break;
        }
        // The fallback runs after every outcome. For example, with no network the 5001 toast
        // shows, stockContent is still null, and getStock loads the saved stock for this type.
        if (stockContent == null || stockContent.size() == 0) {
            AppDataUtils.getStock(mContext, mPageType);
        }
    }

}
