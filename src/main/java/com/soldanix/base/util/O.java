/*
 * Logs through android.util.Log; the o() calls write at info level with a "devco: " prefix and are
 * skipped when isRelease is true, while e, d, w and v always log.
 */
package com.soldanix.base.util;

import android.util.Log;

/**
 * 日志输出工具类，isRelease 为 true 时不输出 o() 的日志
 *
 */
public class O {
	private static final String TAG = "SVeye_ADAS";
	private static boolean isRelease = false;


	public static void o(Object message) {
		o(TAG, message);
	}

	public static void o(String tag, Object message) {
		if (!isRelease) {
			Log.i(tag, "devco: " + message);
		}
	}

	public static void o(byte[] bytes){
		if (!isRelease) {
			String outStr = "";
			for (byte b : bytes){
				// Each byte becomes two uppercase hex digits and a space, e.g. {0x0A, -1} gives
				// "0A FF ".
				outStr += String.format("%1$02X ",b);
			}
			O.o(TAG,outStr);
		}

	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void w(String tag, String message) {
		Log.w(tag, message);
	}

	public static void v(String tag, String message) {
		Log.v(tag, message);
	}

}
