/*
 * Despite its Response name, it builds a request map: the productid field goes under the same key,
 * in a private map reused on each call.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.HashMap;

public class ResponseStockThirdModel extends BaseModel {
	private HashMap<String, String> mHashMap = new HashMap<String, String>();
	public static final String ID = "productid";
	
	public String productid;
	
	/**
	 * 获取参数封装结果
	 * 
	 * @return
	 */
	public HashMap<String, String> getHashMap() {
		mHashMap.clear();
		mHashMap.put(ID, productid);
		return mHashMap;
	}
}
