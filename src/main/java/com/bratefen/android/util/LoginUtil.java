/*
 * Checks whether a string looks like a mainland mobile number.
 */
package com.bratefen.android.util;

public class LoginUtil {

	/**
	 * 大陆手机号：11 位数字，以 1 开头，第二位为 3-9，如 "13812345678"
	 */
	public static boolean IsHandset(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}
}
