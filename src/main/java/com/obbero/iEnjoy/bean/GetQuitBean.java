/*
 * Holds the key strings method, token and uid for the quit call.
 */
package com.obbero.iEnjoy.bean;

/**
 * 退出
 * */
public class GetQuitBean {
	public static final String GET_QUIT_METHOD = "method";
	public static final String GET_QUIT_TOKEN = "token";
	public static final String GET_QUIT_UID = "uid";
}
