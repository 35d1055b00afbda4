/*
 * Hosts four tab activities (video, setting, doc, helper) and switches between them when it
 * receives broadcasts. While the video tab is shown it keeps a screen-dim wake lock and lets the
 * screen rotate; the other tabs release the lock and fix the screen to portrait. At startup it
 * looks for a saved Wi-Fi network that is in range, configured and not current, and hands its
 * network id to the OwlEye singleton. While resumed, it listens for device heartbeat times and
 * asks the device to save the date setting if its clock drifts too far.
 */
package com.soldanix.sveye.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.TabHost;

import com.zalvitec.mn6000.R;
import com.soldanix.base.receiver.HomeWatcherReceiver;
import com.soldanix.base.util.LogUtil;
import com.soldanix.sveye.Device;
import com.soldanix.sveye.DeviceListenerInterface;
import com.soldanix.sveye.OwlEye;
import com.soldanix.sveye.constant.Constant;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;

public class MainActivity extends TabActivity {
	private static final String VIDEO_TAG = "video";
	private static final String SETTING_TAG = "setting";
	private static final String DOC_TAG = "doc";
	private static final String HELPER_TAG = "helper";
	private TabHost tabHost;
	private WifiManager wifiManager;
	private SharedPreferences preferences;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock m_wakeLock = null;
	private int cur_id = R.layout.activity_video_second;

	/**
	 * Counts the heartbeat callbacks handled. The check runs while the count is 0 through 10, so
	 * at most 11 clock comparisons happen for each activity instance.
	 */
	private int timeNumber = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		m_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
		// The lock is not reference counted, so repeated acquires from the video broadcast still
		// need only one release when another tab is chosen.
		m_wakeLock.setReferenceCounted(false);
		m_wakeLock.acquire();
		UmengUpdateAgent.update(this);
		tabHost = this.getTabHost();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.ACTION_VIDEO);
		intentFilter.addAction(Constant.ACTION_DOC);
		intentFilter.addAction(Constant.ACTION_SETTING);
		intentFilter.addAction(Constant.ACTION_HELPER);
		// The receiver is registered here and unregistered in onDestroy, so the two calls stay
		// paired over the activity's lifetime.
		this.registerReceiver(receiver, intentFilter);

		// Video is added first, so it is the tab shown at start, which matches the wake lock
		// acquired above.
		addTab(VIDEO_TAG, VideoActivity.class);
		addTab(SETTING_TAG, SettingActivity.class);
		addTab(DOC_TAG, DocActivity.class);
		addTab(HELPER_TAG, HelperActivity.class);

		connectedWifi();
	}

	private void connectedWifi() {
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		preferences = getSharedPreferences("SSID_PWD", Context.MODE_PRIVATE);
		String ssid = preferences.getString("ssid", "");
		WifiInfo currentWifiInfo = wifiManager.getConnectionInfo();
		// The preference defaults to an empty string, so a missing saved SSID skips the whole
		// search.
		if (ssid.length() > 0 && wifiManager.isWifiEnabled()) {// 如果将要连接的wifi在周围存在则连接
			System.out.println("aaaaaaaaaaaaa---------------ssid:" + ssid);
			List<ScanResult> scanResults = wifiManager.getScanResults();
			for (ScanResult scanResult : scanResults) {
				if (ssid.equals(scanResult.SSID)) {
					System.out.println("aaaaaaaaaa-------------周围存在ssid：" + ssid);
					// 周围存在将要连接的WIFI
					List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
					for (WifiConfiguration wifiConfiguration : wifiConfigurations) {
						// Configured network SSIDs are compared in quoted form, so a saved "cam"
						// is matched as "\"cam\"". The second test skips the network the phone is
						// already connected to.
						if (("\"" + ssid + "\"").equals(wifiConfiguration.SSID) && !("\"" + ssid + "\"").equals(currentWifiInfo.getSSID())) {
							OwlEye owlEye = OwlEye.getInstance();
							// The network id is set on the singleton before its onResume is
							// called.
							owlEye.netID = wifiConfiguration.networkId;
							owlEye.onResume();
							System.out.println("aaaaaaaa-----------------重连wifi:" + wifiConfiguration.networkId);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void addTab(String id, Class<?> className) {
		Intent intent = new Intent(this, className);
		TabHost.TabSpec spec = tabHost.newTabSpec(id);
		// The empty indicator leaves the tab without a label, and the switch is made through
		// setCurrentTab when a broadcast arrives.
		spec.setIndicator("");
		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.log("onDestory");
		unregisterReceiver(receiver);
		// Before the process exits, the device is told that the video layout is the current
		// activity.
		Device.instance().sendChangeActivity(R.layout.activity_video_second);
		System.exit(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The home-key receiver is registered in onResume and unregistered here, so it is active
		// only while this activity is in the foreground.
		HomeWatcherReceiver.unregisterHomeKeyReceiver(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		addListener();
		HomeWatcherReceiver.registerHomeKeyReceiver(this);
		MobclickAgent.onResume(this);
	}

	private DeviceListenerInterface deviceListenerInterface = new DeviceListenerInterface() {

		@Override
		public void onStateMachineChanged(String param, Object args) {
			if (param.equals("STATE_HEARTBEAT_TIME") && timeNumber <= 10) {
				timeNumber++;
				// The argument is cast to Long, so it must be a boxed millisecond time. For
				// example, with a local time of 1,000,000 and a device time of 0, the gap of
				// 1,000,000 is more than 600,000, so the setting is saved.
				long device_sec = (Long) args;
				long local_sec = System.currentTimeMillis();
				// resync the device clock when it differs from the phone by more than ten minutes
				if ((local_sec - device_sec) > 10 * 60 * 1000  || (device_sec - local_sec)>10 * 60 * 1000) {
					Device.instance().saveDateSetting();
				}
			}
		}

	};

	private void addListener() {
		Device.instance().addListener("STATE_HEARTBEAT_TIME", deviceListenerInterface);
	}

	private void setCurrentTab(String id, int cur_id) {
		tabHost.setCurrentTabByTag(id);
		// Only the non-setting tabs report their layout id to the device. The setting tab changes
		// only the visible tab.
		if (cur_id != R.layout.activity_setting) {
			Device.instance().setActivity(cur_id);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action pairs a wake-lock step and an orientation with its tab. Video acquires
			// the lock and follows the sensor, while the other three release the lock and force
			// portrait.
			if (intent.getAction().equals(Constant.ACTION_VIDEO)) {
				m_wakeLock.acquire();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				setCurrentTab(VIDEO_TAG, R.layout.activity_video_second);
			} else if (intent.getAction().equals(Constant.ACTION_SETTING)) {
				m_wakeLock.release();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setCurrentTab(SETTING_TAG, R.layout.activity_setting);
			} else if (intent.getAction().equals(Constant.ACTION_DOC)) {
				m_wakeLock.release();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setCurrentTab(DOC_TAG, R.layout.activity_doc_tab);
			} else if (intent.getAction().equals(Constant.ACTION_HELPER)) {
				m_wakeLock.release();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setCurrentTab(HELPER_TAG, R.layout.activity_helper);
			}
		}
	};
}
