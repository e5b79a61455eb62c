// Stands in for com.example.filltriangle.GL2JNIView, the native OpenGL renderer of the 3D product
// models. There is no OpenGL here: a render thread (running between onResume and onPause) loads
// the model's picture, store3dModel.subImage, from the host class's getPrivDir() (found through the
// class path given, as the native side would), draws it fitted to the view and then calls the load
// listener on the main thread. When sCapture is set it writes the picture, fitted on white, at the
// size in sSzie (x height, y width, as StoreEditBaseActivity sets it) as a JPEG in the same folder
// (named .jpg, a suffix the app's DeleteRunnable removes when the preview is replaced),
// clears sCapture and hands the path to the capture listener on the main thread.
package com.example.filltriangle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.garvalia.imagestar.model.Store3DModel;

import java.io.FileOutputStream;

public class GL2JNIView extends View {
	private static final String TAG = "GL2JNIView";

	/** The model to show; the activities set it before resuming and when the picture changes. */
	public static Store3DModel store3dModel;
	/** Set to ask for a capture of the next frame; cleared when it is written. */
	public static volatile boolean sCapture = false;
	public static Point sOffset = new Point();
	public static Point sSzie = new Point();

	public interface OnFinishLoadModelLisenter {
		void onFinishLoadModel();
	}

	public interface OnFinishCaptureLisenter {
		void onFinishCapture(String path);
	}

	private final String mClassPath;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private OnFinishLoadModelLisenter mLoadLisener;
	private OnFinishCaptureLisenter mCaptureLisener;
	private volatile Thread mRenderThread;
	/** The one GL surface that renders: the last one resumed, as only the foreground screen's does. */
	private static volatile GL2JNIView sActive;
	private volatile Bitmap mPicture;

	public GL2JNIView(Context context, String classPath) {
		super(context);
		mClassPath = classPath;
	}

	public void setLoadModelLisener(OnFinishLoadModelLisenter l) {
		mLoadLisener = l;
	}

	public void setCaptureLisener(OnFinishCaptureLisenter l) {
		mCaptureLisener = l;
	}

	public void onResume() {
		Thread t = new Thread(this::render, TAG);
		t.setDaemon(true);
		mRenderThread = t;
		sActive = this;
		t.start();
	}

	public void onPause() {
		mRenderThread = null;
	}

	private void render() {
		String dir = getPrivDir();
		String loaded = null;
		boolean first = true;
		while (mRenderThread == Thread.currentThread() && sActive == this) {
			Store3DModel model = store3dModel;
			String sub = model == null ? null : model.subImage;
			if (first || (sub != null && !sub.equals(loaded))) {
				loaded = sub;
				mPicture = sub == null ? null : decode(dir + "/" + sub);
				postInvalidate();
				if (first) {
					first = false;
					mHandler.post(() -> {
						if (mLoadLisener != null) {
							mLoadLisener.onFinishLoadModel();
						}
					});
				}
			}
			if (sCapture) {
				sCapture = false;
				final String path = capture(dir);
				mHandler.post(() -> {
					if (mCaptureLisener != null) {
						mCaptureLisener.onFinishCapture(path);
					}
				});
			}
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The native side asks the host class (slash-separated class path) for its static getPrivDir(). */
	private String getPrivDir() {
		try {
			return (String) Class.forName(mClassPath.replace('/', '.')).getMethod("getPrivDir").invoke(null);
		} catch (Exception e) {
			Log.w(TAG, "getPrivDir " + mClassPath, e);
			return getContext().getCacheDir().getPath();
		}
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 1024) {
			opts.inSampleSize *= 2;
		}
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		if (bm == null) {
			Log.w(TAG, "no picture " + path);
		}
		return bm;
	}

	private String capture(String dir) {
		int w = sSzie.y > 0 ? sSzie.y : getWidth();
		int h = sSzie.x > 0 ? sSzie.x : getHeight();
		String path = dir + "/3d_" + System.currentTimeMillis() + ".jpg";
		try {
			Bitmap out = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			canvas.drawColor(Color.WHITE);
			drawFitted(canvas, out.getWidth(), out.getHeight());
			FileOutputStream fos = new FileOutputStream(path);
			out.compress(Bitmap.CompressFormat.JPEG, 95, fos);
			fos.close();
			out.recycle();
		} catch (Exception e) {
			Log.w(TAG, "capture " + path, e);
		}
		return path;
	}

	private void drawFitted(Canvas canvas, int w, int h) {
		Bitmap pic = mPicture;
		if (pic == null || pic.isRecycled()) {
			return;
		}
		float s = Math.min((float) w / pic.getWidth(), (float) h / pic.getHeight());
		float dw = pic.getWidth() * s, dh = pic.getHeight() * s;
		canvas.drawBitmap(pic, null, new RectF((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2), mPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawFitted(canvas, getWidth(), getHeight());
	}
}
