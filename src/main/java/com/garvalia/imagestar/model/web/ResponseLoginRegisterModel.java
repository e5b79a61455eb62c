/*
 * Login or registration reply holding a status, both user id forms, credentials, names, phone and
 * balances.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

public class ResponseLoginRegisterModel extends BaseModel {
	public int result;
	public String nuserid;
	public String userid;
	public String cpassword;
	public String email;
	public String nvirtualcurrency;//虚拟货币
	public String cname;//昵称
	public String register_cmobile;//手机号
	public String register_cname;//昵称
	public String nrmb;   //人民币（返回单位分）
}
