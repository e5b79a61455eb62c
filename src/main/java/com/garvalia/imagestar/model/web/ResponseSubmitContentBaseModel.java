/*
 * Base for submitted product entries, adding upload bookkeeping fields that start at false or zero
 * until set.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

public class ResponseSubmitContentBaseModel extends BaseModel {
	public int fileCheckCount; // > 0, 取其正数即为服务器重复文件的数量
	public boolean isServerExist = false; // 是否存在于服务器端
	public boolean isUploadDone; // 本地是否上传完成
}
