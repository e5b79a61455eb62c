/*
 * Loads bitmaps from file paths off the UI thread and hands each non-null result to a callback
 * together with its ImageView. Each begin method creates a new LoadBitmapAsynk. The scaled variant
 * passes a target size, which switches decoding to UserImageUtil.getMediaStoreScaledBitmap instead
 * of UserImageUtil.getLocalBitmap. The task decodes the given paths in turn but keeps only one
 * bitmap, then calls back on the UI thread.
 */
package com.user.common.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;

public class UserImageLoadUtil {

    public void beginLoadBitmap(ImageView img ,UserImageCallBack callBack , Context context ,String... param){
        LoadBitmapAsynk loadBitAsynk = new LoadBitmapAsynk(img , callBack,context);
        // An AsyncTask can execute only once, so every call creates a new task; execute must be
        // called from the UI thread.
        loadBitAsynk.execute(param);
    }
    
    //按屏幕宽高大小来大约缩放图片
    public void beginLoadScaledBitmap(ImageView img ,UserImageCallBack callBack , Context context ,int defaultWidth,int defaultHeight ,String... param){
        LoadBitmapAsynk loadBitAsynk = new LoadBitmapAsynk(img , callBack,context,defaultWidth,defaultHeight);
        loadBitAsynk.execute(param);
    }
    
    public class LoadBitmapAsynk extends AsyncTask<String, Integer, Bitmap>{
        private ImageView imageView;
        private UserImageCallBack callBack;
        private Context context;
        /**
         * Set only by the size-taking constructor, where it selects scaled decoding.
         */
        private boolean mIsScaled = false;
        private int defaultWidth;
        private int defaultHeight;

        LoadBitmapAsynk(ImageView imageView ,UserImageCallBack callBack , Context context){
            this.imageView =imageView;
            this.callBack = callBack;
            this.context = context;
        }
        
        LoadBitmapAsynk(ImageView imageView ,UserImageCallBack callBack , Context context,int defaultWidth,int defaultHeight){
            this.imageView =imageView;
            this.callBack = callBack;
            this.context = context;
            this.defaultWidth = defaultWidth;
            this.defaultHeight = defaultHeight;
            mIsScaled = true;
        }
        
        @Override
        protected Bitmap doInBackground(String... args) {
            Bitmap bitmap = null;
            try {
                if (args != null) {
                    // Each path overwrites the previous result, so only the last path's bitmap is
                    // returned; an empty args array returns null.
                    for(int i=0 ;i<args.length;i++){
                        if(mIsScaled){
                            bitmap = UserImageUtil.getMediaStoreScaledBitmap(context, Uri.fromFile(new File(args[i])),defaultWidth,defaultHeight);
                        }else{
                            bitmap = UserImageUtil.getLocalBitmap(context, args[i]); 
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null result never reaches the callback.
            if (result != null) {
                callBack.onImageLoadFinished(imageView , result);
            }
        }
    }
    
}
