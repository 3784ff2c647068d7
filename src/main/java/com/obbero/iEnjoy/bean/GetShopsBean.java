package com.obbero.iEnjoy.bean;

/**
 * Shops类接口Bean
 * */
public class GetShopsBean {
	// 接口方法名称
	public static final String GET_SHOPS_METHOD = "method";
	// 所在城市ID
	public static final String GET_SHOPS_CITYID = "cityId";
	// 子分类ID
	public static final String GET_SHOPS_CATID = "catId";
	// 查询关键字
	public static final String GET_SHOPS_KEYWORD = "keyword";
	// 经度
	public static final String GET_SHOPS_LNG = "lng";
	// 纬度
	public static final String GET_SHOPS_LAT = "lat";
	// 排序字段
	public static final String GET_SHOPS_ORDERBY = "orderBy";
	// 城区id
	public static final String GET_SHOPS_AREAID = "areaId";
	// 距离
	public static final String GET_SHOPS_DISTANCE = "distance";
	// 页数序号
	public static final String GET_SHOPS_PAGE = "page";	
	// 每页记录数
	public static final String GET_SHOPS_PAGESIZE = "pageSize";
	
	
}
