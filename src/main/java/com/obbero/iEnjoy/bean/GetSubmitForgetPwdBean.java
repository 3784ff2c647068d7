package com.obbero.iEnjoy.bean;

/**
 * 忘记密码的bean类
 */
public class GetSubmitForgetPwdBean {
	/**
	 * 忘记密码的关键字 method
	 */
	public static final String SUBMIT_FORGETPWD_METHOD = "method";
	/**
	 * 忘记密码的关键字 phone
	 */
	public static final String SUBMIT_FORGETPWD_PHONE = "phone";
	/**
	 * 忘记密码的关键字 code(短信验证码)
	 */
	public static final String SUBMIT_FORGETPWD_CODE = "code";
	/**
	 * 忘记密码的关键字 newpwdmd5(md5处理后的新密码)
	 */
	public static final String SUBMIT_FORGETPWD_NEWPWDMD5 = "newpwdmd5";

}
