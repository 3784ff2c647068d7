/*
 * Holds a single key string, method, and nothing else.
 */
package com.obbero.iEnjoy.bean;

/**
 * 首页分类
 * */
public class GetCatsBean {
	public static final String GET_CATS_KEY_METHOD = "method";
}
