package com.obbero.iEnjoy.config;

/**
 * 地址连接
 * 
 */
public class UrlConfig {
	/**
	 * 服务器命名
	 */
	public static final String HOST = "api.shopservice.example";
	/**
	 * 请求根目录上传URL
	 */
	public static final String UPLOAD_URL = "http://api.shopservice.example/enjoy/api/uploadPic.htm";// 上传图片URL

	/**
	 * 请求根目录URL
	 */
	public static final String ROOT_URL = "http://api.shopservice.example/enjoy/api/index.htm?u=";
	/**
	 * 请求根目录的POST方式
	 */
	public static final String ROOT_URL_POST = "http://api.shopservice.example/enjoy/api/index.htm";
	/**
	 * 评价页面URL
	 */
	public static final String PJ_URL = "http://api.shopservice.example/enjoy/api/pj.htm";
	/**
	 * 从本地获取城市文件名称
	 */
	public static final String GET_CITY_FILE_NAME = "get_citys.txt";
	/**
	 * 支付宝支付结果通知地址
	 */
	public static final String APP_PAY_NOTIFY_URL = "http://api.shopservice.example/enjoy/alipay/notify.htm";
	/**
	 * 支付宝网页支付地址
	 */
	public static final String WAP_PAY = "http://api.shopservice.example/enjoy/alipay/wap_pay.htm";

}
