package com.obbero.iEnjoy.bean;

/**退款bean类
 *
 */
public class QuitOrderBean {
	/**
	 * 申请退款的关键字method
	 */
	public static final String QUIT_ORDER_KEY_METHOD = "method";
	/**
	 * 用户ID
	 */
	public static final String QUIT_ORDER_KEY_UID = "uid";
	/**
	 * 接口校验码
	 */
	public static final String QUIT_ORDER_KEY_TOKEN = "token";
	/**
	 * 支付宝账号
	 */
	public static final String QUIT_ORDER_KEY_ALIPAYNO = "alipayNO";
	/**
	 * 消费码id
	 */
	public static final String QUIT_ORDER_KEY_ENJOYCODEIDS = "enjoyCodeIds";
	/**
	 * 账号类型
	 */
	public static final String QUIT_ORDER_KEY_TYPE = "type";
}
