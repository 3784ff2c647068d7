/*
 * Holds the key strings method and phone for requesting a forgotten-password code.
 */
package com.obbero.iEnjoy.bean;

/**
 * 发送忘记密码验证码
 * */
public class GetSendForgetPwdCodeBean {
	public static final String GET_SEND_FORGETPWDCODE_KEY_METHOD = "method";
	// 手机
	public static final String GET_SEND_FORGETPWDCODE_KEY_PHONE = "phone";
}
