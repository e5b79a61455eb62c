/*
 * Packs a user id and an order id into a two-entry parameter map; the same public map instance is
 * cleared and returned on each call, so callers share it.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.HashMap;

/**
 * 请求参数封装实体（主动）
 * 
 * 
 */
public class RequestOrderUploadCountModel extends BaseModel {
	public HashMap<String, String> mHashMap = new HashMap<String, String>();
	public static final String NUSERID = "nuserid";
	public static final String NORDER_ID = "norder_id";

	public String nuserid;
	public String norder_id;

	/**
	 * 获取参数封装结果
	 * 
	 * @return
	 */
	public HashMap<String, String> getHashMap() {
		mHashMap.clear();
		mHashMap.put(NUSERID, nuserid);
		mHashMap.put(NORDER_ID, norder_id);
		return mHashMap;
	}
}
