/*
 * Prepares a file upload. The constructor records a remote name and wraps the local path in a
 * File, and getHashMap turns both into multipart bodies keyed filename and upfile.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 上传文件使用
 * 
 * 
 */
public class RequestUploadModel extends BaseModel {
	private HashMap<String, ContentBody> mHashMap = new HashMap<String, ContentBody>();
	private static final String FILE_NAME = "filename";
	private static final String FILE = "upfile";
	public String filename;
	public File upfile;

	/**
	 * 构造函数
	 * 
	 * @param rpath
	 *            远程savename
	 * @param lpath
	 *            本地路径
	 */
	public RequestUploadModel(String rpath, String lpath) {
		filename = rpath;
		upfile = new File(lpath);
	}

	/**
	 * 获取参数封装结果
	 * 
	 * @return
	 */
	public HashMap<String, ContentBody> getHashMap() {
		// If StringBody rejects the encoding, the exception is printed and the map comes back
		// empty, because the failure happens before the first put.
		try {
			mHashMap.clear();
			mHashMap.put(FILE_NAME, new StringBody(filename));
			mHashMap.put(FILE, new FileBody(upfile));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return mHashMap;
	}
}
