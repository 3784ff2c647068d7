/*
 * Holds the key strings for a shop's details: method and shopId, plus the lng and lat coordinates,
 * and no token or uid.
 */
package com.obbero.iEnjoy.bean;

/**
 * 获取商家详情Bean
 * */
public class GetShopDetailBean {
	public static final String GET_SHOP_DETAIL_KEY_METHOD = "method";
	public static final String GET_SHOP_DETAIL_KEY_SHOPID = "shopId";
	// 经度
	public static final String GET_SHOP_DETAIL_KEY_LNG = "lng";
	// 纬度
	public static final String GET_SHOP_DETAIL_KEY_LAT = "lat";

}
