/*
 * Receives the target ImageView together with the bitmap that was loaded for it.
 */
package com.user.common.library.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface UserImageCallBack {
    public void onImageLoadFinished(ImageView img, Bitmap bitmap);
}
