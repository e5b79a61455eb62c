/*
 * Holds login parameters, either an email and password or an openid with a third-party source
 * code, and copies them into a reused string map under the request's parameter names.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.HashMap;

public class RequestLoginModel extends BaseModel {
	private HashMap<String, String> mHashMap = new HashMap<String, String>();
	public static final String EMAIL = "login_email";
	public static final String PASSWORD = "login_password";
	public static final String OPENID = "openid";
	public static final String NTHIRDSOURCE = "nthirdsource"; // 第三方登陆  qq 1  微信 2  微博 3
	/**
	 * These are the values the code offers for nthirdsource, passed as strings.
	 */
	public static final String NTHIRDSOURCE_QQ = "1";
	public static final String NTHIRDSOURCE_WECHAT = "2";
	public static final String NTHIRDSOURCE_SINA = "3";
	
	public String login_email;
	public String login_password;
	public String openid;
	public String nthirdsource;
	
	/**
	 * 获取参数封装结果
	 * 
	 * @return
	 */
	public HashMap<String, String> getHashMap() {
		// All four keys are written on each call; fields left unset are sent as null values.
		mHashMap.clear();
		mHashMap.put(EMAIL, login_email);
		mHashMap.put(PASSWORD, login_password);
		mHashMap.put(OPENID, openid);
		mHashMap.put(NTHIRDSOURCE, nthirdsource);
		return mHashMap;
	}
}
