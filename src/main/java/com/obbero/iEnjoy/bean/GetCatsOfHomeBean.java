/*
 * Holds a single key string, method, the same value as in GetCatsBean.
 */
package com.obbero.iEnjoy.bean;

/**
 * 首页分类bean
 * */
public class GetCatsOfHomeBean {
	public static final String GET_CAST_OF_HOME_KEY_METHOD = "method";
}
