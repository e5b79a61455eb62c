/*
 * One product entry with name, explanation, image names and string-typed numbers such as nprice,
 * nimg_maxnum and nimg_minnum.
 */
package com.garvalia.imagestar.model.web;

public class ResponseProductsContentModel {
	public String cname;
	public String cexplain;
	public String ndirection;
	public String nprice;
	public String nfenli_id;
	public String nsort;
	public String cimgname;
	public String nmore_direction;
	public String nproduct_id;
	public String nimg_maxnum;
	public String nimg_minnum;
	public String csimgname;
	public String mobanid; // 默认组图
}
