/*
 * Address list response with a result code, a default index and the entries.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ResponseAddressListModel extends BaseModel {
	public int result;
	public int defaultindex;
	public List<ResponseAddressListItemModel> caddr_content;

	@Override
	public ResponseAddressListModel clone() {
		ResponseAddressListModel md = new ResponseAddressListModel();
		md.result = result;
		md.defaultindex = defaultindex;
		// The copy always gets its own list, empty when the source is null, but holds the same
		// item objects, so editing an item affects both.
		md.caddr_content = new ArrayList<ResponseAddressListItemModel>();
		if (caddr_content != null) {
			md.caddr_content.addAll(caddr_content);
		}
		return md;
	}
}
