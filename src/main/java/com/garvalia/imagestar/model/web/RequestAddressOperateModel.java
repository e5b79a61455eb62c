package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.HashMap;

/**
 * Builds the form fields for adding, editing or deleting an address. Each key matches the field of
 * the same name.
 */
public class RequestAddressOperateModel extends BaseModel {
	private HashMap<String, String> mHashMap = new HashMap<String, String>();
	private static final String CP = "cprovince_name";
	private static final String CC = "ccity_name";
	private static final String CN = "cname";
	private static final String CT = "ctel";
	private static final String CPT = "cpost";
	private static final String CA = "caddr";
	private static final String NU = "nuserid";
	private static final String ND = "ndel";
	private static final String CAI = "caddr_id";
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
		// One map is reused: every call empties and refills it, so a map returned earlier changes
		// too. Unset fields go in as null values.
		mHashMap.clear();
		mHashMap.put(CP, cprovince_name);
		mHashMap.put(CC, ccity_name);
		mHashMap.put(CN, cname);
		mHashMap.put(CT, ctel);
		mHashMap.put(CPT, cpost);
		mHashMap.put(CA, caddr);
		mHashMap.put(NU, nuserid);
		mHashMap.put(ND, ndel);
		mHashMap.put(CAI, caddr_id);
		return mHashMap;
	}
}
