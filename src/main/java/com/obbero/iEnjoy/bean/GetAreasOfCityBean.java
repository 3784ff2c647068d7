/*
 * Holds the key strings method and cityId for the city-area lookup.
 */
package com.obbero.iEnjoy.bean;

/**
 * 获取城区Bean
 * */
public class GetAreasOfCityBean {
	public static final String GET_AREASOFCITY_KEY_METHOD = "method";
	public static final String GET_AREASOFCITY_KEY_CITYID = "cityId";
}
