/*
 * Gift reply: a result code, a product id, a type and a virtual currency amount.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

public class ResponseGiftModel extends BaseModel {
	public int result;
	public String nproduct_id;
	public String ntype;
	public String nvirtualcurrency;

}
