/*
 * Holds the key strings for submitting an order: method, token and uid, plus itemId and quantity,
 * the two keys specific to this call.
 */
package com.obbero.iEnjoy.bean;

/**
 * 提交订单(获得支付所需信息)
 * */
public class GetOrderInfoForPayBean {
	public static final String GET_ORDER_INFOFOR_PAY_KEY_METHOD = "method";
	public static final String GET_ORDER_INFOFOR_PAY_KEY_TOKEN = "token";
	public static final String GET_ORDER_INFOFOR_PAY_KEY_UID = "uid";
	// 商品套餐的Id
	public static final String GET_ORDER_INFOFOR_PAY_KEY_ITEMID = "itemId";
	// 数量
	public static final String GET_ORDER_INFOFOR_PAY_KEY_QUANTITY = "quantity";
}
