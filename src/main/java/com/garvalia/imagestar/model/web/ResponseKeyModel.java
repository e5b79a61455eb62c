/*
 * Same shape as the card response, with its own inner entry type, and a clone that copies the list
 * only when it has entries.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ResponseKeyModel extends BaseModel {
	public String result;
	public List<ResponseCardInfo> info;

	@Override
	public ResponseKeyModel clone() {
		ResponseKeyModel res = new ResponseKeyModel();
		res.result = result;
		if (info != null && info.size() > 0) {
			// Items are shared with the source, not copied.
			res.info = new ArrayList<ResponseKeyModel.ResponseCardInfo>();
			res.info.addAll(info);
		}
		return res;
	}

	public class ResponseCardInfo {
		public String nid;
		public String nrmb;
		public String dscale;
	}
}
