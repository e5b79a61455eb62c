/*
 * Sends a prebuilt orderdata string as the sole request parameter, held in a private map that each
 * getHashMap call clears and reuses.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.HashMap;

public class RequestSubmitModel extends BaseModel {
	private HashMap<String, String> mHashMap = new HashMap<String, String>();
	private static final String ORDERDATA = "orderdata";
	public String orderdata;

	/**
	 * 获取参数封装结果
	 * 
	 * @return
	 */
	public HashMap<String, String> getHashMap() {
		mHashMap.clear();
		mHashMap.put(ORDERDATA, orderdata);
		return mHashMap;
	}
}
