package com.obbero.iEnjoy.bean;

/**
 * 我的收藏 数据收集类
 */
public class InsertMyConllectionBean {
	/**
	 * 接口关键字method
	 */
	public static final String INSERT_MY_CONLLECTION_KEY_METHOD = "method";
	/**
	 * 用户id
	 */
	public static final String INSERT_MY_CONLLECTION_KEY_UID = "uid";
	/**
	 * 接口校验码
	 */
	public static final String INSERT_MY_CONLLECTION_KEY_TOKEN = "token";
	/**
	 * 商店id
	 */
	public static final String INSERT_MY_CONLLECTION_KEY_SHOPID = "shopId";

}
