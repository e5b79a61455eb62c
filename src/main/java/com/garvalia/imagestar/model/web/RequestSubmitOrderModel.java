/*
 * One product line of a submitted order: product, count, the images chosen for it, the
 * cpresent_code, moban_id and spc_id values and a thumbnail.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.List;

public class RequestSubmitOrderModel extends BaseModel {
	public String pid;
	public String pname;
	public String count;
	public List<RequestSubmitImageModel> imgs;
	public String cpresent_code;
	public String moban_id;
	public String spc_id;
	public String thumbnail_img;
}
