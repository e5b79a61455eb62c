/*
 * A view that draws a custom bitmap, cropped to the view's aspect ratio, with an overlay bitmap on
 * top. setCustomImg runs directly or on a background thread through ProcessImageTask. It loads the
 * custom image from a file path or falls back to a default resource, loads the overlay resource,
 * and fills srcRect and desRect. When the task finishes, the view is invalidated and the listener
 * is told. onDraw and getViewImage draw both layers with the same rectangles, so setCustomImg must
 * have run before either is used.
 */
package com.prilario.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.garvalia.imagestar.utils.AppUtils;

public class CustomHeartRectImgView extends View{
	private static final String TAG = "CustomHeartRectImgView";
	private Context mContext;
	private Bitmap bmpCustom = null;//自定义图像（指定路径的图片或默认图）
	private Bitmap bmpHeart = null;//覆盖在自定义图像上层的遮罩图
	private Surface surface;
	/**
	 * The target area (0, 0, viewW, viewH); it is also the source rect of the overlay, so the
	 * overlay's own top-left viewW×viewH region is drawn unscaled.
	 */
	private Rect desRect = new Rect();
	/**
	 * The crop of bmpCustom, anchored at its top-left, whose aspect ratio matches the view.
	 */
	private Rect srcRect = new Rect();
	
	//取图像渲染完成事件监听
	private OnFinishDealImageListener mDealImageListener;
	
	//外部使用该事件
	public interface OnFinishDealImageListener{
		/**
		 * Called from ProcessImageTask.onPostExecute on the UI thread once the bitmaps and rects
		 * are ready.
		 */
		public abstract void onFinishDealImage();
	}
	
    /**
     * The fields are not cleared, so onDraw and getViewImage still refer to the same bitmap
     * objects afterwards.
     */
    public void recycleBitmap(){	//destroy bitmap!
		AppUtils.recycleBitmapCache(bmpCustom);
		AppUtils.recycleBitmapCache(bmpHeart);
	}
	private class Surface{
		public Paint imgPaint;
		
		public Surface() {
			imgPaint = new Paint();
			// Anti-aliasing applies to both layers, since each draw call uses this paint.
			imgPaint.setAntiAlias(true);
		}
	}
	
	public CustomHeartRectImgView(Context context) {
		super(context);
		mContext = context;
		surface = new Surface();
	}
	
	public CustomHeartRectImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		surface = new Surface();
	}
	
	//处理大图，防止OOM
	private Bitmap getOptimistRes(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 takes 2 bytes per pixel, half of ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		
		// try-with-resources closes the raw stream; an IOException gives null, and decodeStream
		// also gives null if decoding fails.
		try (InputStream is = mContext.getResources().openRawResource(resId)) {
			return BitmapFactory.decodeStream(is, null, opt);
		} catch (IOException e) {
			return null;
		}
	}
	
	//将两层图像合成到一张新位图
	public Bitmap getViewImage(){
		Canvas canvas = new Canvas(); 
		// The output takes the overlay's size and, through getBitmapConfig, a config matching the
		// overlay.
		Bitmap tmpBmp = Bitmap.createBitmap(bmpHeart.getWidth(),
				bmpHeart.getHeight(), getBitmapConfig(bmpHeart));
		
		canvas.setBitmap(tmpBmp);
		// Uses the same rects and order as onDraw, so the composed bitmap matches what is shown on
		// screen.
		canvas.drawBitmap(bmpCustom, srcRect, desRect, surface.imgPaint);
		canvas.drawBitmap(bmpHeart, desRect, desRect, surface.imgPaint);
		
		// Detaches the canvas from tmpBmp before it is returned.
		canvas.setBitmap(null);
		
		return tmpBmp;
	}
	
	public String getViewImagePath(){
		Bitmap tmpBmp = getViewImage();
		return AppUtils.saveBitmap(tmpBmp);
	}
	
	/**
	 * Maps the overlay's config to one for the new bitmap, e.g. RGB_565 stays RGB_565; a null
	 * config or any other config gives ARGB_8888.
	 */
	private Bitmap.Config getBitmapConfig(Bitmap bmp) {
		Bitmap.Config newConfig = Bitmap.Config.ARGB_8888;
		Bitmap.Config config = bmp.getConfig();
		if (config != null) {
			switch (config) {
			case RGB_565:
				newConfig = Bitmap.Config.RGB_565;
				break;
			case ALPHA_8:
				newConfig = Bitmap.Config.ALPHA_8;
				break;
			default:
				newConfig= Bitmap.Config.ARGB_8888;
				break;
			}
		}
		return newConfig;
	}
	
	public void setCustomImgTask(int heartId, int defaultId, String path, int viewW, int viewH)
	{
		// Arguments are packed in the order heartId, defaultId, path, viewW, viewH; doInBackground
		// reads them back by index, so the order must stay the same.
		new ProcessImageTask().execute(new Object[]{
				heartId, defaultId, path, viewW, viewH});
	}
	
	public void setCustomImg(int heartId,int defaultId,String path, int viewW, int viewH){
		// path must not be null; an empty path, or one that does not decode, selects the default
		// resource.
		if(path.isEmpty()){
			//没有图片路径时使用默认图片
			bmpCustom = getOptimistRes(defaultId);
		}else{
			Log.d(TAG, "setCustomImg path is not empty");
			bmpCustom = getBitmapByImgPath(path, viewW, viewH);
			if(bmpCustom == null){
				bmpCustom = getOptimistRes(defaultId);
			}
		}
		
		bmpHeart = getOptimistRes(heartId);
		
		float viewScale = (float) viewW / viewH;
		float imgScale = (float) bmpCustom.getWidth() / bmpCustom.getHeight();
		//图像宽高比不小于视图宽高比，则以图像的高度为基准以视图宽高比截取宽度，再缩放到视图大小
		if(viewScale <= imgScale){
			srcRect.left = 0;
			srcRect.top = 0;
			srcRect.right = (bmpCustom.getHeight() * viewW / viewH);
			srcRect.bottom = bmpCustom.getHeight();
		}else{//图像宽高比小于视图宽高比，则以图像的宽度为基准以视图宽高比截取高度，再缩放到视图大小
			srcRect.left = 0;
			srcRect.top = 0;
			srcRect.right = bmpCustom.getWidth();
			srcRect.bottom = bmpCustom.getWidth() * viewH / viewW;
		}
		
		// The destination always covers the full requested view size, regardless of the image.
		desRect.left = 0;
		desRect.top = 0;
		desRect.right = viewW;
		desRect.bottom = viewH;
		
	}
	
	public void setDealImageListener(OnFinishDealImageListener dealImageListener)
	{
		mDealImageListener = dealImageListener;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	private Bitmap getBitmapByImgPath(String path, int viewW, int viewH)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass decodes only the bounds, filling outWidth and outHeight without
		// allocating pixels.
		opts.inJustDecodeBounds = true;
		
		BitmapFactory.decodeFile(path, opts);
		int imgOriWidth = opts.outWidth, imgOriHeight = opts.outHeight;
		int scale = 1;
		
		// Integer division, e.g. a 3000×2000 image for a 400×300 view gives scaleX 7 and scaleY 6,
		// and the smaller, 6, is used. An image smaller than the view gives 0, which inSampleSize
		// treats as 1.
		int scaleX = imgOriWidth / viewW, scaleY = imgOriHeight / viewH;
		
		//取较小的缩放倍数
		if(scaleX >= scaleY && scaleX >= 1)
		{
			scale = scaleY;
		}else if(scaleX <= scaleY && scaleY >= 1)
		{
			scale = scaleX;
		}
		
		opts.inJustDecodeBounds = false;
		// The decoder rounds inSampleSize down to a power of two, so 6 actually decodes at 1/4
		// size.
		opts.inSampleSize = scale;
		
		// Returns null when the file cannot be decoded; setCustomImg then falls back to the
		// default resource.
		return BitmapFactory.decodeFile(path, opts);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth=MeasureSpec.getSize(widthMeasureSpec);  
	    int parentHeight=MeasureSpec.getSize(heightMeasureSpec);  
	    // super.onMeasure below sets the measured size again from the same specs.
	    this.setMeasuredDimension(parentWidth, parentHeight);  
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	public class ProcessImageTask extends AsyncTask<Object, Void, Void>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public Void doInBackground(Object... params) {
			// Unpacks by the index order that setCustomImgTask uses.
			int heartId = (Integer)params[0], defaultId = (Integer)params[1], viewW = (Integer)params[3],
					viewH = (Integer)params[4];
			String path = (String)params[2];
			// Runs on the background thread and writes the bitmap and rect fields that onDraw
			// reads on the UI thread.
			setCustomImg(heartId, defaultId, path, viewW, viewH);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Redraws with the newly loaded bitmaps before notifying the listener.
			invalidate();
			
			if(mDealImageListener != null)
				mDealImageListener.onFinishDealImage();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Any exception while drawing, for instance before the bitmaps are loaded, is logged
		// rather than thrown.
		try{
			//绘制顺序：先绘制下层，再绘制上层，即上层覆盖下层
			canvas.drawBitmap(bmpCustom, srcRect, desRect, surface.imgPaint);
			// Drawn second so the overlay covers the custom image; the same source and destination
			// rect means it is not scaled.
			canvas.drawBitmap(bmpHeart, desRect, desRect, surface.imgPaint);
			super.onDraw(canvas);
		} catch(Exception err){
			Log.d(TAG, "##CustomHeartRectImgView->onDraw err=" + err);
		}
	}
}
