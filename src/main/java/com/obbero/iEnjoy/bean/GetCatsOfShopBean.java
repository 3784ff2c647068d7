/*
 * Holds the key strings method and shopId for a shop's category lookup.
 */
package com.obbero.iEnjoy.bean;

/**
 * 商家所属的二级分类
 * */
public class GetCatsOfShopBean {
	public static final String GET_CATS_OF_SHOP_KEY_METHOD = "method";
	public static final String GET_CATS_OF_SHOP_KEY_SHOPID = "shopId";
}
