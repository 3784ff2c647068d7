/*
 * Every field is static and null until set. The token and uid here are sent with requests such as
 * the comment reply.
 */
package com.obbero.iEnjoy.model;

/**
 * The logged-in user's session, shared by every screen.
 */
public class UserInfoBean {
	public static String uid;
	public static String userName;
	public static String headPic;
	public static String phone;
	public static String sex;
	public static String balance;
	public static String token;
	public static String dfkNum;
	public static String dxsNum;
	public static String dpjNum;
}
