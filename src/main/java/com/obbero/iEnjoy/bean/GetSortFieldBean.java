/*
 * Holds a single key string, method, for the sort-field list.
 */
package com.obbero.iEnjoy.bean;

/**
 * 排序列表的列表
 * */
public class GetSortFieldBean {
	public static final String GET_SORT_FIELD_KEY_METHOD = "method";
}
