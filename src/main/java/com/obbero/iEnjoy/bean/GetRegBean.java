/*
 * Holds the key strings for registration: method, phone, userName, the code key phoneKey, sex and
 * pwdmd5, with no token or uid key.
 */
package com.obbero.iEnjoy.bean;

/**
 * 注册
 * */
public class GetRegBean {
	public static final String GET_REG_KEY_METHOD = "method";
	// 手机
	public static final String GET_REG_KEY_PHONE = "phone";
	// 姓名
	public static final String GET_REG_KEY_USERNAME = "userName";
	// 验证码
	public static final String GET_REG_KEY_PHONEKEY = "phoneKey";
	// 性别
	public static final String GET_REG_KEY_SEX = "sex";
	// 密码MD5
	public static final String GET_REG_KEY_PWDMD5 = "pwdmd5";
}
