/*
 * Holds the home page request's single parameter name, method.
 */
package com.obbero.iEnjoy.bean;

public class HomePageBean {
	/**
	 * 首页接口关键字
	 */
	public static final String HOME_PAGE_KEY_METHOD = "method";
}
