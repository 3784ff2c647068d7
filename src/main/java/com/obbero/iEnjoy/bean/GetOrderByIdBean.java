/*
 * Holds the key strings for one order's details: method, token and uid, the lng and lat
 * coordinates, and orderId to select the order.
 */
package com.obbero.iEnjoy.bean;

/**
 * 获取订单详情Bean
 * */
public class GetOrderByIdBean {
	public static final String GET_ORDER_BYID_KEY_METHOD = "method";
	public static final String GET_ORDER_BYID_KEY_TOKEN = "token";
	public static final String GET_ORDER_BYID_KEY_UID = "uid";
	public static final String GET_ORDER_BYID_KEY_LNG = "lng";
	public static final String GET_ORDER_BYID_KEY_LAT = "lat";
	// 订单id
	public static final String GET_ORDER_BYID_KEY_ORDERID = "orderId";
}
