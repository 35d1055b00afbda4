/*
 * Hands each log message, unchanged, to O.o.
 */
package com.soldanix.base.util;

public class LogUtil {

	public static void log(String message) {
		O.o(message);
	}
}
