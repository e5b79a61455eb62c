/*
 * Stock reply: a result code matched against the StockResult values, per-product StockContent
 * entries, and top-level status, describe and msg fields with defaults.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.List;

public class ResponseStockModel extends BaseModel {
	public int result;
	public String describe = "";
	/**
	 * Until they are assigned, describe and msg read as empty strings and repertory_status as 2.
	 */
	public int repertory_status = 2;
	public String msg = "";
	public List<StockContent> content;
	
	/**
	 * 库存数量状态码
	 */
	public class StockResult {
		/** 请在网络良好的连接网络购买*/
		public final static int NET_NOT_CONNECT = 5001;
		/*** 10000 成功*/
		public final static int SUCCESS = 10000;
		/*** 10001 无效*/
		public final static int INVALID = 10001;
		/*** 10002 没有数据*/
		public final static int NO_DATA = 10002;
		
	}
	
	public class StockContent {
		public int repertory_status;
		public String describe;
		public String msg;
		public String nproduct_id;
	}
}
