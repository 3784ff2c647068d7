/*
 * Maps a sex code to a Chinese label; null also gives 男.
 */
package com.obbero.iEnjoy.uitl;

public class SetSexUtil {

	/** "F" 为女, 其余为男 */
	public static String setSex(String sex) {
		return "F".equals(sex) ? "女" : "男";
	}
}
