package com.obbero.iEnjoy.bean;

/**上传图片bean类
 *
 */
public class UploadPicBean {
	/**
	 *上传图片关键字
	 */
	public static final String UPLOADPIC_KEY_TYPE = "type";
	/**
	 * 上传图片关键字 uid
	 */
	public static final String UPLOADPIC_KEY_UID = "uid";
	/**
	 *上传图片关键字 token(校验码)
	 */
	public static final String UPLOADPIC_KEY_TOKEN= "token";
	/**
	 *上传图片关键字 pic(图片)
	 */
	public static final String UPLOADPIC_KEY_PIC = "pic";

}
