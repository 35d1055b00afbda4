/*
 * Shows the app's own version name and three version strings reported by the device, and caches
 * those device values in Preferences. On each resume it registers listeners with the Device
 * singleton and requests the version. The version listener then fills the three text views and
 * saves the values. Socket connection changes turn the three version rows on or off and show a
 * no-connection dialog when the link drops. A recording-emergency state broadcasts
 * Constant.ACTION_VIDEO and closes the screen. Listeners added in onResume are removed in onStop,
 * and the connected listener is cleared in onPause.
 */
package com.soldanix.sveye.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zalvitec.mn6000.R;
import com.soldanix.base.ui.BaseActivity;
import com.soldanix.sveye.Device;
import com.soldanix.sveye.DeviceListenerInterface;
import com.soldanix.sveye.OwlEye;
import com.soldanix.sveye.Preferences;
import com.soldanix.sveye.commandlib.CmdMsg;
import com.soldanix.sveye.constant.Constant;
import com.soldanix.sveye.dialog.AlertDialogConnected;
import com.soldanix.sveye.model.Version;

import java.util.List;

public class VersionInformationActivity extends BaseActivity {
	private Preferences preferences;
	private TextView appVersion;
	private TextView firmwareVersion;
	private TextView mcuVersion;
	private TextView softwareVersion;
	private TextView versionTitle;
	private Version mVersion;
	/**
	 * Keys under which the three device version strings are saved; readLocalSetting reads them
	 * back with the same keys.
	 */
	private final String FIRMWARE_VERSION_KEY = "FIRMWARE_VERSION_KEY";
	private final String SOFTWARE_VERSION_KEY = "SOFTWARE_VERSION_KEY";
	private final String MCU_VERSION_KEY = "MCU_VERSION_KEY";

	private Device.OnDeviceListener onDeviceListener = new Device.OnDeviceListener() {
		@Override
		public void getSsidAndPassword(String ssid, String password) {
			// Only the SSID is written to the "SSID_PWD" file; the password argument is not
			// stored.
			SharedPreferences sharedPreferences = getSharedPreferences("SSID_PWD",
					Activity.MODE_PRIVATE);
			sharedPreferences.edit().putString("ssid", ssid).commit();
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			// get the network id of the SSID
			List<WifiConfiguration> wifiList = wifiManager
					.getConfiguredNetworks();
			// WifiManager.getConfiguredNetworks can return null, for example while Wi-Fi is off,
			// so the loop is skipped in that case.
			if (wifiList != null)
			for (WifiConfiguration wifi : wifiList) {
				// Saved Wi-Fi configurations keep the SSID wrapped in double quotes, so an ssid of
				// MyCam is compared as "MyCam" with the quotes. If several entries match, the last
				// one's networkId is kept.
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
		setContentView(R.layout.version_information);
		preferences = new Preferences();
		init();

		// When the screen opens without a connection, the rows stay unclickable until
		// socketConnectListener or onConnectedListener enables them again.
		if (!Device.instance().isNetConnected()){
			setConnectedDialog();
			setClickable(false);
			
		}
	}

	private void setClickable(boolean isClick) {
		findViewById(R.id.hw_device_version_click).setClickable(isClick);
		findViewById(R.id.sw_device_version_click).setClickable(isClick);
		findViewById(R.id.mcu_device_version_click).setClickable(isClick);
	}

	private void init() {
		findViewById(R.id.hw_device_version_click).setOnClickListener(
				onClickListener);
		findViewById(R.id.sw_device_version_click).setOnClickListener(
				onClickListener);
		findViewById(R.id.mcu_device_version_click).setOnClickListener(
				onClickListener);
		findViewById(R.id.click_back).setOnClickListener(onClickListener);
		appVersion = (TextView) findViewById(R.id.app_version);
		firmwareVersion = (TextView) findViewById(R.id.hw_device_version);
		mcuVersion = (TextView) findViewById(R.id.mcu_device_version);
		softwareVersion = (TextView) findViewById(R.id.sw_device_version);
		versionTitle = (TextView) findViewById(R.id.setting_text_title);
		versionTitle.setText(R.string.version_title);
		PackageManager manager = getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
			// Appending "" turns a null versionName into the text "null" rather than throwing.
			appVersion.setText(info.versionName + "");
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the app version view keeps its layout text.
			e.printStackTrace();
		}
	}

	private void setListener() {
		Device.instance().addListener("STATE_VERSION",
				versionStateListenerInterface);
		Device.instance().addListener("STATE_SOCKET_CONNECTED",socketConnectListener);
		Device.instance().setOnDeviceListener(onDeviceListener);
		Device.instance().addListener("STATE_FACILITY_RECORD",
				emergencyListener);
	}

	private void removeListener() {
		Device.instance().removeListener(versionStateListenerInterface);
		Device.instance().removeListener(emergencyListener);
		Device.instance().removeListener(socketConnectListener);
	}

	/**
	 * 网络连接状态改变的监听事件
	 */
	private DeviceListenerInterface socketConnectListener = new DeviceListenerInterface() {
		@Override
		public void onStateMachineChanged(String key, Object newValue) {
			// Unboxing means a null newValue throws NullPointerException and a non-Boolean value
			// throws ClassCastException.
			boolean isConnected = (Boolean) newValue;
			if (isConnected) {
				initData();
				setClickable(true);
			} else {
				setClickable(false);
				setConnectedDialog();
			}

		}
	};
	DeviceListenerInterface versionStateListenerInterface = new DeviceListenerInterface() {
		@Override
		public void onStateMachineChanged(String key, Object newValue) {
			// The listener is registered only for STATE_VERSION, but it checks the key anyway
			// before casting newValue to Version.
			if (key.equals("STATE_VERSION")) {
				mVersion = (Version) newValue;
				firmwareVersion.setText(mVersion.getHwVersion() + "");
				softwareVersion.setText(mVersion.getFwVersion() + "");
				// The MCU row shows getFwVersionTime, the hardware row getHwVersion and the
				// software row getFwVersion; the same mapping is used when saving below.
				mcuVersion.setText(mVersion.getFwVersionTime() + "");
				preferences.setString(FIRMWARE_VERSION_KEY, mVersion.getHwVersion() + "");
				preferences.setString(SOFTWARE_VERSION_KEY, mVersion.getFwVersion() + "");
				preferences.setString(MCU_VERSION_KEY, mVersion.getFwVersionTime() + "");
			}
		}
	};

	DeviceListenerInterface emergencyListener = new DeviceListenerInterface() {
		@Override
		public void onStateMachineChanged(String key, Object newValue) {
			if (key.equals("STATE_FACILITY_RECORD")
					&& (Integer) newValue == CmdMsg.RECORDING_EMERGENCY) {
				Intent intent = new Intent();
				intent.setAction(Constant.ACTION_VIDEO);
				sendBroadcast(intent);
				VersionInformationActivity.this.finish();
			}
		}
	};

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// All three version rows send the same request, so tapping any one of them refreshes
			// all three fields through versionStateListenerInterface.
			switch (v.getId()) {
			case R.id.sw_device_version_click:
				Device.instance().getVersion();
				break;
			case R.id.mcu_device_version_click:
				Device.instance().getVersion();
				break;
			case R.id.click_back:
				VersionInformationActivity.this.finish();
				break;
			case R.id.hw_device_version_click:
				Device.instance().getVersion();
				break;
			default:
				break;
			}
		}
	};

	private void initData() {
		Device.instance().getVersion();
	}

	@Override
	protected void onResume() {
		super.onResume();
		OwlEye owlEye = OwlEye.getInstance();
		owlEye.onResume();
		setListener();
		Device.instance().setOnConnectedListener(onConnectedListener);
		// A version request is sent on every resume, even when the screen opened disconnected.
		initData();
	}

	@Override
	protected void onPause() {
		OwlEye owlEye = OwlEye.getInstance();
		owlEye.onPause();
		super.onPause();
		// Clearing the listener keeps onConnected from touching this screen's views while it is
		// paused.
		Device.instance().setOnConnectedListener(null);
	}

	@Override
	protected void onStop() {
		OwlEye owlEye = OwlEye.getInstance();
		owlEye.onStop();
		super.onStop();
		// This unregisters the three listeners that setListener added with addListener.
		removeListener();
	}
	private Device.OnConnectedListener onConnectedListener = new Device.OnConnectedListener() {
		@Override
		public void onConnected() {
			// It switches the Device's activity to the video layout id before re-enabling the
			// version rows.
			Device.instance().setActivity(R.layout.activity_video_second);
            setClickable(true);
		}

		
	};
	public void readLocalSetting() {
		String firmware_version = preferences.getString(FIRMWARE_VERSION_KEY);
		String software_version = preferences.getString(SOFTWARE_VERSION_KEY);
		String mcu_version = preferences.getString(MCU_VERSION_KEY);
		// The cached values are shown only when a firmware version was saved; all three are shown
		// together because they are saved together.
		if (!firmware_version.equals("")) {
			firmwareVersion.setText(firmware_version);
			softwareVersion.setText(software_version);
			mcuVersion.setText(mcu_version);
		}
		// A fresh request is always sent afterwards, so the cached text is replaced once the
		// device answers.
		Device.instance().getVersion();
	}

	/**
	 * 没有网络时候弹出提示框
	 */
	private AlertDialogConnected setConnectedDialog() {
		AlertDialogConnected dialog = new AlertDialogConnected(this);
		dialog.builder();
		dialog.setTitle(getResources().getString(R.string.wifi_no_connect_prompt));
		dialog.setContent(getResources().getString(R.string.wifi_no_connect_content));
		dialog.setDelayed(true);
		// The cancel handler is empty, and callers ignore the returned dialog.
		dialog.setCancelOnclick(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		}).show();
		return dialog;
	}
	@Override
	public void onBackPressed() {
		// Back closes this screen at once with finish().
		finish();
	}
}
