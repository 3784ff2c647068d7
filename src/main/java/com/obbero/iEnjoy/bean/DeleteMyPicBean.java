/*
 * Holds the key strings method, token and uid, plus picId for the picture being deleted.
 */
package com.obbero.iEnjoy.bean;

/**
 * 删除我的随手拍
 * */
public class DeleteMyPicBean {
	public static final String DELETEMYPIC_KEY_METHOD = "method";
	public static final String DELETEMYPIC_KEY_TOKEN = "token";
	public static final String DELETEMYPIC_KEY_UID = "uid";
	
	public static final String DELETEMYPIC_KEY_PICID = "picId";
}
