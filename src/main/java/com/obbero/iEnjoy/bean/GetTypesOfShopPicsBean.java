/*
 * Holds the only parameter name, method, for shop picture lookups.
 */
package com.obbero.iEnjoy.bean;

public class GetTypesOfShopPicsBean {
	/**
	 * 获取商家所有品种图片的关键字
	 */
	public static final String GET_TYPES_OF_SHOP_PICS_KEY_METHOD = "method";

}
