package com.garvalia.imagestar.model;

/** calendar image model
 * 
 *
 */
public class CalendarModel {
	public String imgPath;// crop path
	public String originalImgPath;//original path
	public String previewImgPath;//preview image path
	/**
	 * No month range is enforced here; callers assign it directly.
	 */
	public int whichMonth;//month
	public boolean isCover;//if is cover set true
}
