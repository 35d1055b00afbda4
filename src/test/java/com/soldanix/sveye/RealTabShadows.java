/*
 * Each nested class is bound to one framework class by @Implements and declares no methods, so
 * Robolectric replaces none of that class's real code. The last one applies only from API 34,
 * names its class by string because it is not in the SDK, and answers isSdkSandboxActivityIntent
 * with false.
 */
package com.soldanix.sveye;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadows in place of Robolectric's fake tab classes, so that the framework's own TabHost and
 * LocalActivityManager create each tab's activity.
 */
public class RealTabShadows {

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ShadowActivity {
	}

	/**
	 * minSdk 34 limits this shadow to API levels where the class is present.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
	public static class SdkSandboxActivityAuthorityShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// False for every intent, so no activity start is handled as an SDK sandbox activity.
			return false;
		}
	}
}
