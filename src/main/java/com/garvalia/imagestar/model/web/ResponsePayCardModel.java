/*
 * Pay card reply: a result code, an order number and per-product entries with a name and a reason.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.List;

public class ResponsePayCardModel extends BaseModel {
	public int result;
	public String orderno;
	public List<PayCardContent> content;
	
	public class PayCardContent {
		public String pid;
		public String cname;
		public String reason;
	}
}
