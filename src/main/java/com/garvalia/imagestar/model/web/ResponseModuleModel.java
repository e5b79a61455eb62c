/*
 * Module reply with a result, a version string and three lists, fenglei_content, product_content
 * and ad_content, all of StoreProductBaseModel.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;
import com.garvalia.imagestar.model.StoreProductBaseModel;

import java.util.List;

public class ResponseModuleModel extends BaseModel {
	public String result;
	public String version;
	public List<StoreProductBaseModel> fenglei_content;
	public List<StoreProductBaseModel> product_content;
	public List<StoreProductBaseModel> ad_content;
}
