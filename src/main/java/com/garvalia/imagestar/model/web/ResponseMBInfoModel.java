/*
 * Describes one template item: thumbnail name and md5, two width and height pairs, a scale, eight
 * generic farg strings and an isDrawable flag that starts true.
 */
package com.garvalia.imagestar.model.web;

public class ResponseMBInfoModel {
	public String cthum_name;
	public String cbreif;
	public String id;
	public String nmwidth;
	public String nmheight;
	public String cthum_md5;
	public String nswidth;
	public String nsheight;
	public String nscale;
	public String farg1;
	public String farg2; // 是否为组图
	public String farg3;
	public String farg4;
	public String farg5;
	public String farg6;
	public String farg7;
	public String farg8; // 组图个数
	public boolean isDrawable = true;
}
