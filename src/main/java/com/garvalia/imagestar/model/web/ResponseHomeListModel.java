/*
 * Home list response: a result string and its list of entries.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.List;

public class ResponseHomeListModel extends BaseModel {
	public String result;
	public List<ResponseHomeListContentModel> content;
}
