/*
 * Splash screen that plays a gear animation and then opens MainActivity. If a saved SSID is in the
 * scan results and configured but not the current network, its id goes to OwlEye.netID,
 * OwlEye.onResume is called and the wait grows from 3 s to 9 s. While waiting, a socket connect
 * shows connected text, requests the SSID and stores the reply in the "SSID_PWD" preferences,
 * updating netID the same way.
 */
package com.soldanix.sveye.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvitec.mn6000.R;
import com.soldanix.base.ui.BaseActivity;
import com.soldanix.sveye.Device;
import com.soldanix.sveye.DeviceListenerInterface;
import com.soldanix.sveye.OwlEye;
import com.soldanix.sveye.commandlib.Cmd_0203;

import java.util.List;

public class SplashActivity extends BaseActivity {
	private WifiManager wifiManager;
	private SharedPreferences preferences;
	/**
	 * Main-thread handler for the Splash timer; onDestroy clears it so MainActivity is not opened
	 * after this screen is gone.
	 */
	private Handler handler = new Handler();

	private Device.OnDeviceListener onDeviceListener = new Device.OnDeviceListener() {

		@Override
		public void getSsidAndPassword(String ssid, String password) {
			// Relies on preferences and wifiManager, which onCreate assigns before registering
			// this listener.
			preferences.edit().putString("ssid", ssid).commit();
			List<WifiConfiguration> wifiList = wifiManager
					.getConfiguredNetworks();
			if (wifiList != null)
			for (WifiConfiguration wifi : wifiList) {
				if (("\"" + ssid + "\"").equals(wifi.SSID)) {
					OwlEye owlEye = OwlEye.getInstance();
					owlEye.netID = wifi.networkId;
				}
			}
		}
	};

	private DeviceListenerInterface socketConnectListener = new DeviceListenerInterface() {

		@Override
		public void onStateMachineChanged(String key, Object newValue) {
			// The SSID listener is added before getSSID is called so its reply cannot arrive
			// unheard.
			if ((Boolean) newValue) {
				TextView connectTv = (TextView) findViewById(R.id.connect);
				connectTv.setText(getResources().getText(
						R.string.wifi_connected)
						+ "");
				Device.instance().addListener("STATE_SSID_LOADED",
						ssidLoadedListener);
				Device.instance().getSSID();
			}
		}
	};

	private DeviceListenerInterface ssidLoadedListener = new DeviceListenerInterface() {

		@Override
		public void onStateMachineChanged(String key, Object newValue) {
			// newValue is cast to Cmd_0203; its SSID is stored and matched against configured
			// networks with the same quoting as onDeviceListener.
			Cmd_0203 cmd = (Cmd_0203) newValue;
			String ssid = cmd.getSsid();
			preferences.edit().putString("ssid", ssid).commit();
			List<WifiConfiguration> wifiList = wifiManager
					.getConfiguredNetworks();
			if (wifiList != null)
			for (WifiConfiguration wifi : wifiList) {
				if (("\"" + ssid + "\"").equals(wifi.SSID)) {
					OwlEye owlEye = OwlEye.getInstance();
					owlEye.netID = wifi.networkId;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		ImageView iv = (ImageView) findViewById(R.id.main_gear);
		AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
		ad.start();

		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		preferences = getSharedPreferences("SSID_PWD", MODE_PRIVATE);

		// An empty default means no SSID was ever saved, so the reconnect check is skipped.
		String ssid = preferences.getString("ssid", "");
		WifiInfo info = wifiManager.getConnectionInfo();
		// 3 s normally, raised to 9 s when a reconnect is started below.
		long delayMillis = 3000;
		if (ssid.length() > 0 && wifiManager.isWifiEnabled()) {
			System.out.println("aaaaaaaaaaaaa---------------ssid:" + ssid);
			List<ScanResult> list = wifiManager.getScanResults();
			for (ScanResult scanResult : list) {
				// ScanResult.SSID is compared unquoted, while WifiConfiguration.SSID and
				// WifiInfo.getSSID hold the name in double quotes.
				if (ssid.equals(scanResult.SSID)) {
					System.out.println("aaaaaaaaaa-------------周围存在ssid："
							+ ssid);
					List<WifiConfiguration> wifiList = wifiManager
							.getConfiguredNetworks();
					for (WifiConfiguration wifi : wifiList) {
						if (("\"" + ssid + "\"").equals(wifi.SSID)
								&& !(("\"" + ssid + "\"").equals(info.getSSID()))) {
							delayMillis = 9000;
							OwlEye owlEye = OwlEye.getInstance();
							owlEye.netID = wifi.networkId;
							owlEye.onResume();
							System.out
									.println("aaaaaaaa-----------------重连wifi:"
											+ wifi.networkId);
						}
					}
				}
			}
		}

		// The timer starts whether or not a reconnect was asked for, so MainActivity opens after the
		// delay unless the splash screen is closed first.
		handler.postDelayed(new Splash(), delayMillis);
		Device.instance().addListener("STATE_SOCKET_CONNECTED",
				socketConnectListener);
		Device.instance().setOnDeviceListener(onDeviceListener);

	}

	@Override
	protected void onPause() {
		OwlEye owlEye = OwlEye.getInstance();
		owlEye.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		OwlEye owlEye = OwlEye.getInstance();
		owlEye.onResume();
	}

	@Override
	protected void onStop() {
		OwlEye owlEye = OwlEye.getInstance();
		owlEye.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Removes both device listeners and the pending Splash callback before the activity is
		// destroyed.
		Device.instance().removeListener(socketConnectListener);
		Device.instance().removeListener(ssidLoadedListener);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Posted by onCreate; runs once after delayMillis.
	 */
	class Splash implements Runnable {
		@Override
		public void run() {
			openMainActivity();
		}
	}

	private void openMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// finish removes the splash so back from MainActivity does not return here.
		finish();
	}
}
