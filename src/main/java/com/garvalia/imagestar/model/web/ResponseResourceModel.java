/*
 * Resource list reply: a count string and the file entries.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.List;

public class ResponseResourceModel extends BaseModel {
	public String ncount;
	public List<ResponseResourceFileModel> file_content;
}
