/*
 * Static values shared app-wide. CameraTestCase resets phoneConnect to 0 before each test.
 */
package com.soldanix.sveye;

public class DeviceStateList {
	/**
	 * How many 0601 (another phone connected) replies came since the last other reply.
	 */
	public static int phoneConnect;
	public static boolean interfaceState;
}
