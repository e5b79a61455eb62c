/*
 * Result of an address operation: a status code and the address id.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

public class ResponseAddressOperateModel extends BaseModel {
	public int result;
	public String addr_id;
}
