/*
 * Card response holding a result string and a list of nid, nrmb and dscale entries, with a clone
 * that copies the list.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ResponseCardModel extends BaseModel {

	public String result;
	public List<ResponseCardInfo> info;

	@Override
	public ResponseCardModel clone() {
		ResponseCardModel target = new ResponseCardModel();
		target.result = result;
		// A null or empty list leaves the copy's info null; otherwise the items themselves are
		// shared.
		if (info != null && info.size() > 0) {
			target.info = new ArrayList<ResponseCardModel.ResponseCardInfo>();
			target.info.addAll(info);
		}
		return target;
	}

	public class ResponseCardInfo {
		public String nid;
		public String nrmb;
		public String dscale;
	}
}
