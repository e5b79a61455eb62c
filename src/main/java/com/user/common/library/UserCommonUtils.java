/*
 * Fills one static DisplayMetrics object from the given activity's default display; it is created
 * on first use and refilled on every call.
 */
package com.user.common.library;

import android.app.Activity;
import android.util.DisplayMetrics;

public class UserCommonUtils {
    private static DisplayMetrics mDisplay;
    
    public static DisplayMetrics getDisplayMetrics(Activity activity){
        //获取屏幕宽高
        if(mDisplay == null){
            mDisplay = new DisplayMetrics();
        }
        activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplay);
        // Every caller gets the same instance, so a later call overwrites values an earlier caller
        // still holds.
        return mDisplay;
        
    }

}
