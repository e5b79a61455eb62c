/*
 * A submitted product entry: count, name, price, status, and both thumbnail_img and
 * lpath_thumbnail_img.
 */
package com.garvalia.imagestar.model.web;

public class ResponseSubmitContentModel extends ResponseSubmitContentBaseModel {
	public String ncount;
	public String cname;
	public String nyproduct_price;
	public String nlipinma_status;
	public String thumbnail_img;
	public String lpath_thumbnail_img;
}
