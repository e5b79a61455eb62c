/*
 * Supplies a gallery of preview images built from a list of image URLs. Each position gets its own
 * ImageView, created on first request and kept in mImages, so views are never recycled. The shared
 * loader fills each view with a reflected bitmap through a callback. onDestroy passes every loaded
 * bitmap to AppUtils.recycleBitmapCache.
 */
package com.garvalia.imagestar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.utils.AppUtils;
import com.garvalia.imagestar.utils.common.ImageReflectCallBack;

import java.util.ArrayList;
import java.util.List;

public class PreviewImageAdapter extends BaseAdapter {
	private static final String TAG = "PreviewImageAdapter";
    private ImageView[] mImages;
    private int mCount;
	private Context mContext;
	private List<String> urls= new ArrayList<String>();
	
	/**
	 * 
	 * @param c
	 * @param urls of bitmap
	 */
    public PreviewImageAdapter(Context c, List<String> urls) {
       mContext = c;
       updateList(urls);
   }
    
    private void updateList(List<String> urls) {
		// This appends to the field, while mCount takes the argument's size; the two agree only
		// because the field starts empty when the constructor calls this.
		this.urls.addAll(urls);
		mCount = urls.size();
		// With no URLs mImages stays null, but getCount then returns 0, so no position is ever
		// requested.
		if (mCount > 0) {
			mImages = new ImageView[mCount];
		}
	}
	    
   public int getCount() {
       return mCount;
   }
   
   public Object getItem(int position) {
       return mImages[position];
   }

   public long getItemId(int position) {
       return position;
   }
   
   public View getView(int position, View convertView, ViewGroup parent) {
       // convertView is ignored: the per-position ImageView is returned even before its bitmap has
       // arrived.
       loadData(position);
       return mImages[position];
   }

   /**
    * getScale
    */
   public float getScale(boolean focused, int offset) {
       /* Formula: 1 / (2 ^ offset) */
       return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));
   }
   
   private void loadData(int position) {
       // Loading starts only once per position; later calls reuse the same view.
       if(mImages[position] == null) {
           mImages[position] = new ImageView(mContext);
           UserApplication.sImageScanUtil.beginLoadReflectBitmap(mImages[position], 
        		   new ImgCallBackListener(position), urls.get(position));
       }
   }

   /**
    * ImgCallBackListener list
    *
    */
   public class ImgCallBackListener implements ImageReflectCallBack {
   	
   	int num;

   	public ImgCallBackListener(int num) {
			super();
			this.num = num;
		}

		@Override
		public void resultImgCall(ImageView imageView, Bitmap bitmap,
				Gallery.LayoutParams params) {
			imageView.setImageBitmap(bitmap);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Stores the view the callback received, replacing the array entry if the loader hands
			// back a different view.
			mImages[num] = imageView;
		}
   }
   
   public void onDestroy(){
       if(mImages != null){
           for(ImageView iv : mImages){
               if(iv != null){
                   // Views whose drawable is still null, because loading has not finished, are
                   // skipped.
                   BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
                   if(bd != null){
                	   AppUtils.recycleBitmapCache(bd.getBitmap());
                   }
               }
           }
       }
   }
}
