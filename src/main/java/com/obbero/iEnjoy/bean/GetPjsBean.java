/*
 * Holds the key strings for the paged pj list: method, token and uid, a shopId and a tjId, then
 * page and pageSize.
 */
package com.obbero.iEnjoy.bean;

/**
 * 获取点评列表
 * */
public class GetPjsBean {
	// 接口方法名称
	public static final String GET_PJS_KEY_METHOD = "method";
	public static final String GET_PJS_KEY_TOKEN = "token";
	public static final String GET_PJS_KEY_UID = "uid";
	// 商家ID
	public static final String GET_PJS_KEY_SHOPID = "shopId";
	// TJ id
	public static final String GET_PJS_KEY_TJID = "tjId";
	// 页数序号
	public static final String GET_PJS_KEY_PAGE = "page";	
	// 每页记录数
	public static final String GET_PJS_KEY_PAGESIZE = "pageSize";

}
