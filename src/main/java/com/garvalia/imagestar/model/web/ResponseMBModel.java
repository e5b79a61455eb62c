/*
 * Template response: the list of template groups and a count string.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.List;

public class ResponseMBModel extends BaseModel {
	public List<ResponseMBContentModel> moban_content;
	public String ncount;
}
