/*
 * Backs a list of filter thumbnails taken from a fixed static list of nine drawables, and lets the
 * caller disable one entry so its view is shown in the disabled state. getItem resolves the actual
 * filter separately through GPUImageFilterTools, so a thumbnail and the filter returned for it
 * line up only by index.
 */
package com.garvalia.imagestar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvalia.imagestar.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools;

public class PicFilterAdapter extends BaseAdapter{
	
	private Context mContext;
	
	private static class FilterInfo{
		public int filterID;
		public boolean isEnable = true;
		
		public FilterInfo(final int resID){
			this.filterID = resID;
		}
	}
	
	/**
	 * Static, so the enabled flags outlive any one adapter and are shared by every instance.
	 */
	private static List<FilterInfo> filterDrawables = new ArrayList<FilterInfo>();
	static{
	filterDrawables.add(new FilterInfo(R.drawable.filter_0_bk));
	filterDrawables.add(new FilterInfo(R.drawable.filter_1_bk));
	filterDrawables.add(new FilterInfo(R.drawable.filter_2_bk));
	filterDrawables.add(new FilterInfo(R.drawable.filter_3_bk));
	filterDrawables.add(new FilterInfo(R.drawable.filter_4_bk));
	filterDrawables.add(new FilterInfo(R.drawable.filter_5_bk));
	filterDrawables.add(new FilterInfo(R.drawable.filter_6_bk));
	filterDrawables.add(new FilterInfo(R.drawable.filter_7_bk));
	filterDrawables.add(new FilterInfo(R.drawable.filter_8_bk));
	}

	   public PicFilterAdapter(Context c) {    
	       mContext = c;
	   }
	   
	   /**
	    * Every entry is re-enabled before the chosen one is disabled, so at most one item is
	    * disabled at a time; position must lie in 0..8.
	    */
	   public void setItemDisEnable(int position){
		   for (int i = 0; i < filterDrawables.size(); i++) {
			   filterDrawables.get(i).isEnable = true;
		   }
		   filterDrawables.get(position).isEnable = false;
		   notifyDataSetChanged();
	   }

	   public int getCount() {
	       return filterDrawables.size();
	   }
	   
	   public Object getItem(int position) {
	       // Positions beyond the number of filter names known to GPUImageFilterTools return null
	       // instead of a filter.
	       if(position<GPUImageFilterTools.sFilters.names.size()){
		       return GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.getFilter(position));
	       }
	       
	       return null;
	   }
	
	   public long getItemId(int position) {
	       return position;
	   }
	   class ViewHolder{
		   ImageView img;
	   }

	   public View getView(int position, View convertView, ViewGroup parent) {
		   ViewHolder holder;
		   if (convertView == null) {
			   convertView = View.inflate(mContext, R.layout.filter_list_item, null);
			   holder = new ViewHolder();
	    	   holder.img = (ImageView) convertView.findViewById(R.id.img);
	    	   convertView.setTag(holder);
	       }
	       else {
	    	   holder = (ViewHolder) convertView.getTag();
	       }
		   // Both the background and the enabled state are reapplied on every bind, because a
		   // recycled view may still carry the previous entry's values.
		   holder.img.setBackgroundResource(filterDrawables.get(position).filterID);
		   holder.img.setEnabled(filterDrawables.get(position).isEnable);
	       return convertView;
	   }
	     
}
