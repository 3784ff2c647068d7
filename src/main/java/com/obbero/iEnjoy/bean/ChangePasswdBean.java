/*
 * Holds the key strings for the password change: method, token and uid, plus the two digest keys
 * pwdmd5 and newpwdmd5.
 */
package com.obbero.iEnjoy.bean;

/**
 *  修改用户密码
 * */
public class ChangePasswdBean {
	public static final String CHANGE_PASSWD_METHOD = "method";
	public static final String CHANGE_PASSWD_TOKEN = "token";
	public static final String CHANGE_PASSWD_UID = "uid";
	// 密码MD5
	public static final String CHANGE_PASSWD_PASSWDMD5 = "pwdmd5";
	// 新密码MD5
	public static final String CHANGE_PASSWD_NEWPWDMD5 = "newpwdmd5";
}
