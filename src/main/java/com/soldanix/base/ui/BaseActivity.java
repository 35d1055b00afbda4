/*
 * Screens override readLocalSetting(). refresh() only calls it, and the base version does nothing.
 */
package com.soldanix.base.ui;

import android.app.Activity;

/**
 * The screens' base: refresh() shows the values kept on the phone before the device answers.
 */
public class BaseActivity extends Activity {

	public void refresh() {
		readLocalSetting();
	}

	public void readLocalSetting() {
	}
}
