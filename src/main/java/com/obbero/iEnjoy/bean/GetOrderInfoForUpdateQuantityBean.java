/*
 * Holds the key strings method, token, uid and orderId; the orderId value is the same as in
 * GetOrderByIdBean.
 */
package com.obbero.iEnjoy.bean;

/**
 * 修改商品数量Bean
 * */
public class GetOrderInfoForUpdateQuantityBean {
	public static final String GET_ORDER_INFOFORUPDATE_QUANTITY_KEY_METHOD = "method";
	public static final String GET_ORDER_INFOFORUPDATE_QUANTITY_KEY_TOKEN = "token";
	public static final String GET_ORDER_INFOFORUPDATE_QUANTITY_KEY_UID = "uid";
	public static final String GET_ORDER_INFOFORUPDATE_QUANTITY_KEY_ORDERID = "orderId";

}
