/*
 * Hashes strings with MD5 and returns the digest as hex text.
 */
package com.bratefen.android.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * s 的 UTF-8 字节的 MD5，32 位十六进制；upperCase 为 true 时用大写字母，否则小写
	 */
	public static String encodeMD5(String s, boolean upperCase) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps a negative byte into 0-255, so each byte prints as exactly two hex
				// digits, never a sign-extended value.
				hex.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Neither checked exception is expected for MD5 and UTF-8, so both are rethrown
			// unchecked instead of being declared.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
