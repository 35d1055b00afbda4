/*
 * The paths are fixed once when the class loads, and all four sit under one SVeye folder at the
 * external storage root.
 */
package com.soldanix.sveye;

import android.os.Environment;

/**
 * The app's folders on external storage; each ends in '/' since callers append file names.
 */
public class Config {
	private static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/SVeye/";
	public static final String FILE_DIR = ROOT_DIR + "video/";
	public static final String IMAGES_DIR = ROOT_DIR + "images/";
	public static final String OBJ_DIR = ROOT_DIR + "obj/";
	public static final String PICTURE_DIR = ROOT_DIR + "picture/";
}
