/*
 * Holds the key strings method, token, uid and shopIds, a plural key unlike the single shopId used
 * by other beans.
 */
package com.obbero.iEnjoy.bean;

/**
 * 删除我的收藏Bean
 * */
public class DeleteMyConllectionsBean {
	public static final String DELETE_MY_CONLLECTION_KEY_METHOD = "method";
	public static final String DELETE_MY_CONLLECTION_KEY_TOKEN = "token";
	public static final String DELETE_MY_CONLLECTION_KEY_UID = "uid";
	// 商家id
	public static final String DELETE_MY_CONLLECTION_KEY_SHOPIDS = "shopIds";

}
