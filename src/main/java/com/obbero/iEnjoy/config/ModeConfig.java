/*
 * Defines integer codes in three groups: control modes 1 to 5, URL modes 6 to 10 continuing on
 * from them, and content types 101 to 106.
 */
package com.obbero.iEnjoy.config;

/**
 * No two constants share a value, and the declaration order differs from numeric order, so look up
 * codes by value, not by position.
 */
public class ModeConfig {
	/**
	 * 图片状控制
	 */
	public static final int CONTROL_MODE_IMAGE = 2;
	/**
	 * 文字控制
	 */
	public static final int CONTROL_MODE_TEXT = 4;
	/**
	 * 语音控制
	 */
	public static final int CONTROL_MODE_VOICE = 5;
	/**
	 * 商品控制
	 */
	public static final int CONTROL_MODE_COMMODITY = 1;
	/**
	 * 相册控制
	 */
	public static final int CONTROL_MODE_ALBUM = 3;
	/**
	 * 当前城市墙
	 */
	public static final int URL_MODE_CURRENT_CM = 6;

	/**
	 * 图片控制码
	 */
	public static final int CONTENT_TYPE_IMAGE = 101;
	/**
	 * 文本控制码
	 */
	public static final int CONTENT_TYPE_TEXT = 102;
	/**
	 * 语音控制码
	 */
	public static final int CONTENT_TYPE_VOICE = 103;
	/**
	 * web(网页)跳转
	 */
	public static final int CONTENT_TYPE_URL = 104;
	/**
	 * APP 跳转
	 */
	public static final int CONTENT_TYPE_PAGE = 105;
	/**
	 * 团购
	 */
	public static final int CONTENT_TYPE_GROUP = 106;

	/**
	 * 我的路线
	 */
	public static final int URL_MODE_MY_ROUTE = 7;
	/**
	 * 地点墙
	 */
	public static final int URL_MODE_PLACE_WALL = 8;
	/**
	 * 团购列表
	 */
	public static final int URL_MODE_GROUP = 9;

	/**
	 * 网页掉起
	 */
	public static final int URL_MODE_WEB = 10;

}
