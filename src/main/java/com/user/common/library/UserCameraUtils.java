/*
 * Builds a local MediaStore.ACTION_IMAGE_CAPTURE intent for the given activity.
 */
package com.user.common.library;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 拍照功能封装
 * 
 *
 */
public class UserCameraUtils {
    
    //创建拍照Intent，并未启动相机
    public static void invokeCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }
}
