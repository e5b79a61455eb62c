/*
 * Order list reply that splits orders into three groups, each with its own result string and list,
 * plus an overall integer result code.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ResponseOrderModel extends BaseModel {
	public int result;
	public String non_payment_result;
	public String payment_result;
	public String close_payment_result;
	public List<ResponseOrderContentModel> non_payment_order_info;
	public List<ResponseOrderContentModel> payment_order_info;
	public List<ResponseOrderContentModel> close_payment_order_info;

	@Override
	public ResponseOrderModel clone() {
		ResponseOrderModel md = new ResponseOrderModel();
		md.result = result;
		md.non_payment_result = non_payment_result;
		md.payment_result = payment_result;
		md.close_payment_result = close_payment_result;
		// Each of the three lists is rebuilt the same way: a new empty list is always made and is
		// filled from the source only when that is non-null, so a clone never has null lists even
		// when the original did.
		md.non_payment_order_info = new ArrayList<ResponseOrderContentModel>();
		if (non_payment_order_info != null) {
			md.non_payment_order_info.addAll(non_payment_order_info);
		}
		md.payment_order_info = new ArrayList<ResponseOrderContentModel>();
		if (payment_order_info != null) {
			md.payment_order_info.addAll(payment_order_info);
		}
		md.close_payment_order_info = new ArrayList<ResponseOrderContentModel>();
		if (close_payment_order_info != null) {
			md.close_payment_order_info.addAll(close_payment_order_info);
		}
		return md;
	}
}
