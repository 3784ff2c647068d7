/*
 * Formats the current time as 24-hour HH:mm:ss in the default time zone, using a new formatter on
 * each call.
 */
package com.obbero.iEnjoy.uitl;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** 当前时间, 如 "14:05:33" */
	public static String getTimeShort() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}
}
