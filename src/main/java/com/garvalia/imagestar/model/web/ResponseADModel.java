/*
 * Advertisement response: a result string and the list of ad entries.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.List;

public class ResponseADModel extends BaseModel {
	public String result;
	public List<ResponseADContentModel> content;
}
