/*
 * Reads and writes typed values in one private SharedPreferences file. Each setter commits
 * synchronously on the calling thread.
 */
package com.soldanix.sveye;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldanix.base.ui.BaseApplication;

/**
 * Settings kept on the phone, shown before the camera answers.
 */
public class Preferences {
	private final SharedPreferences preferences;

	public Preferences() {
		// BaseApplication.getApp() must already return the application when this is built.
		preferences = BaseApplication.getApp().getSharedPreferences("sveye_setting", Context.MODE_PRIVATE);
	}

	public void setInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public int getInt(String key) {
		// A missing int reads as -1, so a stored -1 cannot be told from no value.
		return preferences.getInt(key, -1);
	}

	public void setBool(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBool(String key) {
		return preferences.getBoolean(key, false);
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}
}
