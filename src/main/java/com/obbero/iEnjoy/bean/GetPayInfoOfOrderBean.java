/*
 * Holds the key strings method, token, uid and orderId, the same values as in BalancePayBean.
 */
package com.obbero.iEnjoy.bean;

/**
 * 用户支付参考Bean
 * */
public class GetPayInfoOfOrderBean {
	public static final String METHOD = "method";
	public static final String TOKEN = "token";
	public static final String UID = "uid";
	// 订单id
	public static final String ORDER_ID = "orderId";
}
