/*
 * Settings screen where the user picks one of three video-out options, stored as 0, 1 or 2, and
 * sends that choice to the device. A click moves the checkmark, saves the value to Preferences and
 * restarts a 5-second handler timer that sends it. Leaving by back, click_back or onStop sends a
 * pending choice at once, while an emergency recording report cancels it and closes the screen.
 * Device listeners are registered in onResume and removed in onStop. The device's own report under
 * "STATE_VIDEO_OUT_LEVE" drives the same checkmark logic.
 */
package com.soldanix.sveye.ui;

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
import com.soldanix.base.util.LogUtil;
import com.soldanix.sveye.Device;
import com.soldanix.sveye.DeviceListenerInterface;
import com.soldanix.sveye.OwlEye;
import com.soldanix.sveye.Preferences;
import com.soldanix.sveye.commandlib.CmdMsg;
import com.soldanix.sveye.constant.Constant;
import com.soldanix.sveye.dialog.AlertDialogConnected;

import java.util.List;

public class SettingVideoOutActivity extends BaseActivity {
	/**
	 * Preferences key for the current selection (0, 1 or 2); readLocalSetting treats -1 from
	 * getInt as nothing stored.
	 */
	private final String VIDEO_OUT_KEY = "VIDEO_OUT_CLOSE_KEY";
	private ImageView videoOutStateClose, videoOutStateNtsc, videoOutStatePal;
	private Preferences preferences;
	private byte videoOutStateByte = 0;
	/**
	 * True while a user selection has not yet been sent; every path that sends it (handler, back,
	 * click_back, onStop) clears it first, so one selection is sent once.
	 */
	private boolean stateVideoOut = false;

	private TextView videoOutTitle;

	private Device.OnDeviceListener onDeviceListener = new Device.OnDeviceListener() {

		@Override
		public void getSsidAndPassword(String ssid, String password) {
			// Saves the SSID the device reports and, if a configured network matches, records its
			// id in OwlEye.netID. Configured SSIDs are held in double quotes, so abc is compared
			// as "abc".
			SharedPreferences preferences = getSharedPreferences("SSID_PWD",
					MODE_PRIVATE);
			preferences.edit().putString("ssid", ssid).commit();
			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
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
			// newValue is cast to Boolean: a connect reloads the device setting and re-enables the
			// options, a disconnect disables them and shows the prompt.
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

	DeviceListenerInterface videoOutStateListenerInterface = new DeviceListenerInterface() {

		@Override
		public void onStateMachineChanged(String key, Object newValue) {
			// Device value 0 selects close, 1 NTSC and any other value PAL. videoOutState also
			// overwrites videoOutStateByte, so a report arriving before the delayed save replaces
			// the value that save will send.
			byte state = (Byte) newValue;
			if (key.equals("STATE_VIDEO_OUT_LEVE")) {
				if (state == 0) {
					videoOutState(R.id.video_out_close);
				} else if(state == 1){
					videoOutState(R.id.video_out_ntsc);
				}else{
					videoOutState(R.id.video_out_pal);
				}
			}
		}
	};
	DeviceListenerInterface emergencyListener = new DeviceListenerInterface() {

		@Override
		public void onStateMachineChanged(String key, Object newValue) {
			if (key.equals("STATE_FACILITY_RECORD")) {
				int emergency = (Integer) newValue;
				if (emergency == CmdMsg.RECORDING_EMERGENCY) {
					Intent intent = new Intent();
					intent.setAction(Constant.ACTION_VIDEO);
					sendBroadcast(intent);
					// The pending save is cancelled and the flag cleared so neither the handler
					// nor onStop sends a selection after the emergency.
					handler.removeMessages(SAVE_VIDEO_OUT);
					stateVideoOut = false;
					finish();
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_video_out);
		preferences = new Preferences();
		init();
		// The options stay disabled while there is no connection; socketConnectListener enables
		// them again.
		if (!Device.instance().isNetConnected()) {
			setConnectedDialog();
			setClickable(false);
		}
	}

	/**
	 * Only the three option rows are toggled; click_back stays clickable so the screen can always
	 * be left.
	 */
	private void setClickable(boolean clickable) {
		findViewById(R.id.video_out_close).setClickable(clickable);
		findViewById(R.id.video_out_ntsc).setClickable(clickable);
		findViewById(R.id.video_out_pal).setClickable(clickable);
	}

	private void init() {
		findViewById(R.id.video_out_close).setOnClickListener(onClickListener);
		findViewById(R.id.video_out_ntsc).setOnClickListener(onClickListener);
		findViewById(R.id.video_out_pal).setOnClickListener(onClickListener);
		videoOutStateClose = (ImageView) findViewById(R.id.video_out_close_selected);
		videoOutStateNtsc = (ImageView) findViewById(R.id.video_out_ntsc_selected);
		videoOutStatePal = (ImageView) findViewById(R.id.video_out_pal_selected);

		findViewById(R.id.click_back).setOnClickListener(onClickListener);
		videoOutTitle = (TextView) findViewById(R.id.setting_text_title);
		videoOutTitle.setText(R.string.setting_AV_out_title);
	}

	/**
	 * Shows the checkmark of the chosen option, hides the other two, and stores the matching 0/1/2
	 * both in Preferences and in videoOutStateByte. An id other than the three changes nothing.
	 */
	private void videoOutState(int stateId) {
		if (stateId == R.id.video_out_close) {
			preferences.setInt(VIDEO_OUT_KEY, 0);
			videoOutStateByte = 0;
			videoOutStateClose.setVisibility(View.VISIBLE);
			videoOutStateNtsc.setVisibility(View.INVISIBLE);
			videoOutStatePal.setVisibility(View.INVISIBLE);
		}
		if (stateId == R.id.video_out_ntsc) {
			preferences.setInt(VIDEO_OUT_KEY, 1);
			videoOutStateByte = 1;
			videoOutStateClose.setVisibility(View.INVISIBLE);
			videoOutStateNtsc.setVisibility(View.VISIBLE);
			videoOutStatePal.setVisibility(View.INVISIBLE);
		}
		if (stateId == R.id.video_out_pal) {
			preferences.setInt(VIDEO_OUT_KEY, 2);
			videoOutStateByte = 2;
			videoOutStateClose.setVisibility(View.INVISIBLE);
			videoOutStateNtsc.setVisibility(View.INVISIBLE);
			videoOutStatePal.setVisibility(View.VISIBLE);
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each option click restarts the 5-second timer: clicking NTSC and then PAL 2 s later
			// removes the first message, so one save with value 2 runs 5 s after the PAL click.
			switch (v.getId()) {
			case R.id.video_out_close:
				videoOutState(R.id.video_out_close);
				videoOutStateByte = 0;
				stateVideoOut = true;
				handler.removeMessages(SAVE_VIDEO_OUT);
				handler.sendEmptyMessageDelayed(SAVE_VIDEO_OUT, 5000);
				break;
			case R.id.video_out_ntsc:
				videoOutState(R.id.video_out_ntsc);
				videoOutStateByte = 1;
				stateVideoOut = true;
				handler.removeMessages(SAVE_VIDEO_OUT);
				handler.sendEmptyMessageDelayed(SAVE_VIDEO_OUT, 5000);
				break;
			case R.id.video_out_pal:
				videoOutState(R.id.video_out_pal);
				videoOutStateByte = 2;
				stateVideoOut = true;
				handler.removeMessages(SAVE_VIDEO_OUT);
				handler.sendEmptyMessageDelayed(SAVE_VIDEO_OUT, 5000);
				break;
			case R.id.click_back: // 返回
				handler.removeMessages(SAVE_VIDEO_OUT);
				// Sends only when a selection is pending and the device is not in emergency,
				// calling setActivity, saveVideoOutSetting and heartbeatActivity in the same order
				// as the handler and onStop.
				if (stateVideoOut && !Device.instance().isEmergency(false)) {
					stateVideoOut = false;
					Device.instance().setActivity(R.layout.activity_setting);
					Device.instance().saveVideoOutSetting(videoOutStateByte);
					Device.instance().heartbeatActivity();
					finish();
				} else {
					finish();
				}
				break;
			}
		}
	};

	/**
	 * Paired with removeListener in onStop; onDeviceListener is set here but not removed there.
	 */
	private void setListener() {
		Device.instance().addListener("STATE_VIDEO_OUT_LEVE",
				videoOutStateListenerInterface);
		Device.instance().addListener("STATE_SOCKET_CONNECTED",
				socketConnectListener);
		Device.instance().setOnDeviceListener(onDeviceListener);
		Device.instance().addListener("STATE_FACILITY_RECORD",
				emergencyListener);
	}

	private void removeListener() {
		Device.instance().removeListener(videoOutStateListenerInterface);
		Device.instance().removeListener(emergencyListener);
		Device.instance().removeListener(socketConnectListener);
	}

	/**
	 * Asks the device for its current setting; the answer arrives through
	 * videoOutStateListenerInterface.
	 */
	private void initData() {
		Device.instance().loadVideoOutSetting();
	}

	@Override
	protected void onPause() {
		OwlEye owlEye = OwlEye.getInstance();
		owlEye.onPause();
		super.onPause();
		// onConnectedListener is set only between onResume and onPause, so connection callbacks
		// reach this screen only while it is in front.
		Device.instance().setOnConnectedListener(null);
	}

	@Override
	protected void onStop() {
		OwlEye owlEye = OwlEye.getInstance();
		owlEye.onStop();
		super.onStop();
		removeListener();
		// Listeners are removed before the flush, then a still-pending selection is sent so
		// leaving the app does not drop it.
		if (stateVideoOut && !Device.instance().isEmergency(false)) {
			stateVideoOut = false;
			handler.removeMessages(SAVE_VIDEO_OUT);
			Device.instance().setActivity(R.layout.activity_setting);
			Device.instance().saveVideoOutSetting(videoOutStateByte);
			Device.instance().heartbeatActivity();
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		OwlEye owlEye = OwlEye.getInstance();
		owlEye.onResume();
		// Listeners are registered before initData so the reply to loadVideoOutSetting is not
		// missed.
		setListener();
		refresh();
		initData();
		Device.instance().setOnConnectedListener(onConnectedListener);
		LogUtil.log("setting -------------onResume");
	}

	/**
	 * Restores the stored selection: -1 gives close, 0 close, 1 NTSC, any other value PAL. The
	 * device is then asked for its setting, whose reply can overwrite this.
	 */
	public void readLocalSetting() {
		int stateClose = preferences.getInt(VIDEO_OUT_KEY);
		if (stateClose != -1) {
			if (stateClose == 0) {
				videoOutState(R.id.video_out_close);
			} else if (stateClose == 1) {
				videoOutState(R.id.video_out_ntsc);
			}else{
				videoOutState(R.id.video_out_pal);
			}
		} else {
			videoOutState(R.id.video_out_close);
		}
		Device.instance().loadVideoOutSetting();
	}

	@Override
	public void onBackPressed() {
		handler.removeMessages(SAVE_VIDEO_OUT);
		// Same send-or-just-finish logic as the click_back case.
		if (stateVideoOut && !Device.instance().isEmergency(false)) {
			stateVideoOut = false;
			Device.instance().setActivity(R.layout.activity_setting);
			Device.instance().saveVideoOutSetting(videoOutStateByte);
			Device.instance().heartbeatActivity();
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Builds and shows the no-Wi-Fi prompt; the callers shown ignore the returned dialog.
	 */
	private AlertDialogConnected setConnectedDialog() {
		AlertDialogConnected dialogConnected = new AlertDialogConnected(this);
		dialogConnected.builder();
		dialogConnected.setTitle(getResources().getString(
				R.string.wifi_no_connect_prompt));
		dialogConnected.setContent(getResources().getString(
				R.string.wifi_no_connect_content));
		dialogConnected.setDelayed(true);
		dialogConnected.setCancelOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}).show();
		return dialogConnected;
	}

	private Device.OnConnectedListener onConnectedListener = new Device.OnConnectedListener() {

		@Override
		public void onConnected() {
			System.out.println("aaaaaaaaaaa-----------连接成功回调，发送界面切换命令");
			// On connect the device is told this screen's layout id activity_video_second, and the
			// options are re-enabled.
			Device.instance().setActivity(R.layout.activity_video_second);
			setClickable(true);
		}
	};
	/**
	 * Message code for the delayed save scheduled by option clicks.
	 */
	private final int SAVE_VIDEO_OUT = 0;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_VIDEO_OUT:
				// Runs 5 s after the last click; if emergency is reported now, the flag stays true
				// and a later back or onStop can still send the selection.
				if (stateVideoOut && !Device.instance().isEmergency(false)) {
					stateVideoOut = false;
					Device.instance().setActivity(R.layout.activity_setting);
					Device.instance().saveVideoOutSetting(videoOutStateByte);
					Device.instance().heartbeatActivity();
					break;
				}
			}
		}
	};
}
