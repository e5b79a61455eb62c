/*
 * One order with status, total, creation time, npostprice, express data and its detail lines, all
 * held as strings.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.List;

public class ResponseOrderContentModel extends BaseModel {
	public String norder_id;
	public String nstatus;
	public String sum_price;
	public String dcreatetime;
	public String npostprice;
	public String nexpress_id;
	public String cexpress_no;
	public List<ResponseOrderContentDetailModel> order_content;
}
