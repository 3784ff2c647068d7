/*
 * Holds the key strings for the user's order list: method, token and uid, then orderStatus, page
 * and pageSize; the last two match the other paged beans.
 */
package com.obbero.iEnjoy.bean;

/**
 * 获取我的订单列表Bean
 * */
public class GetMyOrdersBean {
	public static final String GET_MY_ORDERS_KEY_METHOD = "method";
	public static final String GET_MY_ORDERS_KEY_TOKEN = "token";
	public static final String GET_MY_ORDERS_KEY_UID = "uid";
	// 订单状态
	public static final String GET_MY_ORDERS_KEY_ORDERSTATUS = "orderStatus";
	// 页数序号
	public static final String GET_MY_ORDERS_KEY_PAGE = "page";	
	// 每页记录数
	public static final String GET_MY_ORDERS_KEY_PAGESIZE = "pageSize";
}
