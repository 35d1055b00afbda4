/*
 * Integer division drops a partial chunk, so a file of 2.5 MiB gives 2.
 */
package com.soldanix.sveye;

import java.io.File;

public class FileDetection {
	private static final long CHUNK_SIZE = 1024 * 1024;

	/**
	 * How many whole 1 MiB chunks of the file are already on the phone; 0 when there is none.
	 */
	public static long getIndex(String path) {
		return new File(path).length() / CHUNK_SIZE;
	}
}
