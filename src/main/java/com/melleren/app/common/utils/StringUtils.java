/*
 * String helpers: a blank check, an MD5 hex digest, and lenient number parsing in which null,
 * blank or malformed text yields 0.
 */
package com.melleren.app.common.utils;

import java.security.MessageDigest;

public class StringUtils {

	public static boolean isEmpty(String text) {
		// Text made only of whitespace also counts as empty.
		return text == null || text.trim().length() == 0;
	}

	/**
	 * MD5 加密，返回小写十六进制
	 */
	public static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// Two digits per byte gives 32 characters. Formatter prints negative bytes as
				// unsigned, so -1 becomes "ff".
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 转换失败时返回 0
	 */
	public static long toLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int toInt(String text) {
		// The narrowing cast keeps the low 32 bits, so "4294967297" gives 1.
		return (int) toLong(text);
	}

	/**
	 * 转换失败时返回 0
	 */
	public static double toDouble(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
