/*
 * Carries only the integer result of a payment call.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

public class ResponsePayResultModel extends BaseModel {
	public int result;
}
