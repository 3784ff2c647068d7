/*
 * Holds the key strings for the user's paged picture list: method, token, uid, page and pageSize,
 * with no lng or lat keys.
 */
package com.obbero.iEnjoy.bean;

/**
 * 获取我的随手拍Bean
 * */
public class GetMyPicsBean {
	public static final String GET_MYPICS_KEY_METHOD = "method";
	public static final String GET_MYPICS_KEY_TOKEN = "token";
	public static final String GET_MYPICS_KEY_UID = "uid";
	// 页数序号
	public static final String GET_MYPICS_KEY_PAGE = "page";	
	// 每页记录数
	public static final String GET_MYPICS_KEY_PAGESIZE = "pageSize";
}
