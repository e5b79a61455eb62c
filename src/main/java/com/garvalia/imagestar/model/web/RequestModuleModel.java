/*
 * Wraps a single version string as the ver request parameter, in a map that every getHashMap call
 * clears, refills and returns again.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.HashMap;

public class RequestModuleModel extends BaseModel {
	public HashMap<String, String> mHashMap = new HashMap<String, String>();
	public static final String VERSION = "ver";

	public String ver;

	/**
	 * 获取参数封装结果
	 * 
	 * @return
	 */
	public HashMap<String, String> getHashMap() {
		mHashMap.clear();
		mHashMap.put(VERSION, ver);
		return mHashMap;
	}
}
