/*
 * One shared instance that screens call from their own onResume and onPause. The started flag
 * makes these calls pair up. WifiDetectionManage.getInstance() and WifiDetectionManage.cancel()
 * therefore each run once per round, however often screens call in.
 */
package com.soldanix.sveye;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Keeps the phone on the camera's Wi-Fi while a screen is shown.
 */
public class OwlEye {
	private static OwlEye instance;
	private Context context;
	private boolean started;
	/**
	 * The camera network's id, -1 for none.
	 */
	public int netID = -1;

	public static synchronized OwlEye getInstance() {
		if (instance == null) {
			instance = new OwlEye();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void onResume() {
		if (!started) {
			started = true;
			WifiDetectionManage.getInstance();
		}
	}

	public void onPause() {
		if (started) {
			started = false;
			WifiDetectionManage.cancel();
		}
	}

	public void onStop() {
		onPause();
	}

	/**
	 * Asks Wi-Fi to join the camera's network when Wi-Fi is on and the phone is elsewhere.
	 */
	public void TimingDetection() {
		// setContext must have run first. While netID is still -1, nothing is asked.
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (netID != -1 && wifiManager.isWifiEnabled()
				&& wifiManager.getConnectionInfo().getNetworkId() != netID) {
			wifiManager.enableNetwork(netID, true);
		}
	}
}
