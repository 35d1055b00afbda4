// Stand-in for an update-check service's agent: it checks nothing and does no network work.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/**
	 * Empty here; Umeng's agent checks its server for a newer version and can offer it.
	 */
	public static void update(Context context) {
	}
}
