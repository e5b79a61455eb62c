/*
 * Shows a photo under a fixed-aspect crop frame, lets the user rotate, mirror and filter it, and
 * writes the cropped result to a file. When the view is sized, the crop box is fitted into the
 * view. The file at imgPath is decoded and scaled so it covers that box. Rotations and mirrors
 * change that preview and are recorded in actionRecord, while the chosen filter position lives in
 * filterActionType. Saving replays those records on a fresh decode of the file, maps the on-screen
 * crop box onto it, applies the filter and saves, then rebuilds the month preview for calendar
 * products before finishing the activity. setImagePath and setCropSize must be called before the
 * view is first sized, since doSizeChanged decodes the file and fits the box from them.
 */
package com.prilario.control;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;

import com.davemorrissey.labs.subscaleview.ScaleImageView;
import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.adapter.PicFilterAdapter;
import com.garvalia.imagestar.child.EditPicActivity;
import com.garvalia.imagestar.model.CalendarModel;
import com.garvalia.imagestar.model.web.ResponseMBInfoModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppImageCache;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.AppUtils;
import com.garvalia.imagestar.utils.UserImageScanUtils;
import com.garvalia.imagestar.utils.web.UserGsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import cn.trinea.android.common.entity.CacheObject;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class PicFilterView extends ScaleImageView {
	private static final String TAG = "PicFilterView";
	/**
	 * Passed to setMaxScale as the largest zoom the user can reach.
	 */
	private static final int MAX_SCALE = 3;
	
	private Context mContext;
	/**
	 * Bitmap currently shown; rotation, mirror and filter steps replace it and hand the previous
	 * one to recycleBitmapCache.
	 */
	private Bitmap viewBmp;
	
	private int viewWidth = 0;
	private int viewHeight = 0;
	
	/**
	 * Requested crop size; computeCropRect keeps it as is when it fits the view, otherwise only
	 * its aspect ratio is used.
	 */
	private int needCropW = 0;
	private int needCropH = 0;
	/**
	 * Cumulative user rotation in degrees, stepping 0, -90, -180, -270 and back to 0, because
	 * Java's % keeps the sign and -360 % 360 is 0.
	 */
	private int orientationDegree = 0;
	
	private String imgPath;
	private ProgressDialog dialog;
	
	private Surface surface;
	private PicFilterAdapter picFilterAdapter;	
	/**
	 * Unfiltered base that every filter is applied to, so a second filter replaces the first
	 * instead of stacking on it. It is created from viewBmp on the first filter and released by
	 * rotationBitmap.
	 */
	private Bitmap taskBmp = null;
	/**
	 * Non-null while a filter task runs; cleared in its onPostExecute.
	 */
	private ProcessFilterImageTask mFilterImageTask;
	
	/**
	 * The current filter as an adapter position in value: 0 means no filter, n means adapter item
	 * n-1.
	 */
	ActionType filterActionType = new ActionType();
	
	/**
	 * One edit step: action is FILTER, ROTATE or MIRROR; value is the filter position or the
	 * cumulative rotation, and stays 0 for mirrors.
	 */
	class ActionType{		
		static final String FILTER = "filter";
		static final String ROTATE = "rotate";
		static final String MIRROR = "mirror";
		
		public String action = "";
		public int value = 0;

		public ActionType() {				
		}
	}
	
	/**
	 * ROTATE and MIRROR steps since the last rotation, which clears it; SaveEditBitmap replays
	 * them on the full image.
	 */
	private ArrayList<ActionType> actionRecord = new ArrayList<ActionType>();
	/**
	 * True when viewBmp has been flipped an odd number of times since taskBmp was last brought in
	 * line with it, so taskBmp must be flipped once before it is used again.
	 */
	private boolean isNeedRecoveryMirror = false;
	/**
	 * Earlier edit output, deleted by SaveBitmap before the new file is written.
	 */
	private String lastPath;

	public PicFilterView(Context context) {
		super(context);
		
		mContext = context;
		
		surface = new Surface();
		
		filterActionType.action = ActionType.FILTER;
		filterActionType.value = 0;
	}
	
	public PicFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		
		surface = new Surface();
		
		filterActionType.action = ActionType.FILTER;
		filterActionType.value = 0;
	}
	
	public void setImagePath(String path){
		imgPath = path;
	}
	
	public void setCropSize(int w, int h){
		needCropW = w;
		needCropH = h;
		
	}
	
	/**
	 * Redoes the whole sizing pass for the current size, decoding the file again, so a changed
	 * path or crop size takes effect.
	 */
	public void refreshUI(){
		doSizeChanged(viewWidth, viewHeight);
		invalidate();
	}
	
	@Override  
	protected void onFinishInflate() {  
		super.onFinishInflate();  
	}  
  
	protected void onSizeChanged (int w, int h, int oldw, int oldh){
		doSizeChanged(w, h);
		
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	private void doSizeChanged(int w, int h){
		viewWidth = w;
		viewHeight = h;
		
		// The crop box size in view pixels, later centred in the view.
		Point pt = computeCropRect(viewWidth, viewHeight, needCropW, needCropH);
		cropWidth = pt.x;
		cropHeight = pt.y;
		
		// Must come after the crop size is known, because the preview is scaled to cover cropWidth
		// x cropHeight.
		generateViewBitmap();
		
		// Centres the crop box and places the image's top-left at the box's top-left.
		cropLeft = (viewWidth - cropWidth) / 2;
		cropTop = (viewHeight - cropHeight) / 2;
		
		picLeft = cropLeft;
		picTop = cropTop;
		
		setImageBitmap(viewBmp);
		
		setMinimumScaleType(2); 
		setPanLimit(3);
		setDoubleTapZoomStyle(3);
		setMaxScale(MAX_SCALE);
	}
	
	/**
	 * Fits a box with the aspect of fixW x fixH inside showW x showH, and keeps the requested size
	 * when it fits both ways. Example: view 1080x1600 and crop 2000x1500 take the second branch,
	 * giving w = 1080 and h = 1080*1500/2000 = 810. A crop of 800x600 in the same view comes back
	 * unchanged. Integer division truncates.
	 */
	private Point computeCropRect(int showW, int showH, int fixW, int fixH){
		int w = 0;
		int h = 0;
		
		// When both sides overflow, the tighter ratio decides: viewScale <= needScale means the
		// width is the limit.
		if((fixW >= showW && fixH >= showH)){
			float viewScale = (float)showW / (float)showH;
			float needScale = (float)fixW / (float)fixH;
			if(viewScale <= needScale){
				w = showW;
				h = w * fixH / fixW;
			}else{
				h = showH;
				w = h * fixW / fixH;
			}
		}else if(fixW >= showW && fixH < showH){
			w = showW;
			h = w * fixH / fixW;
		}else if(fixW < showW && fixH >= showH){
			h = showH;
			w = h * fixW / fixH;
		}else{
			w = fixW;
			h = fixH;
		}
		
		return new Point(w, h);
	}
	
	/**
	 * Decodes the file with the sample size from getOOMCompress, turns it upright with
	 * rotateCameraImage, then scales it uniformly to just cover the crop box. It sets imgShowWidth
	 * and imgShowHeight, which SaveEditBitmap uses to map the crop back onto the full image.
	 */
	private void generateViewBitmap(){
		
		BitmapFactory.Options opts = new BitmapFactory.Options(); 
	    opts.inJustDecodeBounds = false; 
	    opts.inSampleSize = UserImageScanUtils.getOOMCompress(mContext, imgPath); 
	    Bitmap tmp = BitmapFactory.decodeFile(imgPath, opts); 
		tmp = UserImageScanUtils.rotateCameraImage(imgPath, tmp);
		
		int w = tmp.getWidth();
		int h = tmp.getHeight();
		
		Point pt = computeShowImgRect(cropWidth, cropHeight, w, h);
		int loadW = pt.x;
		
		//先对图片进行预加载
		Matrix matrixScale = new Matrix();
		// Only the width of the result is used; one factor for both axes keeps the aspect ratio.
		float scaleF = (float)loadW / (float)w;
		matrixScale.postScale(scaleF, scaleF);
		viewBmp = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrixScale, true);
		
		imgShowWidth = viewBmp.getWidth();
		imgShowHeight = viewBmp.getHeight();
		
		Log.d("recycle", "Edit generateViewBitmap recycleBitmapCache(tmp, viewBmp)"); 
        // Both bitmaps are passed because createBitmap can hand back its own source when the
        // transform changes nothing.
        AppUtils.recycleBitmapCache(tmp, viewBmp);
	}
	
	/**
	 * Gives the size at which an imgW x imgH image covers a hintRectW x hintRectH box with its
	 * aspect kept: one side equals the box and the other is at least as long. Example: box
	 * 1080x810 and image 3000x4000, both larger, give hintRectScale 1.33 >= imgScale 0.75, so w =
	 * 1080 and h = 1080*4000/3000 = 1440.
	 */
	private Point computeShowImgRect(int hintRectW, int hintRectH,
			int imgW, int imgH){
		int w = 0;
		int h = 0;
		
		if((imgW >= hintRectW && imgH >= hintRectH) || imgW < hintRectW && imgH < hintRectH){
			float hintRectScale = (float)hintRectW / (float)hintRectH;
			float imgScale = (float)imgW / (float)imgH;
			if(hintRectScale >= imgScale){
				w = hintRectW;
				h = w * imgH / imgW;
			}else{
				h = hintRectH;
				w = h * imgW / imgH;			}
		}else if(imgW >= hintRectW && imgH < hintRectH){
			h = hintRectH;
			w = h * imgW / imgH;
		}else if(imgW < hintRectW && imgH >= hintRectH){
			w = hintRectW;
			h = w * imgH / imgW;
		}
		
		return new Point(w, h);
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
		//强制当前View为MatchParent
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		this.setMeasuredDimension(parentWidth, parentHeight);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Draws the image through the parent, then the mask and frame on top; drawing exceptions are
	 * logged instead of thrown.
	 */
	protected void onDraw(Canvas canvas) {
		try{
			super.onDraw(canvas);

			DrawCropRect(canvas);
		}catch(RuntimeException err){
			Log.w(TAG, "onDraw ex:", err);
		}catch(Exception err){
			Log.w(TAG, "onDraw ex:", err);
		}
	}
	
	/**
	 * Darkens everything outside the crop box with four rectangles: full-width strips above and
	 * below, and side strips between them. The box is then outlined with white lines.
	 */
	private void DrawCropRect(Canvas canvas){
		canvas.drawRect(new Rect(0, 0, viewWidth, cropTop), surface.rectPaint);
		canvas.drawRect(new Rect(0, cropTop + cropHeight, viewWidth, viewHeight), surface.rectPaint);
		canvas.drawRect(new Rect(0, cropTop, cropLeft, cropHeight + cropTop), surface.rectPaint);
		canvas.drawRect(new Rect(cropLeft + cropWidth, cropTop, viewWidth, cropTop + cropHeight), surface.rectPaint);
		
		canvas.drawLine(cropLeft, cropTop, cropLeft + cropWidth, cropTop, surface.centerRectPaint);
		canvas.drawLine(cropLeft, cropTop + cropHeight, cropLeft + cropWidth, cropTop + cropHeight, surface.centerRectPaint);
		canvas.drawLine(cropLeft, cropTop, cropLeft, cropTop + cropHeight, surface.centerRectPaint);
		canvas.drawLine(cropLeft + cropWidth, cropTop, cropLeft + cropWidth, cropTop + cropHeight, surface.centerRectPaint);
	}
	
	/**
	 * Only the preview is released; taskBmp is left as it is.
	 */
	public void Clear(){
		if((viewBmp != null) && (!viewBmp.isRecycled())){
				viewBmp.recycle();
				viewBmp = null;
				
				System.gc();
		}
	}
	
	private void showDealDialog(){
		// Indeterminate and not cancelable, so the spinner stays until hideDealDialog.
		dialog = ProgressDialog.show(mContext, mContext.getText(R.string.hint), mContext.getText(R.string.dealing), true,false);
	}
	
	private void hideDealDialog(){
		if((dialog!=null) && (dialog.isShowing())){
			dialog.dismiss();
		}
		// Invalidates so the crop overlay is redrawn once the dialog has gone.
		invalidate();
	}
	
	/**
	 * The position is stored before any work starts, so SaveEditBitmap applies the same filter to
	 * the full image.
	 */
	public void setGPUImageFilter(int pos, PicFilterAdapter pfa) {
		picFilterAdapter = pfa;
		filterActionType.value = pos;
		if(pos > 0){
			doFilterImageTask(pos);
		}else{
			resetFilterImage();
		}
	}
	
	private void doFilterImageTask(int pos){
		// Only one filter task runs at a time; a request made meanwhile is logged and not queued.
		if(mFilterImageTask != null){
			Log.d(TAG, "mFilterImageTask busy");
		}else{
			showDealDialog();
			// Position n maps to adapter item n-1 because position 0 is the no-filter entry.
			GPUImageFilter filter = (GPUImageFilter)picFilterAdapter.getItem(pos-1);
			mFilterImageTask = new ProcessFilterImageTask(mContext, filter);
			mFilterImageTask.execute();
		}
	}
	
	private void resetFilterImage(){
		// Restores the unfiltered copy, flipped to match the current mirror state; a copy is shown
		// so taskBmp stays usable for the next filter. A rotation recycles taskBmp and has already
		// dropped the filter, so there is nothing to restore then.
		if(taskBmp != null && !taskBmp.isRecycled()){
			if(!taskBmp.sameAs(viewBmp)){
				Log.d(TAG, "resetFilterImage");
				if(isNeedRecoveryMirror){
					taskBmp = recoverCurrentMirror(taskBmp);
					isNeedRecoveryMirror = false;
				}
				viewBmp = taskBmp.copy(taskBmp.getConfig(), true);
				setImageBitmap(viewBmp, getState());
			}
		}
	}
	
	/**
	 * Returns a horizontally flipped copy and hands the input to recycleBitmapCache; a null or
	 * recycled input is returned as is, with a warning.
	 */
	private Bitmap recoverCurrentMirror(Bitmap tmp){
		Bitmap mirrorBmp = null;
		if((tmp != null) && (!tmp.isRecycled())){
			Matrix mirrorMatrix = new Matrix();
			mirrorMatrix.postScale(-1f, 1f);
			mirrorBmp = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), mirrorMatrix, true);
			
			Log.d("recycle", "Edit recoverCurrentMirror recycleBitmapCache(tmp, mirrorBmp)"); 
			AppUtils.recycleBitmapCache(tmp, mirrorBmp);
		}else{
			Log.w(TAG, "recoverCurrentMirror filter bmp is null or recycled");
			mirrorBmp = tmp;
		}
		
		return mirrorBmp;
	}
	
	/**
	 * Asks before a rotation that will drop mirrors and the filter; only the positive button
	 * rotates.
	 */
	protected void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("旋转后，已有的操作将消失，是否继续？");
		builder.setTitle("提示");
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				rotationBitmap();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}
	
	/**
	 * Rotates at once when every recorded step is a rotation and no filter is set, since nothing
	 * would be lost; otherwise it asks first. Example: a record of [ROTATE, MIRROR] gives count 1
	 * against size 2, so the dialog shows.
	 */
	public void doRotationBitmap(){
		int count = 0;
		for(int i = 0; i < actionRecord.size(); i ++){
			if((actionRecord.get(i).action.compareTo(ActionType.ROTATE) == 0)){
				count ++;
			}
		}
		
		if((actionRecord.size() > 0 && (count != actionRecord.size())) || (filterActionType.value != 0)){
			showDialog();
		}else{
			rotationBitmap();
		}
		
	}
	
	/**
	 * Rebuilds the preview from the file instead of rotating viewBmp, so earlier mirrors and the
	 * filter are lost; that is why the record and filter position are cleared first. Errors,
	 * out-of-memory included, are swallowed, and whatever was cleared before a failure stays
	 * cleared.
	 */
	public void rotationBitmap(){ 
		try{
			//释放原来的缓存
			AppUtils.recycleBitmapCache(taskBmp);
			actionRecord.clear();
			filterActionType.value = 0;
			
			BitmapFactory.Options opts = new BitmapFactory.Options(); 
		    opts.inJustDecodeBounds = false; 
		    opts.inSampleSize = UserImageScanUtils.getOOMCompress(mContext, imgPath);
		    Bitmap oriBmp = BitmapFactory.decodeFile(imgPath, opts); 
		    
		    //读取拍照图片的原始旋转角度
		    int oriDegree = UserImageScanUtils.readPictureDegree(imgPath);
		    
			Matrix rotateMatrix = new Matrix();
			orientationDegree -= 90;
			orientationDegree = orientationDegree % 360;
			// The EXIF angle from readPictureDegree is added each time because the bitmap is
			// decoded afresh. Example: a file stored at 90 after two taps gives orientationDegree
			// -180, so the total rotation is -90.
			rotateMatrix.setRotate(orientationDegree + oriDegree, oriBmp.getWidth() / 2.0f, oriBmp.getHeight() / 2.0f);
			Bitmap rotateBmp = Bitmap.createBitmap(oriBmp, 0, 0, oriBmp.getWidth(), oriBmp.getHeight(), rotateMatrix, true);
			
			Log.d("recycle", "Edit rotationBitmap recycleBitmapCache(oriBmp, rotateBmp)"); 
			AppUtils.recycleBitmapCache(oriBmp, rotateBmp);

			
			//先对图片进行预加载
			Matrix matrixScale = new Matrix();
			int w = rotateBmp.getWidth();
			int h = rotateBmp.getHeight();
			// Same cover scaling as generateViewBitmap, so the new orientation still fills the
			// crop box.
			Point pt = computeShowImgRect(cropWidth, cropHeight, w, h);
			float scaleF = (float)pt.x / (float)w;
			matrixScale.postScale(scaleF, scaleF);
			Bitmap scaleBmp = Bitmap.createBitmap(rotateBmp, 0, 0, rotateBmp.getWidth(), rotateBmp.getHeight(), matrixScale, true);
			
			Log.d("recycle", "Edit rotationBitmap recycleBitmapCache(rotateBmp, scaleBmp)"); 
			AppUtils.recycleBitmapCache(rotateBmp, scaleBmp);
			// The old preview is released only after its replacement exists.
			AppUtils.recycleBitmapCache(viewBmp);
			viewBmp = scaleBmp;
			
			imgShowWidth = viewBmp.getWidth();
			imgShowHeight = viewBmp.getHeight();
			
			// Resets the position so the image lines up with the crop box again.
			cropLeft = (viewWidth - cropWidth) / 2;
			cropTop = (viewHeight - cropHeight) / 2;
			
			picLeft = cropLeft;
			picTop = cropTop;
			
			setImageBitmap(viewBmp);
			
			ActionType at = new ActionType();
			at.action = ActionType.ROTATE;
			// The value is cumulative, so only the latest ROTATE entry matters when saving.
			at.value = orientationDegree;
			actionRecord.add(at);
		}catch(OutOfMemoryError err){
		}catch(RuntimeException err){
		}catch(Exception err){
		}
	}
	
	/**
	 * Flips the current preview, filter included, and keeps zoom and pan through getState().
	 * taskBmp is not touched, and isNeedRecoveryMirror tracks that difference. A failure is logged
	 * and leaves the record and flag unchanged.
	 */
	public void doMirrorBitmap(){ 
		Matrix m = new Matrix();
		m.postScale(-1f, 1f);
		try{
			Bitmap tmpBmp = Bitmap.createBitmap(viewBmp, 0, 0, viewBmp.getWidth(), viewBmp.getHeight(), m, true);
			
			Log.d("recycle", "Edit doMirrorBitmap recycleBitmapCache(viewBmp, tmpBmp)"); 
			AppUtils.recycleBitmapCache(viewBmp, tmpBmp);
			viewBmp = tmpBmp;
			
			setImageBitmap(viewBmp, getState());
			ActionType at = new ActionType();
			at.action = ActionType.MIRROR;
			actionRecord.add(at);
			isNeedRecoveryMirror = !isNeedRecoveryMirror;
		}catch(OutOfMemoryError ex){
			Log.w(TAG, "MirrorBitmap ex:", ex);
		}catch(RuntimeException ex){
			Log.w(TAG, "MirrorBitmap ex:", ex);
		}catch(Exception ex){
			Log.w(TAG, "MirrorBitmap ex:", ex);
		}
	}
	
	/**
	 * Runs on the saveBmpTask worker thread. It replays the edits on a fresh decode in the order
	 * rotate, then mirror. That matches the record, because a rotation clears it and so every
	 * recorded mirror came after the last rotation. It then maps the crop box into that bitmap,
	 * crops, filters and saves. Any exception is logged and nothing is saved.
	 */
	private void SaveEditBitmap(){
		try{
			boolean isRotate = false;
			int rotateDegree = 0;
			int mirrorCount = 0;
			for(int i = 0; i < actionRecord.size(); i ++){
				ActionType at = actionRecord.get(i);
				if(at.action.compareTo(ActionType.ROTATE) == 0){
					isRotate = true;
					// Later ROTATE entries overwrite earlier ones, which is fine since each value
					// is already cumulative.
					rotateDegree = at.value;
				}
				if(at.action.compareTo(ActionType.MIRROR) == 0){
					mirrorCount ++;
				}
			}
			
			BitmapFactory.Options opts = new BitmapFactory.Options(); 
		    opts.inJustDecodeBounds = false; 
		    opts.inSampleSize = UserImageScanUtils.getOOMCompress(mContext, imgPath);
		    Bitmap oriBmp = BitmapFactory.decodeFile(imgPath, opts); 
		    
		    //读取拍照图片的原始旋转角度
		    int oriDegree = UserImageScanUtils.readPictureDegree(imgPath);
			
		    //是否旋转
			if(isRotate || (oriDegree != 0)){
				Matrix rotateMatrix = new Matrix();
				rotateMatrix.setRotate(rotateDegree + oriDegree, oriBmp.getWidth() / 2.0f, oriBmp.getHeight() / 2.0f);
				Bitmap rotateBmp = Bitmap.createBitmap(oriBmp, 0, 0, oriBmp.getWidth(), oriBmp.getHeight(), rotateMatrix, true);
				
				Log.d("recycle", "Edit SaveEditBitmap recycleBitmapCache(oriBmp, rotateBmp)"); 
				AppUtils.recycleBitmapCache(oriBmp, rotateBmp);
				oriBmp = rotateBmp;
			}
			
			//是否镜像翻转
			if(mirrorCount % 2 != 0){
				Matrix mirrorMatrix = new Matrix();
				mirrorMatrix.postScale(-1f, 1f);
				Bitmap mirrorBmp = Bitmap.createBitmap(oriBmp, 0, 0, oriBmp.getWidth(), oriBmp.getHeight(), mirrorMatrix, true);
				
				Log.d("recycle", "Edit SaveEditBitmap recycleBitmapCache(oriBmp, mirrorBmp)"); 
				AppUtils.recycleBitmapCache(oriBmp, mirrorBmp);
				oriBmp = mirrorBmp;
			}
			
			Rect rt = new Rect();
			// getTranslate gives where the image's top-left sits in the view; subtracting it from
			// the crop box gives the box in preview-bitmap pixels.
			PointF trans = getTranslate();
			picLeft = (int) trans.x;
			picTop = (int) trans.y;
			rt.left = cropLeft - picLeft;
			rt.top = cropTop - picTop;
			rt.bottom = rt.top + cropHeight;
			rt.right = rt.left + cropWidth;

			Log.d(TAG, "scale rect = " + UserGsonUtils.toJson(rt));
			
			Rect realrt = new Rect();
			int w = oriBmp.getWidth();
			// Converts preview pixels to decoded-file pixels by the width ratio. Example:
			// imgShowWidth 1080 and a 3000-wide bitmap give 2.78, so a box left of 100 maps to
			// 277.
			float scaleF = (float)w / (float)imgShowWidth;
			realrt.left = (int) (rt.left * scaleF);
			realrt.top = (int) (rt.top * scaleF);
			realrt.bottom = (int) (rt.bottom * scaleF);
			realrt.right = (int) (rt.right * scaleF);			
			
			Log.d(TAG, "real rect = " + UserGsonUtils.toJson(realrt));
			Log.d(TAG, "oriBmp w, h = " + oriBmp.getWidth() + ", " + oriBmp.getHeight());
			
			int resultW = realrt.width();
			int resultH = realrt.height();
			// Width and height are clamped to the bitmap, a box overshooting the right or bottom
			// edge is moved back inside, and left and top are clamped to zero.
			if(resultH > oriBmp.getHeight()){
				resultH = oriBmp.getHeight();
			}
			if(resultW > oriBmp.getWidth()){
				resultW = oriBmp.getWidth();
			}
			if(realrt.left + resultW > oriBmp.getWidth()){
				realrt.left = oriBmp.getWidth() - resultW;
			}
			if(realrt.top + resultH > oriBmp.getHeight()){
				realrt.top = oriBmp.getHeight() - resultH;
			}
			if(realrt.left < 0){
				realrt.left = 0;
			}
			if(realrt.top < 0){
				realrt.top = 0;
			}
			Bitmap crop = Bitmap.createBitmap(oriBmp, realrt.left, realrt.top, resultW, resultH);
			
			Log.d("recycle", "Edit SaveEditBitmap recycleBitmapCache(oriBmp, crop)"); 
			AppUtils.recycleBitmapCache(oriBmp, crop);
			
			
			
			// The filter runs on the cropped full-size bitmap; if it throws, the unfiltered crop
			// is saved.
			if(filterActionType.value != 0){
				try{
					GPUImageFilter filter = (GPUImageFilter)picFilterAdapter.getItem(filterActionType.value-1);
					crop = doGPUImageFilter(crop, filter);
				}catch(Exception err){
					Log.d(TAG, "filter err:", err);
				}
			}
			
			

			SaveBitmap(crop);
		}catch(Exception e){
			Log.w(TAG, "SaveBitmap ", e);
		}
	}
	
	/**
	 * Deletes the previous edit output, saves bmp and stores its path in
	 * AppConstants.editImgTmpPath. The calendar preview is rebuilt only when that file exists and
	 * the current product is a calendar.
	 */
	private void SaveBitmap(Bitmap bmp){    
		UserApplication.getInstance().deleteImage(lastPath);
		AppConstants.editImgTmpPath = AppUtils.saveBitmap(bmp);
		
		Log.d(TAG, "SaveBitmap " + AppConstants.editImgTmpPath);
		
		if(AppConstants.editImgTmpPath != null && !AppConstants.editImgTmpPath.isEmpty() && AppUtils.isFileExist(AppConstants.editImgTmpPath)){
			if(AppConstants.sCurrentProduct == AppConstants.StoreModuleProductType.PRODUCT_CALENDAR){
				Log.d(TAG, "calendar edit one image");
				savePriviewImage();
			}
		}
	}
	
    /**
     * Points the selected month's CalendarModel at the new edit, then rebuilds that month's
     * preview from its template info.
     */
    public void savePriviewImage(){
    	ResponseMBInfoModel monthModel = AppConstants.sImageSelected.mCalendarProduct.mMBContentModel.moban_info.get(AppConstants.sImageSelected.mMonth);
		CalendarModel cm = AppConstants.sImageSelected.mCalendarModelList.get(AppConstants.sImageSelected.mMonth);
		cm.imgPath = AppConstants.editImgTmpPath;
    	saveMonthPreview(monthModel, AppConstants.sImageSelected.mMonth);
    }
    
    /**
     * Builds the month preview on a canvas the size of the template image. The user photo goes
     * into the template's photo box, then the template is drawn on top over the whole canvas.
     * Nothing is written when the month is out of range or no template bitmap is found.
     */
    private void saveMonthPreview(ResponseMBInfoModel rmm, int month){
    	if((AppConstants.sImageSelected.mCalendarModelList == null) || (month >= AppConstants.sImageSelected.mCalendarModelList.size())){
    		return ;
    	}
		
		// farg5 to farg8 are fractions of the template's nswidth and nsheight, all parsed from
		// strings. Example: farg7 "0.8" with nswidth "1000" gives a photo box 800 wide.
		int w = (int)(Float.valueOf(rmm.farg7) * Integer.valueOf(rmm.nswidth));
		int h = (int)(Float.valueOf(rmm.farg8) * Integer.valueOf(rmm.nsheight));
		int leftMargin = (int)(Float.valueOf(rmm.farg5) * Integer.valueOf(rmm.nswidth));
		int topMargin = (int)(Float.valueOf(rmm.farg6) * Integer.valueOf(rmm.nsheight));
		                  
		//获取样板图中的模板图
		int resID = AppDataUtils.getImageDrawableId(rmm.cthum_name);
		Bitmap tailiBmp = null;
		// Uses a bundled drawable when one matches cthum_name, otherwise the copy in the image
		// cache, if it can be had.
		if(resID != 0){
			tailiBmp = getOptimistRes(resID);
		}else{
			StringBuilder url = new StringBuilder();
			url.append("http://www.picstore.example/productImages/mb_slt_img/").append(rmm.cthum_name);
			CacheObject<Bitmap> cached = AppImageCache.IMAGE_CACHE.get(url.toString());
			tailiBmp = cached != null ? cached.getData() : null;
		}
		
		if(tailiBmp != null){
			Canvas canvas = new Canvas();                  
			Bitmap tmpBmp = Bitmap.createBitmap(tailiBmp.getWidth(), tailiBmp.getHeight(), AppUtils.getBitmapConfig(tailiBmp));
			canvas.setBitmap(tmpBmp);
			
			CalendarModel cm = AppConstants.sImageSelected.mCalendarModelList.get(month);
			Bitmap userBmp = null;
			// Cover pages get no user photo, only the template.
			if(!cm.isCover){
				userBmp = AppUtils.loadUserBitmap(w, h, cm.imgPath);
				Rect userSrcR = new Rect(0, 0, w, h);
				Rect userDstR = new Rect(leftMargin, topMargin, leftMargin + w, topMargin + h);
				if(userBmp != null) canvas.drawBitmap(userBmp, userSrcR, userDstR, null);
			}
			
			Rect tailiSrcDstR = new Rect(0, 0, tailiBmp.getWidth(), tailiBmp.getHeight());
			// Drawn last so the template's own artwork lies over the photo.
			canvas.drawBitmap(tailiBmp, tailiSrcDstR, tailiSrcDstR, null);
			canvas.setBitmap(null);
			if(!cm.isCover){
				AppUtils.recycleBitmapCache(userBmp);
			}
			// A template from the image cache stays there for later previews.
			if(resID != 0){
				AppUtils.recycleBitmapCache(tailiBmp);
			}
			String path = savePreviewBitmap(month, tmpBmp);
			// The old preview file is deleted only after the new one has been saved.
			UserApplication.getInstance().deleteImage(cm.previewImgPath);
			cm.previewImgPath = path;
		}
    }
    
    /**
     * Decodes a raw resource at 2 bytes per pixel (RGB_565), with no alpha; an IOException gives
     * null, which saveMonthPreview treats as no template.
     */
    private Bitmap getOptimistRes(int resId){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		try(InputStream is = mContext.getResources().openRawResource(resId)){
			return BitmapFactory.decodeStream(is, null, opt);
		}catch(IOException e){
			return null;
		}
	}
    
    /**
     * Writes to the camera cache folder as "<month>_<uuid>.tmp"; returns an empty path when there
     * is no bitmap.
     */
    private String savePreviewBitmap(int month, Bitmap tmpBmp){
		String path = "";
	    if(tmpBmp != null){
	    	path = AppUtils.saveBitmap(AppConstants.DEFAULT_CAMERA_CACHE_FOLDER + "/" + (month) + "_" + AppUtils.getUUID() + ".tmp", tmpBmp);
	    }
	    return path;
	}
	
	/**
	 * editPath is kept so SaveBitmap can delete it once the new file is made; the dialog stays up
	 * until the task's onPostExecute, which also closes the activity.
	 */
	public void StartSaveBitmapTask(String editPath){
		showDealDialog();
		lastPath = editPath;
		new saveBmpTask(mContext).execute();
	}
			
	/**
	 * Overlay paints: a half-transparent black mask and a 2-pixel white frame line.
	 */
	private class Surface{
		private int rectColor = Color.parseColor("#7F000000");
		private int centerRectColor = Color.parseColor("#FFFFFFFF");
		
		public Paint rectPaint = null;
		public Paint centerRectPaint = null;
		
		public Surface() {
			rectPaint = new Paint(); 
	        rectPaint.setColor(rectColor);
	       
	        centerRectPaint = new Paint(); 
	        centerRectPaint.setColor(centerRectColor);
	        centerRectPaint.setStrokeWidth(2);
		}	
	}
	
    /**
     * The decode and crop run in doInBackground; onPostExecute, on the UI thread, hides the dialog
     * and finishes the activity whether or not saving worked.
     */
    public class saveBmpTask extends AsyncTask<Void, Void, String> {
    	public saveBmpTask(Context context){
			Log.d(TAG, "saveBmpTask deal");
		}
    	
    	@Override
    	protected void onPreExecute() {
    	    super.onPreExecute();
    	}
    	
		@Override
		public String doInBackground(Void... params) {
			SaveEditBitmap();
			return "";
		}

		@Override
		protected void onPostExecute(String result) {	
			hideDealDialog();
			closeActivity();
		}
	}
	    
	public class ProcessFilterImageTask extends AsyncTask<Void, Void, Bitmap> {
    	private GPUImageFilter filter;
    	public ProcessFilterImageTask(Context context, GPUImageFilter imageFilter){
			Log.d(TAG, "processImageTask deal");
			filter = imageFilter;
		}
		
		@Override
    	protected void onPreExecute() {
    	    super.onPreExecute();
    	}
		
		@Override
		public Bitmap doInBackground(Void... params) {
			return doGPUImageFilter(filter);
		}

		@Override
		protected void onPostExecute(Bitmap result) {	
			// A null result leaves the preview untouched, but the dialog is hidden and the busy
			// marker cleared either way, so another filter can start.
			if(result != null){
				super.onPostExecute(result);
				Log.d("recycle", "Edit filter recycleBitmapCache(viewBmp, result)"); 
		        AppUtils.recycleBitmapCache(viewBmp, result);
				viewBmp = result;
				// getState() keeps the current zoom and pan across the bitmap swap.
				setImageBitmap(viewBmp, getState());
			}
			
			hideDealDialog();
			mFilterImageTask = null;
		}
	}

	
	/**
	 * Brings taskBmp in line with the screen before filtering. The first call copies viewBmp,
	 * which has no filter at that point. Later calls flip taskBmp once if viewBmp was mirrored an
	 * odd number of times in between.
	 */
	private Bitmap doGPUImageFilter(GPUImageFilter filter){
		if(taskBmp == null || (taskBmp.isRecycled())){
			taskBmp = viewBmp.copy(viewBmp.getConfig(), true);
			isNeedRecoveryMirror = false;
		}else{
			if(isNeedRecoveryMirror){
				taskBmp = recoverCurrentMirror(taskBmp);
				isNeedRecoveryMirror = false;
			}
		}
		return doGPUImageFilter(taskBmp, filter);
	}
	
	/**
	 * Returns a new filtered bitmap from GPUImage; on an exception the input bitmap itself is
	 * returned.
	 */
	private Bitmap doGPUImageFilter(Bitmap bmp, GPUImageFilter filter){
		try{
			GPUImage gpuImage = new GPUImage(mContext);
			gpuImage.setImage(bmp);
			gpuImage.setFilter(filter);
			bmp = gpuImage.getBitmapWithFilterApplied();
		}catch(Exception e){
			Log.d(TAG, "doGPUImageFilter ex:", e);
		}
		return bmp;
	}
	
	/**
	 * Requires the view's context to be an EditPicActivity, which is cast and finished after
	 * navigating on.
	 */
	private void closeActivity(){
		AppPageUtils.goToLocalImageFinishTargetActivity(mContext, null);
		((EditPicActivity)mContext).finish();
	}
}
