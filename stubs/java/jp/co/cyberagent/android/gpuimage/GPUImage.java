// Stands in for jp.co.cyberagent.android.gpuimage.GPUImage (GPU filter renderer, needs OpenGL):
// draws the image through the filter's colour matrix into a new bitmap, no OpenGL.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImage {

	private Bitmap mImage;
	private GPUImageFilter mFilter = new GPUImageFilter();

	/**
	 * Context ignored; the library's constructor throws IllegalStateException without OpenGL ES
	 * 2.0, this one never throws.
	 */
	public GPUImage(Context context) {
	}

	public void setImage(Bitmap bitmap) {
		mImage = bitmap;
	}

	public void setFilter(GPUImageFilter filter) {
		mFilter = filter;
	}

	/** A new bitmap of the image's size; the image itself is left as it is. */
	public Bitmap getBitmapWithFilterApplied() {
		if (mImage == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(mImage.getWidth(), mImage.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(mFilter.getColorMatrix()));
		new Canvas(out).drawBitmap(mImage, 0, 0, paint);
		return out;
	}
}
