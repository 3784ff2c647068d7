package com.obbero.iEnjoy.bean;

/** 更新订单信息  bean类
 *
 */
public class UpdateOrderInfoForPayBean {
	/**
	 * 更新订单信息key_method
	 */
	public static final String UPDATE_ORDERINFOFOR_PAY_KEY_METHOD = "method";
	/**
	 * 更新订单信息key_uid
	 */
	public static final String UPDATE_ORDERINFOFOR_PAY_KEY_UID = "uid";
	/**
	 * 更新订单信息key_token
	 */
	public static final String UPDATE_ORDERINFOFOR_PAY_KEY_TOKEN = "token";
	/**
	 * 更新订单信息key_orderid
	 */
	public static final String UPDATE_ORDERINFOFOR_PAY_KEY_ORDERID = "orderId";
	/**
	 * 更新订单信息key_quantity(商品购买数量)
	 */
	public static final String UPDATE_ORDERINFOFOR_PAY_KEY_QUANTITY = "quantity";

}
