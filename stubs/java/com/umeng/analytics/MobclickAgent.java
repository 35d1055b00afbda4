// Stand-in for an analytics service's agent: it records nothing and does no network work.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Empty here, whereas Umeng's agent starts timing the session for this context.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
