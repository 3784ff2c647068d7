/*
 * Holds the key strings method, token and uid, plus content for the feedback text.
 */
package com.obbero.iEnjoy.bean;

/**
 * 反馈内容
 * */
public class FeedBackBean {
	public static final String FEEDBACK_KEY_METHOD = "method";
	public static final String FEEDBACK_KEY_TOKEN = "token";
	public static final String FEEDBACK_KEY_UID = "uid";
	// 反馈内容
	public static final String FEEDBACK_KEY_CONTENT = "content";
}
