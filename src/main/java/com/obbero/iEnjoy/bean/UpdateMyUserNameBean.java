package com.obbero.iEnjoy.bean;

/**修改用户名bean类
 *
 */
public class UpdateMyUserNameBean {
	/**
	 * 修改用户姓名的key_method
	 */
	public static final String UPDATE_MYUSERNAME_KEY_METHOD = "method";
	/**
	 * 修改用户姓名的key_uid
	 */
	public static final String UPDATE_MYUSERNAME_KEY_UID = "uid";
	/**
	 * 修改用户姓名的key_token
	 */
	public static final String UPDATE_MYUSERNAME_KEY_TOKEN = "token";
	/**
	 * 修改用户姓名的key_userName
	 */
	public static final String UPDATE_MYUSERNAME_USERNAME = "userName";

}
