// Stands in for com.jakewharton.salvage.RecyclingPagerAdapter (pager adapter library, not served):
// a PagerAdapter whose pages come from getView(position, convertView, container); a destroyed
// page's view is kept and handed back as convertView for the next page.
package com.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

	/**
	 * One pool for all pages; the library keeps recycled views per getItemViewType, which this
	 * stub lacks.
	 */
	private final ArrayDeque<View> recycled = new ArrayDeque<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position, recycled.poll(), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycled.push(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** Pages are rebuilt on notifyDataSetChanged, so their views show the new data. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
