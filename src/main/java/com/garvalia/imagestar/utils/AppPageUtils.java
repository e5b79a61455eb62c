/*
 * Gathers the app's navigation helpers. Most methods build an Intent for a fixed activity, attach
 * extras and start it, and matching getters read those extras back under the same keys. Some state
 * is passed through static fields in AppConstants instead of extras: the store type is set before
 * home navigation, and the product position before opening a store edit page. Numeric page ids
 * resolve to activity classes through AppConstants.sPageClassMap. The file also styles the action
 * bar and bottom bar, and finishes lists of activities.
 */
package com.garvalia.imagestar.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garvalia.imagestar.MainActivity;
import com.garvalia.imagestar.NavigateActivity;
import com.garvalia.imagestar.R;
import com.garvalia.imagestar.child.AddAddressActivity;
import com.garvalia.imagestar.child.CalendarActivity;
import com.garvalia.imagestar.child.EditPicActivity;
import com.garvalia.imagestar.child.GiftVerifyActivity;
import com.garvalia.imagestar.child.PayActivity;
import com.garvalia.imagestar.child.PreviewActivity;
import com.garvalia.imagestar.child.PrintActivity;
import com.garvalia.imagestar.child.PrintCertifyEditActivity;
import com.garvalia.imagestar.child.PrintEditActivity;
import com.garvalia.imagestar.child.StoreItemActivity;
import com.garvalia.imagestar.choisemorepictures.LocalImageActivity;
import com.garvalia.imagestar.choisemorepictures.LocalImageFolderListActivity;
import com.garvalia.imagestar.choisemorepictures.logic.LocalImageModel;
import com.garvalia.imagestar.login.LoginActivity;
import com.garvalia.imagestar.login.RegisterActivity;
import com.garvalia.imagestar.model.StoreModuleModel;
import com.garvalia.imagestar.model.StoreProductModel;
import com.garvalia.imagestar.utils.AppConstants.StoreModuleType;

import java.util.ArrayList;
import java.util.List;

public class AppPageUtils {

    private static final String TAG = "UserPageUtils";

    /**
     * The id is resolved to a class first; an unknown id is logged and nothing starts. sStoreType
     * is assigned before startActivity, so it stays set even if the start then throws. Any
     * exception is logged, not rethrown.
     */
    public static void homeGoToTargetPage(Context context, int nid) {
        Class<?> cls = getPageClass(nid);
        if (cls != null) {
            try {
                Intent intent = new Intent(context, cls);
                if (isStoreType(nid)) {
                    AppConstants.sStoreType = nid;
                }
                context.startActivity(intent);
            } catch (Exception ex) {
                Log.w(TAG, "homeGoToTargetPage ex:", ex);
            }
        } else {
            Log.w(TAG, "homeGoToTargetPage no such type page " + nid);
        }

    }

    /**
     * The position does not go in the Intent; goToStoreEditPage stores it in
     * AppConstants.sProductPosition for the target page to read.
     */
    public static void productgoToTargetPage(Context context, int nid, int position) {
        Class<?> cls = getPageClass(nid);
        if (cls != null) {
            try {
                goToStoreEditPage(context, cls, position);
            } catch (Exception ex) {
                Log.w(TAG, "productgoToTargetPage ex:", ex);
            }
        } else {
            Log.w(TAG, "productgoToTargetPage no such type page " + nid);
        }
    }

    /**
     * mIsLocal chooses the default list over the loaded one. pfenli_id is parsed as an integer, so
     * a non-numeric id throws NumberFormatException and a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public static int getProductId(StoreModuleModel model, int position) {
        int nid;
        if (model.mIsLocal) {
            nid = Integer.valueOf(model.mListDefault.get(position).pfenli_id);
        } else {
            nid = Integer.valueOf(model.mList.get(position).pfenli_id);
        }
        return nid;
    }

    /**
     * Does the same as getProductId, but first looks up the model in AppConstants.sStoreArray by
     * type.
     */
    public static int getProductNid(int position, int type) {
        StoreModuleModel model = AppConstants.sStoreArray.get(type);
        return model.mIsLocal ? Integer.valueOf(model.mListDefault.get(position).pfenli_id) : Integer
                .valueOf(model.mList.get(position).pfenli_id);
    }

    /**
     * A null product falls back to STORE_EDIT_IPHONE; otherwise the page id comes from the
     * product's cimgname through sProductPageClassType.
     */
    public static int getPageNid(StoreProductModel sm) {
        return sm != null ? AppConstants.sProductPageClassType.get(sm.cimgname) : StoreModuleType.STORE_EDIT_IPHONE;
    }

    /**
     * Returns null for an id with no mapping; homeGoToTargetPage and productgoToTargetPage check
     * for that before building an Intent.
     */
    public static Class<?> getPageClass(int nid) {
        Class<?> c;
        if (AppConstants.sPageClassMap.containsKey(nid)) {
            c = AppConstants.sPageClassMap.get(nid);
        } else {
            Log.w(TAG, "invalidate product class " + nid);
            c = null;
        }
        return c;
    }

    /**
     * A stored value of 0 means the id is not a store type; any other value counts as one.
     */
    public static boolean isStoreType(int type) {
        return AppConstants.sStoreTypeArray.get(type) != 0;
    }

    /**
     * The key matches the one written by goToLocalImageFinishTargetActivity; without extras the
     * result is null.
     */
    public static ArrayList<String> getPrintEditIntentExtras(Activity activity) {
        Bundle bundle = activity.getIntent().getExtras();
        return bundle != null ? bundle.getStringArrayList("local_image_finish_data") : null;
    }

    /**
     * Reads the URI written by goToPhotoEditActivity; if the key is absent, the string "null"
     * comes back, not a null reference.
     */
    public static String getPhotoEditIntentExtras(Activity activity) {

        return getIntentStringExtras(activity, "photo_edit_uri", "null");
    }

    /**
     * Wraps the model in its own Bundle under "local_image_data", which getLocalImageIntentExtras
     * reads back.
     */
    public static void setLocalImageIntentExtras(Intent intent, LocalImageModel fileModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("local_image_data", fileModel);
        intent.putExtras(bundle);
    }

    public static LocalImageModel getLocalImageIntentExtras(Activity activity) {
        Bundle bundle = activity.getIntent().getExtras();
        return bundle != null ? (LocalImageModel) bundle.getParcelable("local_image_data") : null;
    }

    public static int getStoreEditPageExtras(Activity activity) {
        Bundle bundle = activity.getIntent().getExtras();
        return bundle != null ? bundle.getInt("store_edit_page") : -1;
    }

    public static int getStoreEditPageImageExtras(Activity activity) {
        Bundle bundle = activity.getIntent().getExtras();
        return bundle != null ? bundle.getInt("store_edit_page") : -1;
    }

    public static int getStoreEditPagePositionExtras(Activity activity) {
        Bundle bundle = activity.getIntent().getExtras();
        return bundle != null ? bundle.getInt("store_edit_page") : -1;
    }

    /**
     * MainActivity takes a "pageindex" extra: this method passes 1, goToMainPage 0, goToCartPage 2
     * and goToPersonPage 3. Only this entry point also sets sStoreType, to CALENDAR_SELECT.
     */
    public static void goToSuggestPage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("pageindex", 1);
        context.startActivity(intent);
        AppConstants.sStoreType = StoreModuleType.CALENDAR_SELECT;
    }

    public static void goToNavigateActivity(Context context) {
        Intent intent = new Intent(context, NavigateActivity.class);
        context.startActivity(intent);
    }

    public static void goToMainPage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("pageindex", 0);
        context.startActivity(intent);

    }

    public static void goToLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void goToRegisterActivity(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    public static void goToCartPage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("pageindex", 2);
        context.startActivity(intent);
    }

    public static void goToGiftVerifyPage(Context context) {
        Intent intent = new Intent(context, GiftVerifyActivity.class);
        context.startActivity(intent);
    }

    /**
     * The URL, order id and type travel as three separate extras under "pay_" keys, which
     * PayActivity must read back by those names.
     */
    public static void goToPayPage(Context context, String url, String orderId, int type) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("pay_url", url);
        intent.putExtra("pay_type", type);
        intent.putExtra("pay_order_id", orderId);
        context.startActivity(intent);
    }

    public static void goToPersonPage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("pageindex", 3);
        context.startActivity(intent);
    }

    public static void goToPrintActivity(Context context) {
        Intent intent = new Intent(context, PrintActivity.class);
        context.startActivity(intent);
    }

    public static void goToPrintEditActivity(Context context) {
        Intent intent = new Intent(context, PrintEditActivity.class);
        context.startActivity(intent);
    }

    public static void goToPrintCertifyEditActivity(Context context) {
        Intent intent = new Intent(context, PrintCertifyEditActivity.class);
        context.startActivity(intent);
    }

    public static void goToLocalImageFolderListActivity(Context context) {
        Intent intent = new Intent(context, LocalImageFolderListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Forwards to the full overload with isCup set to 0.
     */
    public static void goToEditPicActivity(Context context, String path, String editPath, int needUploadW,
            int needUploadH) {
        goToEditPicActivity(context, path, editPath, needUploadW, needUploadH, 0);
    }

    /**
     * Both paths and the crop size travel as extras; the crop size is also logged before the
     * start.
     */
    public static void goToEditPicActivity(Context context, String path, String lastEditPath, int needUploadW,
            int needUploadH, int isCup) {
        Intent intent = new Intent(context, EditPicActivity.class);
        intent.putExtra("pic_path", path);
        intent.putExtra("last_edit_pic_path", lastEditPath);
        intent.putExtra("crop_width", needUploadW);
        intent.putExtra("crop_height", needUploadH);
        intent.putExtra("crop_cup", isCup);
        Log.d(TAG, "####crop_width = " + needUploadW + ", crop_height = " + needUploadH);
        context.startActivity(intent);
    }

    public static void goToLocalImageActivity(Context context, LocalImageModel fileModel) {

        Intent intent = new Intent(context, LocalImageActivity.class);
        setLocalImageIntentExtras(intent, fileModel);
        context.startActivity(intent);
    }

    /**
     * The target is the class held in AppConstants.sImageSelected.mVisitImageClass; if it is null,
     * nothing starts. The list goes under the key that getPrintEditIntentExtras reads.
     */
    public static void goToLocalImageFinishTargetActivity(Context context, ArrayList<String> fileList) {
        Class<?> target = AppConstants.sImageSelected.mVisitImageClass;
        if (target != null) {
            Intent intent = new Intent(context, target);

            Bundle bundle = new Bundle();
            bundle.putStringArrayList("local_image_finish_data", fileList);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

    }

    /**
     * Starts the same activity as goToEditPicActivity, but with only a URI extra, which
     * getPhotoEditIntentExtras reads.
     */
    public static void goToPhotoEditActivity(Context context, String uri) {
        Intent intent = new Intent(context, EditPicActivity.class);
        intent.putExtra("photo_edit_uri", uri);
        context.startActivity(intent);
    }

    public static void goToStoreItemActivity(Context context) {
        Intent intent = new Intent(context, StoreItemActivity.class);
        context.startActivity(intent);
    }

    /**
     * The position is stored statically before the start, so the target page must read
     * AppConstants.sProductPosition, not its Intent.
     */
    public static void goToStoreEditPage(Context context, Class<?> cls, int position) {
        AppConstants.sProductPosition = position;
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    public static void goToCalendarPage(Context context) {
        Intent intent = new Intent(context, CalendarActivity.class);
        context.startActivity(intent);
    }

    public static void goToEditAddrPage(Context context) {
        Intent intent = new Intent(context, AddAddressActivity.class);
        context.startActivity(intent);
    }

    public static void goToPreviewPage(Context context) {
        Intent intent = new Intent(context, PreviewActivity.class);
        context.startActivity(intent);
    }

    /**
     * The activity must have an action bar; the split background is applied only when a drawable
     * is given. The layout is inflated with no parent, so its root layout params are dropped; that
     * is why full-size, centered params are passed explicitly.
     */
    public static void setCustomActionBar(Activity activity, Drawable d, int resource) {
        ActionBar actionBar = activity.getActionBar();

        if (d != null) {
            actionBar.setSplitBackgroundDrawable(d);
        }
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);

        View actionbarLayout = LayoutInflater.from(activity).inflate(resource, null);

        actionBar.setCustomView(actionbarLayout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setCustomView(actionbarLayout);
    }

    public static int getIntentIntExtras(Activity activity, String key, int def) {
        Bundle bundle = activity.getIntent().getExtras();
        return bundle != null ? bundle.getInt(key, def) : -1;
    }

    public static String getIntentStringExtras(Activity activity, String key, String def) {
        Bundle bundle = activity.getIntent().getExtras();
        return bundle != null ? bundle.getString(key, def) : "null";
    }

    /**
     * Null entries are skipped, and every other activity in the list is finished.
     */
    public static void exitListActivities(List<Activity> list) {
        for (Activity ac : list) {
            if (ac != null) {
                ac.finish();
            }
        }
    }

    /**
     * Finishes every non-null activity except instances of MainActivity, which stay open.
     */
    public static void exitNormalActivities(List<Activity> list) {
        for (Activity ac : list) {
            if (!(ac instanceof MainActivity) && ac != null) {
                ac.finish();
            }
        }
    }

    /**
     * A focused tab gets the theme color and fake bold; an unfocused one gets dark gray and no
     * bold.
     */
    public static void setBottomBarIcon(Context ct, TextView tv, int drawableid, boolean focus) {

        if (focus) {
            tv.setTextColor(ct.getResources().getColor(R.color.theme_color));
            tv.getPaint().setFakeBoldText(true);
        } else {
            tv.setTextColor(ct.getResources().getColor(android.R.color.darker_gray));
            tv.getPaint().setFakeBoldText(false);
        }

        Drawable draw = ct.getResources().getDrawable(drawableid);
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to its
        // minimum size first; without this, the icon could have empty bounds and not show.
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        tv.setCompoundDrawables(null, draw, null, null);
    }
}
