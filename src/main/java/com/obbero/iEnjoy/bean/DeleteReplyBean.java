/*
 * Holds the key strings method, token and uid, plus replyId for the reply being deleted.
 */
package com.obbero.iEnjoy.bean;

/**
 * 删除我的回复
 * */
public class DeleteReplyBean {
	public static final String DELETEREPLY_KEY_METHOD = "method";
	public static final String DELETEREPLY_KEY_TOKEN = "token";
	public static final String DELETEREPLY_KEY_UID = "uid";
	// 回复id
	public static final String DELETEREPLY_KEY_REPLYID = "replyId";
}
