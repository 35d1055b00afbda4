/*
 * Decodes an image at reduced size in two passes. The first reads only the dimensions, and the
 * second decodes once with a power-of-two sample size.
 */
package com.soldanix.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class UtilBitmap {

	/**
	 * Decodes the file scaled down by a power of two to about width x height; null when the file
	 * is missing or is no image.
	 */
	public static Bitmap getBitmap(String path, int width, int height) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Doubles while both halved sides still reach the target. For 4000x3000 towards 1000x700
		// it goes 1, 2, 4 and stops before 8, giving about 1000x750.
		while (options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
