/*
 * Holds the key strings method and pjId, with no token or uid.
 */
package com.obbero.iEnjoy.bean;

/**
 * 点评bean
 * */
public class GetPjByIdBean {
	public static final String GETPJBYID_KEY_METHOD = "method";
	public static final String GETPJBYID_KEY_PJID = "pjId";
}
