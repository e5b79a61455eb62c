/*
 * One template group: id, name, two counts and its moban_info list, with a clone that copies the
 * scalar fields and builds a new list.
 */
package com.garvalia.imagestar.model.web;

import java.util.ArrayList;
import java.util.List;

public class ResponseMBContentModel {
	public String mobanid;
	public String cname;
	public String ncount;
	public String mcount;
	public List<ResponseMBInfoModel> moban_info;
	
	public ResponseMBContentModel() {};
	public ResponseMBContentModel clone() {
		ResponseMBContentModel rm = new ResponseMBContentModel();
		rm.mobanid = mobanid;
		rm.cname = cname;
		rm.ncount = ncount;
		rm.mcount = mcount;
		rm.moban_info = new ArrayList<ResponseMBInfoModel>();
		// The new list shares its info objects with the source.
		rm.moban_info.addAll(moban_info);
		return rm;
	}
}
