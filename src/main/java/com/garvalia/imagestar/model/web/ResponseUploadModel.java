/*
 * Carries only the integer result of a file upload.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

public class ResponseUploadModel extends BaseModel {
	public int result;
}
