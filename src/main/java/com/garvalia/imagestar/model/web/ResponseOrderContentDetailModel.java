/*
 * One line of an order: item, product id, name, price, count and the two template ids.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

public class ResponseOrderContentDetailModel extends BaseModel {
	public String nitem_id;
	public String nproduct_price;
	public String product_name;
	public String nproduct_id;
	public String ncount;
	public String nmoban_id;// 组图id
	public String nspc_id;// 精选组图id
}
