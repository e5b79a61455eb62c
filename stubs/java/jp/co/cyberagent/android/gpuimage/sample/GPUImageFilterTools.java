// Stands in for jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools (GPU filter samples,
// needs OpenGL): the named filter list PicFilterAdapter offers, each a colour matrix.
package jp.co.cyberagent.android.gpuimage.sample;

import android.content.Context;
import android.graphics.ColorMatrix;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GPUImageFilterTools {

	public enum FilterType {
		GRAYSCALE, SEPIA, CONTRAST, BRIGHTNESS, SATURATION, INVERT, WARM, COOL
	}

	public static class FilterList {
		public List<String> names = new ArrayList<String>();
		public List<FilterType> filters = new ArrayList<FilterType>();

		public void addFilter(String name, FilterType filter) {
			names.add(name);
			filters.add(filter);
		}
	}

	public static final FilterList sFilters = new FilterList();
	static {
		sFilters.addFilter("Grayscale", FilterType.GRAYSCALE);
		sFilters.addFilter("Sepia", FilterType.SEPIA);
		sFilters.addFilter("Contrast", FilterType.CONTRAST);
		sFilters.addFilter("Brightness", FilterType.BRIGHTNESS);
		sFilters.addFilter("Saturation", FilterType.SATURATION);
		sFilters.addFilter("Invert", FilterType.INVERT);
		sFilters.addFilter("Warm", FilterType.WARM);
		sFilters.addFilter("Cool", FilterType.COOL);
	}

	public static FilterType getFilter(int position) {
		return sFilters.filters.get(position);
	}

	/**
	 * The context argument is never read in this stub. The library's sample uses it to load a
	 * bitmap or a raw resource for some filter types.
	 */
	public static GPUImageFilter createFilterForType(Context context, FilterType type) {
		ColorMatrix m = new ColorMatrix();
		switch (type) {
		case GRAYSCALE:
			m.setSaturation(0f);
			break;
		case SEPIA:
			m.setSaturation(0f);
			m.postConcat(new ColorMatrix(new float[] { 1f, 0, 0, 0, 20, 0, 0.9f, 0, 0, 10, 0, 0, 0.7f, 0, 0, 0, 0, 0, 1f, 0 }));
			break;
		case CONTRAST:
			m.set(new float[] { 1.4f, 0, 0, 0, -51, 0, 1.4f, 0, 0, -51, 0, 0, 1.4f, 0, -51, 0, 0, 0, 1f, 0 });
			break;
		case BRIGHTNESS:
			m.set(new float[] { 1f, 0, 0, 0, 40, 0, 1f, 0, 0, 40, 0, 0, 1f, 0, 40, 0, 0, 0, 1f, 0 });
			break;
		case SATURATION:
			m.setSaturation(1.8f);
			break;
		case INVERT:
			m.set(new float[] { -1f, 0, 0, 0, 255, 0, -1f, 0, 0, 255, 0, 0, -1f, 0, 255, 0, 0, 0, 1f, 0 });
			break;
		case WARM:
			m.setScale(1.1f, 1f, 0.85f, 1f);
			break;
		case COOL:
			m.setScale(0.85f, 1f, 1.1f, 1f);
			break;
		}
		return new GPUImageFilter(m);
	}
}
