/*
 * Holds just three key strings, method, token and uid, with no key specific to this call.
 */
package com.obbero.iEnjoy.bean;

/**
 * 获取我的享受数
 * */
public class GetMyEnjoyInfoBean {
	public static final String GET_MY_ENJOYINFO_KEY_METHOD = "method";
	public static final String GET_MY_ENJOYINFO_KEY_TOKEN = "token";
	public static final String GET_MY_ENJOYINFO_KEY_UID = "uid";
}
