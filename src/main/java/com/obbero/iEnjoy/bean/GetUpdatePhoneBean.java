package com.obbero.iEnjoy.bean;

/**修改绑定手机号码的bean类
 *
 */
public class GetUpdatePhoneBean {
	/**
	 * 接口关键字method
	 */
	public static final String GET_UPDATE_PHONE_KEY_METHOD = "method";
	/**
	 * 接口关键字uid
	 */
	public static final String GET_UPDATE_PHONE_KEY_UID = "uid";
	/**
	 * 接口关键字token
	 */
	public static final String GET_UPDATE_PHONE_KEY_TOKEN = "token";
	/**
	 * 接口关键字oldPhone(旧的手机号码)
	 */
	public static final String GET_UPDATE_PHONE_KEY_OLDPHONE = "oldPhone";
	/**
	 * 接口关键字newPhone(新的手机号码)
	 */
	public static final String GET_UPDATE_PHONE_KEY_NEWPHONE = "newPhone";
	/**
	 * 接口关键字code(验证码)
	 */
	public static final String GET_UPDATE_PHONE_KEY_CODE = "code";
}
