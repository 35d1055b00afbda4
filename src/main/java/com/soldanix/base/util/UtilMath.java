/*
 * Packs shorts and ints into big-endian byte arrays and reads them back, masking each byte to
 * 0..255 first.
 */
package com.soldanix.base.util;

/**
 * Byte order of the device frames: big-endian throughout.
 */
public class UtilMath {

	public static byte[] getByte(short s) {
		return new byte[] { (byte) (s >> 8), (byte) s };
	}

	public static byte[] getByte(int i) {
		return new byte[] { (byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i };
	}

	/**
	 * The byte read as unsigned, 0..255.
	 */
	public static int getInt(byte b) {
		return b & 0xff;
	}

	public static short getShort(byte high, byte low) {
		// Masking the low byte keeps its sign from spreading: high 0x01 with low 0xFF gives 511,
		// not -1.
		return (short) ((getInt(high) << 8) | getInt(low));
	}

	/**
	 * Two bytes read as unsigned (file ids), four bytes as a signed int.
	 */
	public static int bigEndianInt(byte[] bytes) {
		int value = 0;
		for (byte b : bytes) {
			value = (value << 8) | getInt(b);
		}
		return value;
	}

	/**
	 * Four bytes read as unsigned.
	 */
	public static long bigEndianLong(byte[] bytes) {
		// For FF FF FF FE this gives 4294967294, where bigEndianInt wraps to -2.
		long value = 0;
		for (byte b : bytes) {
			value = (value << 8) | getInt(b);
		}
		return value;
	}

	public static byte[] nsShortToByteArr(int value) {
		// Only the low 16 bits are kept: 70000 is sent as 0x11 0x70.
		return getByte((short) value);
	}

	public static byte[] nsIntToByteArr(long value) {
		return getByte((int) value);
	}
}
