/*
 * Holds the key strings for listing other shops: method, cityId and shopId, the lng and lat
 * coordinates, and page with pageSize; there is no token or uid key.
 */
package com.obbero.iEnjoy.bean;

/**
 * 获取其他商家
 * */
public class GetOtherShopsBean {
	public static final String GET_OTHER_SHOPS_KEY_METHOD = "method";
	public static final String GET_OTHER_SHOPS_KEY_CITYID = "cityId";
	// 商家Id
	public static final String GET_OTHER_SHOPS_KEY_SHOPID = "shopId";
	// 经度
	public static final String GET_OTHER_SHOPS_KEY_LNG = "lng";
	// 纬度
	public static final String GET_OTHER_SHOPS_KEY_LAT = "lat";
	// 页数序号
	public static final String GET_OTHER_SHOPS_KEY_PAGE = "page";	
	// 每页记录数
	public static final String GET_OTHER_SHOPS_KEY_PAGESIZE = "pageSize";
}
