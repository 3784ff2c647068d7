/*
 * Holds the key strings method and type for looking up stored info.
 */
package com.obbero.iEnjoy.bean;

/**
 * 获取存储信息Bean
 * */
public class GetInfoBean {
	public static final String GET_INFO_KEY_METHOD = "method";
	public static final String GET_INFO_KEY_TYPE = "type";
}
