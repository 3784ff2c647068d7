/*
 * Holds the key strings method, token, uid and itemId for a service item's detail lookup.
 */
package com.obbero.iEnjoy.bean;

/**
 * 获取服务商品的详情Bean
 * */
public class GetServiceItemDetailBean { 
	public static final String GET_SERVICE_ITEM_DETAIL_KEY_METHOD = "method";
	public static final String GET_SERVICE_ITEM_DETAIL_KEY_TOKEN = "token";
	public static final String GET_SERVICE_ITEM_DETAIL_KEY_UID = "uid";
	public static final String GET_SERVICE_ITEM_DETAIL_KEY_ITEMID = "itemId";
	
}
