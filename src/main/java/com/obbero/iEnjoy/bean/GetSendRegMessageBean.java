/*
 * Holds the key strings method and phone for requesting a registration code.
 */
package com.obbero.iEnjoy.bean;

/**
 * 发送验证码
 * */
public class GetSendRegMessageBean {
	public static final String GET_SEND_REGMESSAGE_KEY_METHOD = "method";
	// 手机
	public static final String GET_SEND_REGMESSAGE_KEY_PHONE = "phone";
}
