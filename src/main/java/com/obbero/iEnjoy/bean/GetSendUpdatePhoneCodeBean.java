/*
 * Holds the key strings method, token and uid, plus newPhone, which is named apart from the plain
 * phone key used by the other code requests.
 */
package com.obbero.iEnjoy.bean;

/**
 * 发送更新手机号码验证码
 * */
public class GetSendUpdatePhoneCodeBean {
	public static final String GET_SEND_UPDATE_PHONE_CODE_KEY_METHOD = "method";
	public static final String GET_SEND_UPDATE_PHONE_CODE_KEY_TOKEN = "token";
	public static final String GET_SEND_UPDATE_PHONE_CODE_KEY_UID = "uid";
	// 手机
	public static final String GET_SEND_UPDATE_PHONE_CODE_KEY_NEWPHONE = "newPhone";
}
