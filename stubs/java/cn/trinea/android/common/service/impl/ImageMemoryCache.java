// Stands in for cn.trinea.android.common.service.impl.ImageMemoryCache (image cache library, not
// served): get(url, view) answers from memory at once, or loads on a worker thread and reports to
// the OnImageCallbackListener on the main thread, once for every view waiting for that url.
package cn.trinea.android.common.service.impl;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.trinea.android.common.entity.CacheObject;
import cn.trinea.android.common.entity.FailedReason;

public class ImageMemoryCache extends PreloadDataCache<String, Bitmap> {

	public interface OnImageCallbackListener {
		void onPreGet(String imageUrl, View view);

		void onGetNotInCache(String imageUrl, View view);

		void onGetSuccess(String imageUrl, Bitmap loadedImage, View view, boolean isInCache);

		void onGetFailed(String imageUrl, Bitmap loadedImage, View view, FailedReason failedReason);
	}

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "ImageCache");
		t.setDaemon(true);
		return t;
	});

	private OnImageCallbackListener onImageCallbackListener;
	/** true: every view asking for a url being loaded is told; false: only the last one. */
	private boolean openWaitingQueue;
	private final Map<String, List<View>> waiting = new HashMap<String, List<View>>();

	public void setOnImageCallbackListener(OnImageCallbackListener listener) {
		onImageCallbackListener = listener;
	}

	public void setOpenWaitingQueue(boolean openWaitingQueue) {
		this.openWaitingQueue = openWaitingQueue;
	}

	/** true when the image was in memory (onGetSuccess already called); false when it is being loaded. */
	public boolean get(final String imageUrl, View view) {
		OnImageCallbackListener l = onImageCallbackListener;
		if (l != null) {
			l.onPreGet(imageUrl, view);
		}
		CacheObject<Bitmap> o = getFromMemory(imageUrl);
		if (o != null) {
			if (l != null) {
				l.onGetSuccess(imageUrl, o.getData(), view, true);
			}
			return true;
		}
		if (l != null) {
			l.onGetNotInCache(imageUrl, view);
		}
		synchronized (waiting) {
			List<View> views = waiting.get(imageUrl);
			boolean loading = views != null;
			if (!loading) {
				views = new ArrayList<View>();
				waiting.put(imageUrl, views);
			} else if (!openWaitingQueue) {
				views.clear();
			}
			views.add(view);
			if (loading) {
				return false;
			}
		}
		LOADER.execute(() -> {
			CacheObject<Bitmap> loaded = null;
			Throwable error = null;
			try {
				loaded = load(imageUrl);
			} catch (Throwable e) {
				error = e;
			}
			final Bitmap bm = loaded == null ? null : loaded.getData();
			final FailedReason reason = new FailedReason(error);
			new Handler(Looper.getMainLooper()).post(() -> {
				List<View> views;
				synchronized (waiting) {
					views = waiting.remove(imageUrl);
				}
				OnImageCallbackListener cb = onImageCallbackListener;
				if (cb == null || views == null) {
					return;
				}
				for (View v : views) {
					if (bm != null) {
						cb.onGetSuccess(imageUrl, bm, v, false);
					} else {
						cb.onGetFailed(imageUrl, null, v, reason);
					}
				}
			});
		});
		return false;
	}
}
