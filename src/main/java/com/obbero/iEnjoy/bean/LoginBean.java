package com.obbero.iEnjoy.bean;

/**
 * 登录bean类
 */
public class LoginBean {
	/**
	 * 登录接口关键字
	 */
	public static final String LOGIN_METHOD = "method";
	/**
	 * 登录接口关键字(登录名)
	 */
	public static final String LOGIN_LOGINID = "loginId";
	/**
	 * 登录接口关键字(密码MD5)
	 */
	public static final String LOGIN_PWDMD5 = "pwdmd5";
	/**
	 * 登录接口关键字(设备号)
	 */
	public static final String LOGIN_DEVICENO = "deviceNO";

}
