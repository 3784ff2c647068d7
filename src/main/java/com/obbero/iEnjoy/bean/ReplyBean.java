package com.obbero.iEnjoy.bean;

/**回复bean类
 *
 */
public class ReplyBean {
	/**
	 * 回复的关键字method
	 */
	public static final String REPLY_KEY_METHOD = "method";
	/**
	 * 用户ID
	 */
	public static final String REPLY_KEY_UID = "uid";
	/**
	 * 接口校验码
	 */
	public static final String REPLY_KEY_TOKEN = "token";
	/**
	 * 评价ID
	 */
	public static final String REPLY_KEY_PJID = "pjId";
	/**
	 * 回复内容
	 */
	public static final String REPLY_KEY_REPLYCONTENT = "replyContent";
	/**
	 * 回复给谁
	 */
	public static final String REPLY_KEY_REPLYTO = "replyTo";

}
