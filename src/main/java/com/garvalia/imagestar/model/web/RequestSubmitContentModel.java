/*
 * Describes a whole order submission: buyer, address, payment and express values that default to
 * "1", login credentials and a list of per-product orders, turned into JSON by handing the object
 * itself to UserGsonUtils.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;
import com.garvalia.imagestar.utils.web.UserGsonUtils;

import java.util.List;

public class RequestSubmitContentModel extends BaseModel {
	public String nuserid;
	public String addr_id;
	public String creceipt_name;
	public String npay_source = "1";
	public String nexpress_id = "1";
	public String login_email;
	public String login_password;
	public String open_id;
	public String nthirdsource; //第三方登陆  qq 1  微信 2  微博 3
	public List<RequestSubmitOrderModel> order_content;

	private String getContent() {
		return UserGsonUtils.toJson(this);
	}
}
