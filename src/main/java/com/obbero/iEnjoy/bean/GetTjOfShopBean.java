/*
 * Holds request parameter names, method and shopId, for a shop query.
 */
package com.obbero.iEnjoy.bean;

public class GetTjOfShopBean {
	/**
	 * 关键字method
	 */
	public static final String GET_TJOF_SHOP_KEY_METHOD = "method";
	/**
	 * 商家ID
	 */
	public static final String GET_TJOF_SHOP_KEY_SHOPID = "shopId";
}
