/*
 * Holds the key strings method, shopId and picType for fetching a shop's pictures of one type.
 */
package com.obbero.iEnjoy.bean;

/**
 * 获取商家的相应图片Bean
 * */
public class GetPicsOfShopByTypeBean {
	public static final String GET_PICSOFSHOPBY_TYPE_KEY_METHOD = "method";
	public static final String GET_PICSOFSHOPBY_TYPE_KEY_SHOPID = "shopId";
	public static final String GET_PICSOFSHOPBY_TYPE_KEY_PICTYPE = "picType";

}
