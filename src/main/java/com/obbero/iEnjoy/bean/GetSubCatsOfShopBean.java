/*
 * Holds the key strings method, catId and shopId for a shop's sub-category lookup.
 */
package com.obbero.iEnjoy.bean;

/**
 * 商家的所属分类
 * */
public class GetSubCatsOfShopBean {
	public static final String GET_SUB_CATSOF_SHOP_KEY_METHOD = "method";
	// 分类Id
	public static final String GET_SUB_CATSOF_SHOP_KEY_CATID = "catId";
	public static final String GET_SUB_CATSOF_SHOP_KEY_SHOPID = "shopId";

}
