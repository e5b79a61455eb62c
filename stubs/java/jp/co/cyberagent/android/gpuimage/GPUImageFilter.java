// Stands in for jp.co.cyberagent.android.gpuimage.GPUImageFilter (GPU filter renderer, needs
// OpenGL): here a filter is a plain colour matrix; the bare filter changes nothing.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageFilter {

	private final ColorMatrix mColorMatrix;

	public GPUImageFilter() {
		this(new ColorMatrix());
	}

	public GPUImageFilter(ColorMatrix colorMatrix) {
		mColorMatrix = colorMatrix;
	}

	public ColorMatrix getColorMatrix() {
		return mColorMatrix;
	}
}
