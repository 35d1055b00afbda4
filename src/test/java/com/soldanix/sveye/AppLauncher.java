/*
 * Runs the launcher flow once and prints what it sees instead of asserting. It waits for Device to
 * connect and lets the splash hand over to MainActivity. It then visits every tab and prints the
 * video tab's button labels.
 */
package com.soldanix.sveye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.soldanix.sveye.ui.MainActivity;
import com.soldanix.sveye.ui.SplashActivity;
import com.zalvitec.mn6000.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Starts the app under Robolectric from its launcher activity against the camera at sveye.address
 * (127.0.0.1 in the build) and prints what it shows. Not part of the test run: see README, "Start".
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// No scan results, so the Wi-Fi scan finds no networks.
		shadowOf(wifi).setScanResults(new ArrayList<>());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Up to 500 rounds of idling plus 10 ms, about five seconds in all. The run goes on even
		// if no connection came.
		for (int i = 0; i < 500 && !Device.instance().isNetConnected(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println("splash: " + ((TextView) splash.findViewById(R.id.connect)).getText());
		// Three seconds of looper time lets the splash start MainActivity, as AppStartTest
		// expects.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		TabHost tabs = main.getTabHost();
		// Walks backwards so the first tab is in front when the loop ends, which the video lookup
		// below needs.
		for (int i = tabs.getTabWidget().getTabCount() - 1; i >= 0; i--) {
			tabs.setCurrentTab(i);
			System.out.println("tab: " + tabs.getCurrentTabTag() + " -> " + main.getCurrentActivity().getClass().getSimpleName());
		}
		Activity video = main.getCurrentActivity();
		for (int id : new int[] { R.id.video_setting, R.id.filelist, R.id.video_Helper, R.id.capture, R.id.urgent }) {
			System.out.println("video tab button: " + ((TextView) video.findViewById(id)).getText());
		}
		Device.setDisable();
	}
}
