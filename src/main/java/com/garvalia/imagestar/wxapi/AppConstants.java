package com.garvalia.imagestar.wxapi;

public class AppConstants {

	/** 充值方式 */
	public static interface PayCardType {
		int ZHI_FU_BAO = 1;// 支付宝
		int WECHAT = 2; // 微信
		int BANK = 3;// 银行
		int VIRTUAL = 4;// 虚拟货币
	}
	/**微信支付参数*/
	public static String KEY_PRICE = "price";
	public static String KEY_ORDERID = "orderId";
	public static String KEY_TITLE = "pay_title";
	public static String KEY_DES = "pay_des";
	
	/** 订单结果码 */
	public static interface PayOrderResult {
		int SUCCESS = 10000;// 成功
		int INVALID = 10001;// 无效
		int NO_ORDER = 10002;// 没有查到订单
		/**
		 * Unlike the 100xx server-style codes above, 5001 lies outside that range.
		 */
		int NET_NOT_CONNECT = 5001;// 网络未连接
	}

}
