/*
 * Shows four on/off switches for on-screen display items (date, signals, system, ADAS) and keeps
 * them in step with a connected device. Each tap flips a boolean, repaints its switch, writes it
 * to local Preferences, sets the stateOSD dirty flag and schedules a delayed save. The save sends
 * setActivity, saveOSDSetting and heartbeatActivity to Device. It runs from whichever comes first
 * while stateOSD is set: the 5-second handler message, the back button, the back view or onStop.
 * Device replies come in through OSDListener and overwrite the switches, and an emergency
 * recording state closes the screen without saving.
 */
package com.soldanix.sveye.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvitec.mn6000.R;
import com.soldanix.base.ui.BaseActivity;
import com.soldanix.sveye.Device;
import com.soldanix.sveye.DeviceListenerInterface;
import com.soldanix.sveye.OwlEye;
import com.soldanix.sveye.Preferences;
import com.soldanix.sveye.commandlib.CmdMsg;
import com.soldanix.sveye.commandlib.Cmd_0205;
import com.soldanix.sveye.constant.Constant;
import com.soldanix.sveye.dialog.AlertDialogConnected;

import java.util.List;

public class SettingOSDActivity extends BaseActivity {
	private Preferences preferences;
	/**
	 * Keys into Preferences for each switch's last local value. The string values are what is
	 * stored, so changing them loses the saved states.
	 */
	private static final String OSD_DATE_KEY = "ODS_DATE_KEY";
	private static final String OSD_SIGNAL_KEY = "ODS_SIGNAL_KEY";
	private static final String OSD_SYSTEM_KEY = "OSD_SYSTEM_KEY";
	private static final String OSD_ADAS_KEY = "OSD_ADAS_KEY";

	private ImageView osdDateSwitch;
	private ImageView osdSignalsSwitch;
	private ImageView osdSystemSwitch;
	private ImageView osdAdasSwitch;

	/**
	 * Current on/off value of each switch. ODSState reads these to pick the drawable and to
	 * persist them, so set the field before calling it.
	 */
	private boolean stateDate = false, stateSignal = false, stateSystem = false, stateADAS = false;

	/**
	 * Dirty flag: true from the first tap until a save is sent or dropped. Every save path checks
	 * and clears it, so a batch of taps sends one save.
	 */
	private boolean stateOSD = false;

	private TextView OSDTitle;

	/**
	 * Device hands over network credentials here. Only the SSID is stored, under "ssid" in the
	 * SSID_PWD preferences, before it is looked up among the phone's configured Wi-Fi networks.
	 */
	private Device.OnDeviceListener onDeviceListener = new Device.OnDeviceListener() {

		@Override
		public void getSsidAndPassword(String ssid, String password) {
			SharedPreferences preferences = getSharedPreferences("SSID_PWD", MODE_PRIVATE);
			preferences.edit().putString("ssid", ssid).commit();
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			List<WifiConfiguration> wifiList = wifi.getConfiguredNetworks();
			if (wifiList != null)
			for (WifiConfiguration wifi2 : wifiList) {
				// WifiConfiguration.SSID holds the name inside double quotes, so the quotes are
				// added before comparing. With several matches the last one sets netID, and a null
				// list leaves netID unchanged.
				if (("\"" + ssid + "\"").equals(wifi2.SSID)) {
					OwlEye model = OwlEye.getInstance();
					model.netID = wifi2.networkId;
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_osd);

		preferences = new Preferences();
		init();

		// While disconnected, the switches stay unclickable. They are enabled again by
		// socketConnectListener or onConnectedListener.
		if (!Device.instance().isNetConnected()) {
			setConnectedDialog();
			setClickable(false);
		}
	}

	/**
	 * Locks or unlocks taps on all four switches together. The back view is not affected, so
	 * leaving stays possible while disconnected.
	 */
	private void setClickable(boolean isclickable) {
		osdDateSwitch.setClickable(isclickable);
		osdSignalsSwitch.setClickable(isclickable);
		osdSystemSwitch.setClickable(isclickable);
		osdAdasSwitch.setClickable(isclickable);
	}

	/**
	 * Must run before setClickable or ODSState, which use the view fields it fills. The back view
	 * sits inside the osd_return view, so it is found through that view.
	 */
	private void init() {
		osdDateSwitch = (ImageView) findViewById(R.id.ODS_date_switch);
		osdSignalsSwitch = (ImageView) findViewById(R.id.ODS_signal_switch);
		osdSystemSwitch = (ImageView) findViewById(R.id.ODS_system_switch);
		osdAdasSwitch = (ImageView) findViewById(R.id.ODS_ADAS_switch);
		osdDateSwitch.setOnClickListener(onClickListener);
		osdSignalsSwitch.setOnClickListener(onClickListener);
		osdSystemSwitch.setOnClickListener(onClickListener);
		osdAdasSwitch.setOnClickListener(onClickListener);

		OSDTitle = (TextView) findViewById(R.id.setting_text_title);
		OSDTitle.setText(R.string.setting_OSD_title);
		findViewById(R.id.osd_return).findViewById(R.id.click_back).setOnClickListener(onClickListener);
	}

	/**
	 * A switch tap flips its flag, repaints and persists it through ODSState, and restarts the
	 * save timer. Removing the pending message first means taps at 0 s and 3 s give one save at 8
	 * s. The save reads the flags when it fires, so the device gets the final state of all four
	 * switches.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ODS_date_switch:
				stateOSD = true;
				if (stateDate)
					stateDate = false;
				else
					stateDate = true;
				ODSState(R.id.ODS_date_switch);

				handler.removeMessages(SAVE_OSD_SETTING);
				handler.sendEmptyMessageDelayed(SAVE_OSD_SETTING, 5000);
				break;

			case R.id.ODS_signal_switch:
				stateOSD = true;
				if (stateSignal)
					stateSignal = false;
				else
					stateSignal = true;
				ODSState(R.id.ODS_signal_switch);

				handler.removeMessages(SAVE_OSD_SETTING);
				handler.sendEmptyMessageDelayed(SAVE_OSD_SETTING, 5000);
				break;

			case R.id.ODS_system_switch:
				stateOSD = true;
				if (stateSystem)
					stateSystem = false;
				else
					stateSystem = true;
				ODSState(R.id.ODS_system_switch);

				handler.removeMessages(SAVE_OSD_SETTING);
				handler.sendEmptyMessageDelayed(SAVE_OSD_SETTING, 5000);
				break;

			case R.id.ODS_ADAS_switch:
				stateOSD = true;
				if (stateADAS)
					stateADAS = false;
				else
					stateADAS = true;
				ODSState(R.id.ODS_ADAS_switch);

				handler.removeMessages(SAVE_OSD_SETTING);
				handler.sendEmptyMessageDelayed(SAVE_OSD_SETTING, 5000);
				break;
			case R.id.click_back:
				// Cancels the timer so the handler cannot send a second save after this one.
				handler.removeMessages(SAVE_OSD_SETTING);
				// The send order is setActivity, then saveOSDSetting, then heartbeatActivity. The
				// same sequence appears in onBackPressed, onStop and the handler, so keep all four
				// alike.
				if (stateOSD && !Device.instance().isEmergency(false)) {
					stateOSD = false;
					Device.instance().setActivity(R.layout.activity_setting);
					Device.instance().saveOSDSetting(stateDate, stateSignal, stateSystem, stateADAS);
					Device.instance().heartbeatActivity();
					finish();
				} else {
					SettingOSDActivity.this.finish();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Persists and repaints only the switch whose id is passed, and an id matching none of the
	 * four does nothing. It only reads the flag, so callers set the flag first.
	 */
	private void ODSState(int switchId) {
		if (switchId == R.id.ODS_date_switch) {
			preferences.setBool(OSD_DATE_KEY, stateDate);
			if (stateDate)
				osdDateSwitch.setBackgroundResource(R.drawable.switch_open);
			else
				osdDateSwitch.setBackgroundResource(R.drawable.switch_close);
		}
		if (switchId == R.id.ODS_signal_switch) {
			preferences.setBool(OSD_SIGNAL_KEY, stateSignal);
			if (stateSignal)
				osdSignalsSwitch.setBackgroundResource(R.drawable.switch_open);
			else
				osdSignalsSwitch.setBackgroundResource(R.drawable.switch_close);
		}
		if (switchId == R.id.ODS_system_switch) {
			preferences.setBool(OSD_SYSTEM_KEY, stateSystem);
			if (stateSystem)
				osdSystemSwitch.setBackgroundResource(R.drawable.switch_open);
			else
				osdSystemSwitch.setBackgroundResource(R.drawable.switch_close);
		}
		if (switchId == R.id.ODS_ADAS_switch) {
			preferences.setBool(OSD_ADAS_KEY, stateADAS);
			if (stateADAS)
				osdAdasSwitch.setBackgroundResource(R.drawable.switch_open);
			else
				osdAdasSwitch.setBackgroundResource(R.drawable.switch_close);
		}
	}

	/**
	 * Registered on each onResume and undone by removeListener in onStop. The connected listener
	 * is cleared in onPause instead, so it is active only while the screen is in front.
	 */
	private void setListener() {
		Device.instance().addListener("STATE_OSD_SWITCH", OSDListener);
		Device.instance().addListener("STATE_SOCKET_CONNECTED", socketConnectListener);
		Device.instance().setOnDeviceListener(onDeviceListener);
		Device.instance().addListener("STATE_FACILITY_RECORD", emergencyListener);
		Device.instance().setOnConnectedListener(onConnectedListener);
	}

	private void removeListener() {
		Device.instance().removeListener(OSDListener);
		Device.instance().removeListener(emergencyListener);
		Device.instance().removeListener(socketConnectListener);
	}

	/**
	 * Requests the OSD values from Device. This screen receives them only through OSDListener,
	 * under STATE_OSD_SWITCH.
	 */
	private void initData() {
		Device.instance().loadOSDSetting();
	}

	@Override
	protected void onResume() {
		super.onResume();
		OwlEye model = OwlEye.getInstance();
		model.onResume();
		// setListener runs before initData, so OSDListener is registered before loadOSDSetting is
		// sent.
		setListener();
		initData();
	}

	@Override
	protected void onPause() {
		OwlEye model = OwlEye.getInstance();
		model.onPause();
		super.onPause();
		// Clearing the connected callback stops onConnected from sending setActivity or touching
		// the switches while paused.
		Device.instance().setOnConnectedListener(null);
	}

	@Override
	protected void onStop() {
		OwlEye model = OwlEye.getInstance();
		model.onStop();
		super.onStop();
		removeListener();

		// Sends unsaved taps when the screen stops, for example when another app comes to the
		// front. It also cancels the timer so no second save follows.
		if (stateOSD && !Device.instance().isEmergency(false)) {
			stateOSD = false;
			handler.removeMessages(SAVE_OSD_SETTING);
			Device.instance().setActivity(R.layout.activity_setting);
			Device.instance().saveOSDSetting(stateDate, stateSignal, stateSystem, stateADAS);
			Device.instance().heartbeatActivity();
		}
	}

	/**
	 * Restores the four flags from Preferences and paints them. ODSState writes each value back
	 * unchanged.
	 */
	public void readLocalSetting() {
		stateDate = preferences.getBool(OSD_DATE_KEY);
		stateSignal = preferences.getBool(OSD_SIGNAL_KEY);
		stateSystem = preferences.getBool(OSD_SYSTEM_KEY);
		stateADAS = preferences.getBool(OSD_ADAS_KEY);
		// Local values are shown first. loadOSDSetting then asks the device, and its reply in
		// OSDListener overwrites them.
		ODSState(R.id.ODS_date_switch);
		ODSState(R.id.ODS_signal_switch);
		ODSState(R.id.ODS_system_switch);
		ODSState(R.id.ODS_ADAS_switch);
		Device.instance().loadOSDSetting();
	}

	/**
	 * Does the same as the back view: cancel the timer, send a pending save unless Device reports
	 * an emergency, then finish either way.
	 */
	@Override
	public void onBackPressed() {
		handler.removeMessages(SAVE_OSD_SETTING);
		if (stateOSD && !Device.instance().isEmergency(false)) {
			stateOSD = false;
			Device.instance().setActivity(R.layout.activity_setting);
			Device.instance().saveOSDSetting(stateDate, stateSignal, stateSystem, stateADAS);
			Device.instance().heartbeatActivity();
			SettingOSDActivity.this.finish();
		} else {
			SettingOSDActivity.this.finish();
		}
	}

	/**
	 * Handles the Cmd_0205 reply. Each byte maps 0x00 to off and 0x01 to on. Any other value
	 * leaves that flag as it was, but ODSState still runs, so the old value is repainted and saved
	 * again locally.
	 */
	DeviceListenerInterface OSDListener = new DeviceListenerInterface() {

		@Override
		public void onStateMachineChanged(String key, Object value) {
			if (key.equals("STATE_OSD_SWITCH")) {
				Cmd_0205 cmd_0205 = (Cmd_0205) value;
				byte date = cmd_0205.getDate();
				byte signals = cmd_0205.getSignals();
				byte system = cmd_0205.getSystem();
				byte adas = cmd_0205.getAdas();
				if (date == 0x00)
					stateDate = false;
				else if (date == 0x01)
					stateDate = true;
				ODSState(R.id.ODS_date_switch);
				if (signals == 0x00)
					stateSignal = false;
				else if (signals == 0x01)
					stateSignal = true;
				ODSState(R.id.ODS_signal_switch);
				if (system == 0x00)
					stateSystem = false;
				else if (system == 0x01)
					stateSystem = true;
				ODSState(R.id.ODS_system_switch);
				if (adas == 0x00)
					stateADAS = false;
				else if (adas == 0x01)
					stateADAS = true;
				ODSState(R.id.ODS_ADAS_switch);
			}
		}
	};

	/**
	 * The key is not checked and value is cast straight to Boolean, so this listener must stay
	 * registered under STATE_SOCKET_CONNECTED only. On connect it reloads the settings and unlocks
	 * the switches. On loss it locks them and shows the not-connected dialog.
	 */
	private DeviceListenerInterface socketConnectListener = new DeviceListenerInterface() {

		@Override
		public void onStateMachineChanged(String key, Object value) {
			boolean connected = (Boolean) value;
			if (connected) {
				initData();
				setClickable(true);
			} else {
				setClickable(false);
				setConnectedDialog();
			}

		}
	};

	/**
	 * On RECORDING_EMERGENCY it broadcasts ACTION_VIDEO and closes the screen. Clearing the timer
	 * and stateOSD before finish keeps onStop from sending a save during the emergency.
	 */
	DeviceListenerInterface emergencyListener = new DeviceListenerInterface() {

		@Override
		public void onStateMachineChanged(String key, Object value) {
			if (key.equals("STATE_FACILITY_RECORD")) {
				int facilityRecord = (Integer) value;
				if (facilityRecord == CmdMsg.RECORDING_EMERGENCY) {
					Intent intent = new Intent();
					intent.setAction(Constant.ACTION_VIDEO);
					sendBroadcast(intent);
					handler.removeMessages(SAVE_OSD_SETTING);
					stateOSD = false;
					finish();
				}
			}
		}

	};

	/**
	 * The only message the handler uses. removeMessages relies on this value to cancel a pending
	 * save.
	 */
	final int SAVE_OSD_SETTING = 0;
	/**
	 * Built with the UI thread's looper while the activity is created, so saves run on the same
	 * thread as the click handlers that change the flags.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_OSD_SETTING:
				// In an emergency the pending changes are dropped rather than retried. Clearing
				// stateOSD means later exits will not send them either.
				if (Device.instance().isEmergency(false))
					stateOSD = false;
				else {
					if (stateOSD) {
						stateOSD = false;
						Device.instance().setActivity(R.layout.activity_setting);
						Device.instance().saveOSDSetting(stateDate, stateSignal, stateSystem, stateADAS);
						Device.instance().heartbeatActivity();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Once Device reports a connection, it sends setActivity with the activity_video_second layout
	 * id and unlocks the switches.
	 */
	private Device.OnConnectedListener onConnectedListener = new Device.OnConnectedListener() {

		@Override
		public void onConnected() {
			System.out.println("aaaaaaaaaaa-----------连接成功回调，发送界面切换命令");
			Device.instance().setActivity(R.layout.activity_video_second);
			setClickable(true);
		}
	};

	/**
	 * Shows the not-connected notice. Its cancel action runs no code of its own, so the switches
	 * stay locked until socketConnectListener or onConnectedListener unlocks them.
	 */
	private void setConnectedDialog() {
		AlertDialogConnected dialog = new AlertDialogConnected(SettingOSDActivity.this);
		dialog.builder();
		dialog.setTitle(getResources().getString(R.string.wifi_no_connect_prompt));
		dialog.setContent(getResources().getString(R.string.wifi_no_connect_content));
		dialog.setDelayed(true);
		dialog.setCancelOnclick(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				}).show();

	}

}
