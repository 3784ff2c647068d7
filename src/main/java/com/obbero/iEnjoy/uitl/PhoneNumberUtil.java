/*
 * Validates phone numbers; matches() needs the whole string to fit, and null fails.
 */
package com.obbero.iEnjoy.uitl;

public class PhoneNumberUtil {

	/** 11 位数字, 以 1 开头 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		return phoneNumber != null && phoneNumber.matches("1\\d{10}");
	}
}
