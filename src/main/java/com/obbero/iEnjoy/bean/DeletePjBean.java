/*
 * Holds the key strings method, token and uid, plus pjId for the entry being deleted.
 */
package com.obbero.iEnjoy.bean;

/**
 * 删除我的点评
 * */
public class DeletePjBean {
	public static final String DELETEPJ_KEY_METHOD = "method";
	public static final String DELETEPJ_KEY_TOKEN = "token";
	public static final String DELETEPJ_KEY_UID = "uid";
	// 点评id
	public static final String DELETEPJ_KEY_PJID = "pjId";
}
