package com.obbero.iEnjoy.bean;

/**获取系统信息bean类
 *
 */
public class GetSysInfoBean {
	/**
	 * 接口关键字method
	 */
	public static final String GET_SYSTEM_INFO_KEY_METHOD = "method";
}
