/*
 * Measures zero-terminated text in a byte field. With no zero byte, the whole array length is
 * returned.
 */
package com.soldanix.base.util;

public class UtilOther {

	/**
	 * Length of the text before the first zero byte.
	 */
	public static int getCharLength(byte[] bytes) {
		int length = 0;
		while (length < bytes.length && bytes[length] != 0) {
			length++;
		}
		return length;
	}
}
