package com.obbero.iEnjoy.bean;

/**获取最新版本bean类
 *
 */
public class LatestVersionBean {
	/**
	 * 最新版本接口关键字
	 */
	public static final String LATESTVERSION_KEY_METHOD = "method";

}
