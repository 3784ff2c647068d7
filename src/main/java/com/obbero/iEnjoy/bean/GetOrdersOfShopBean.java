/*
 * Holds the key strings for a shop's paged order list: method and shopId, with page and pageSize,
 * and no token or uid key.
 */
package com.obbero.iEnjoy.bean;

/**
 * 获取商家的订单列表Bean
 * */
public class GetOrdersOfShopBean {
	public static final String GET_ORDERS_OF_SHOP_KEY_METHOD = "method";
	public static final String GET_ORDERS_OF_SHOP_KEY_SHOPID = "shopId";
	public static final String GET_ORDERS_OF_SHOP_KEY_PAGE = "page";	
	public static final String GET_ORDERS_OF_SHOP_KEY_PAGESIZE = "pageSize";

}
