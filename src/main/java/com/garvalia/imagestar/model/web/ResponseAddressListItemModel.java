/*
 * One stored address as the server returns it, with field names matching those the address request
 * sends, plus nid and ddate.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

public class ResponseAddressListItemModel extends BaseModel {
	public String nid;
	public String ddate;
	public String cname;
	public String caddr;
	public String cpost;
	public String ctel;
	public String cprovince_name;
	public String ccity_name;
	public String nuserid;
}
