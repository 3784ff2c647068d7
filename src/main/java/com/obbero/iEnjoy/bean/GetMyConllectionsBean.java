/*
 * Holds the key strings for the paged collection list: method, token and uid, the lng and lat
 * coordinates, and page with pageSize. The page and pageSize values match those in other paged
 * beans such as GetMyOrdersBean.
 */
package com.obbero.iEnjoy.bean;

/**
 * 获取我的收藏Bean
 * */
public class GetMyConllectionsBean {
	public static final String GET_MY_CONLLECTIONS_KEY_METHOD = "method";
	public static final String GET_MY_CONLLECTIONS_KEY_TOKEN = "token";
	public static final String GET_MY_CONLLECTIONS_KEY_UID = "uid";
	// 经度
	public static final String GET_MY_CONLLECTIONS_KEY_LNG = "lng";
	// 纬度
	public static final String GET_MY_CONLLECTIONS_KEY_LAT = "lat";
	// 页数序号
	public static final String GET_MY_CONLLECTIONS_KEY_PAGE = "page";	
	// 每页记录数
	public static final String GET_MY_CONLLECTIONS_KEY_PAGESIZE = "pageSize";
}
