/*
 * Holds the parameter names for a shop review request: uid and token, the order and shop being
 * reviewed, three scores (hj, td, xg), content, pics, and pjId for a review.
 */
package com.obbero.iEnjoy.bean;

/**
 * Holds only static string keys, so nothing here checks score ranges or which fields are filled.
 */
public class PjBean {
	/**
	 * 商店评价关键字method
	 */
	public static final String PJ_KEY_METHOD = "method";
	/**
	 * 用户id
	 */
	public static final String PJ_KEY_UID = "uid";
	/**
	 * 接口校验码
	 */
	public static final String PJ_KEY_TOKEN = "token";
	/**
	 * 店id
	 */
	public static final String PJ_KEY_TJID = "tjId";
	/**
	 * 订单id
	 */
	public static final String PJ_KEY_ORDERID = "orderId";
	/**
	 * 店名
	 */
	public static final String PJ_KEY_TJNAME = "tjName";
	/**
	 * 环境评分
	 */
	public static final String PJ_KEY_HJ = "hj";
	/**
	 * 服务评分
	 */
	public static final String PJ_KEY_TD = "td";
	/**
	 * 性价比评分
	 */
	public static final String PJ_KEY_XG = "xg";
	/**
	 * 评价内容
	 */
	public static final String PJ_KEY_CONTENT = "content";
	/**
	 * 图片
	 */
	public static final String PJ_KEY_PICS = "pics";
	/**
	 * 评价id
	 */
	public static final String PJ_KEY_PJID = "pjId";
}
