/*
 * Carries only the integer result of the forget-email call.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

public class ResponseForgetEmailModel extends BaseModel {
	public int result;
}
