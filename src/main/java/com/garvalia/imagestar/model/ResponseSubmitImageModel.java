/*
 * Extends the submit-content response with two path strings, rpath and lpath.
 */
package com.garvalia.imagestar.model;

import com.garvalia.imagestar.model.web.ResponseSubmitContentBaseModel;

public class ResponseSubmitImageModel extends ResponseSubmitContentBaseModel {
	public String rpath;
    public String lpath;
}
