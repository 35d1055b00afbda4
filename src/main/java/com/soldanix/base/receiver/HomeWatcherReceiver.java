/*
 * Listens for the broadcast sent when system dialogs close and, when its reason extra is
 * "homekey", asks Device to switch to the activity_video_second layout. The registration is kept
 * in one static field. Register and unregister must therefore be called on the same Context. A
 * second unregister does nothing, because the field is cleared.
 */
package com.soldanix.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.soldanix.sveye.Device;
import com.zalvitec.mn6000.R;

/**
 * Hears the home key and points the device back at its video screen.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
	private static HomeWatcherReceiver receiver;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason"))) {
			Device.instance().sendChangeActivity(R.layout.activity_video_second);
		}
	}

	public static void registerHomeKeyReceiver(Context context) {
		receiver = new HomeWatcherReceiver();
		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public static void unregisterHomeKeyReceiver(Context context) {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
