/*
 * Holds only the integer result of the order upload count call.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

public class ResponseOrderUploadCountModel extends BaseModel {
	public int result;

}
