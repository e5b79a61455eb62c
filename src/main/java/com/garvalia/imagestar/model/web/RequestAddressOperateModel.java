/*
 * Collects the fields of an address request and flattens them into a string map keyed by the
 * server's parameter names. getHashMap rebuilds that map from the current field values on each
 * call.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.HashMap;

public class RequestAddressOperateModel extends BaseModel {
	/**
	 * One map is reused across calls, so a map returned earlier changes when getHashMap runs
	 * again.
	 */
	private HashMap<String, String> mHashMap = new HashMap<String, String>();
	private static final String PROVINCE = "cprovince_name";
	private static final String CITY = "ccity_name";
	private static final String NAME = "cname";
	private static final String TEL = "ctel";
	private static final String POST = "cpost";
	private static final String ADDR = "caddr";
	private static final String USER_ID = "nuserid";
	private static final String DEL = "ndel";
	private static final String ADDR_ID = "caddr_id";
	public String cprovince_name;
	public String ccity_name;
	public String cname;
	public String ctel;
	public String cpost;
	public String caddr;
	public String nuserid;
	public String ndel;
	public String caddr_id;
	
	/**
	 * 获取参数封装结果
	 * 
	 * @return
	 */
	public HashMap<String, String> getHashMap() {
		// Every key is written on each call, so an unset field appears as a key with a null value.
		mHashMap.clear();
		mHashMap.put(PROVINCE, cprovince_name);
		mHashMap.put(CITY, ccity_name);
		mHashMap.put(NAME, cname);
		mHashMap.put(TEL, ctel);
		mHashMap.put(POST, cpost);
		mHashMap.put(ADDR, caddr);
		mHashMap.put(USER_ID, nuserid);
		mHashMap.put(DEL, ndel);
		mHashMap.put(ADDR_ID, caddr_id);
		return mHashMap;
	}
}
