/*
 * Builds registration parameters from four public fields plus a fixed source marker, returning one
 * reused map that each call refreshes.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.HashMap;

public class RequestRegisterModel extends BaseModel {
	public HashMap<String, String> mHashMap = new HashMap<String, String>();
	public static final String EMAIL = "register_email";
	public static final String PASSWORD = "register_password";
	public static final String PHONE = "register_cmobile";
	public static final String NICK = "register_cname";
	public static final String NFROMSOURCE = "nfromsource";	//1 android

	public static final String NFROMSOURCE_ANDROID = "1";

	public String register_email;
	public String register_password;
	public String register_cmobile;
	public String register_cname;

	/**
	 * 获取参数封装结果
	 * 
	 * @return
	 */
	public HashMap<String, String> getHashMap() {
		mHashMap.clear();
		mHashMap.put(EMAIL, register_email);
		mHashMap.put(PASSWORD, register_password);
		mHashMap.put(PHONE, register_cmobile);
		mHashMap.put(NICK, register_cname);
		// The source entry has no field behind it: it is always the Android constant "1", so
		// callers cannot change it through this model.
		mHashMap.put(NFROMSOURCE, NFROMSOURCE_ANDROID);
		return mHashMap;
	}
}
