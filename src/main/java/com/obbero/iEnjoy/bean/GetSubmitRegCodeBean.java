package com.obbero.iEnjoy.bean;

/**短信验证码的bean类
 *
 */
public class GetSubmitRegCodeBean {
	/**
	 * 接口关键字method
	 */
	public static final String GET_SUBMIT_REGCODE_KEY_METHOD = "method";
	/**
	 * 手机号码
	 */
	public static final String GET_SUBMIT_REGCODE_KEY_PHONE = "phone";
	/**
	 * 验证码
	 */
	public static final String GET_SUBMIT_REGCODE_KEY_CODE = "code";
}
