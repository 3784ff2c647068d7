package com.obbero.iEnjoy.bean;

/**修改用户性别bean类
 *
 */
public class UpdateMySexBean {
	/**
	 * 修改用户性别的key_method
	 */
	public static final String UPDATE_SEX_KEY_METHOD = "method";
	/**
	 * 修改用户性别的key_uid
	 */
	public static final String UPDATE_SEX_KEY_UID = "uid";
	/**
	 * 修改用户性别的key_token
	 */
	public static final String UPDATE_SEX_KEY_TOKEN = "token";
	/**
	 * 修改用户性别的key_sex
	 */
	public static final String UPDATE_SEX_KEY_SEX = "sex";

}
