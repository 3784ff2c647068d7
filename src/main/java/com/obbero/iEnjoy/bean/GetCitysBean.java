/*
 * Holds a single key string, method, for the city list.
 */
package com.obbero.iEnjoy.bean;

/**
 * 获取城市Bean
 * */
public class GetCitysBean {
	public static final String GET_CITYS_KEY_METHOD = "method";
}
