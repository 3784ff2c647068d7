/*
 * Holds the key strings method, token, uid, orderId and type as constants, with no state.
 */
package com.obbero.iEnjoy.bean;

/**
 * 余额支付Bean
 * */
public class BalancePayBean {
	public static final String METHOD = "method";
	public static final String TOKEN = "token";
	public static final String UID = "uid";
	// 订单id
	public static final String ORDER_ID = "orderId";
	public static final String TYPE = "type";
}
