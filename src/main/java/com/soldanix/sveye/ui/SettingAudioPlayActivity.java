/*
 * Lets the user view and change the audio prompt settings of a connected device: a four-level
 * volume and six on/off prompt switches. On resume the activity registers named listeners on the
 * Device singleton and asks the device for its current setting, and the reply updates the fields,
 * the cached preferences and the images. Each tap changes a field, caches it, redraws and restarts
 * a 5000 ms handler timer, so that one save is sent after the last tap. Back, onStop and that
 * timer all send the same save sequence, guarded by the audioPlayState flag so that a batch of
 * changes is sent at most once. While the socket is down, every control is made unclickable and a
 * dialog is shown.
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
import com.soldanix.sveye.commandlib.Cmd_0207;
import com.soldanix.sveye.constant.Constant;
import com.soldanix.sveye.dialog.AlertDialogConnected;

import java.util.List;

public class SettingAudioPlayActivity  extends BaseActivity {

	private ImageView promptVolumeClose;
	private ImageView promptVolumeLow;
	private ImageView promptVolumeCentre;
	private ImageView promptVolumeHigh;
	private ImageView promptStartSwitch;
	private ImageView promptEndSwitch;
	private ImageView promptSnapSwitch;
	private ImageView promptADASSwitch;
	private ImageView promptEmergeSwitch;
	private ImageView promptWifiSwitch;
	private Preferences preferences;
	private TextView audioPlayTitle;

	/**
	 * Keys under which the last known values are cached in Preferences. Both the device reply and
	 * each tap write them, and readLocalSetting reads them back.
	 */
	private final String AUDIO_PLAY_VOLUME_KEY = "AUDIO_PLAY_VOLUME_KEY";
	private final String AUDIO_PLAY_START_KEY = "AUDIO_PLAY_START_KEY";
	private final String AUDIO_PLAY_END_KEY = "AUDIO_PLAY_END_KEY";
	private final String AUDIO_PLAY_SNAP_KEY = "AUDIO_PLAY_SNAP_KEY";
	private final String AUDIO_PLAY_ADAS_KEY = "AUDIO_PLAY_ADAS_KEY";
	private final String AUDIO_PLAY_EMERGE_KEY = "AUDIO_PLAY_EMERGE_KEY";
	private final String AUDIO_PLAY_WIFI_KEY = "AUDIO_PLAY_WIFI_KEY";
	/**
	 * Volume level sent to the device: 0 to 3, matching the close, low, centre and high rows.
	 */
	private byte volumeByte = 0;	
	/**
	 * Each flag mirrors one switch image and is sent as one argument of saveAudioPlaySetting.
	 * promptVolumeState draws from these flags, so a flag must be set before its switch is
	 * redrawn.
	 */
	private boolean stateStart = false;
	private boolean stateEnd = false;
	private boolean stateSnap = false;
	private boolean stateADAS = false;
	private boolean stateEmerge = false;
	private boolean stateWifi = false;
	/**
	 * Set by any tap and cleared whenever a save is sent or an emergency recording closes the
	 * screen. Each save path checks it, so unchanged settings are never sent.
	 */
	private boolean audioPlayState = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before the connection check below, because setClickable dereferences the
		// switch fields that init assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_audio_play);
		preferences = new Preferences();
		init();
		
		//wifi未连接.
				if (!Device.instance().isNetConnected()) {
					setConnectedDialog();
					setClickable(false);
				}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onStop removes the named listeners, so they are added again on every resume, before
		// initData asks the device for the setting whose reply they handle.
		OwlEye.getInstance().onResume();
		setListener();
		initData();
		
		// Set here and cleared in onPause, so connection callbacks reach this screen only while it
		// is in the foreground.
		Device.instance().setOnConnectedListener(onConnectedListener);
	}
	
	/**
	 * // wifi未连接,不可点击.
	 * @param clickable
	 */
	private void setClickable(boolean clickable) {
		// The volume rows are reached by id, because only their selection indicators are kept in
		// fields. The six switches are reached through their fields.
		findViewById(R.id.prompt_volume_close).setClickable(clickable);
		findViewById(R.id.prompt_volume_low).setClickable(clickable);
		findViewById(R.id.prompt_volume_centre).setClickable(clickable);
		findViewById(R.id.prompt_volume_high).setClickable(clickable);

		promptStartSwitch.setClickable(clickable);
		promptEndSwitch.setClickable(clickable);
		promptSnapSwitch.setClickable(clickable);
		promptADASSwitch.setClickable(clickable);
		promptEmergeSwitch.setClickable(clickable);
		promptWifiSwitch.setClickable(clickable);
	}
	private void init() {
		// The click listener goes on the row containers, while the separate "_selected" image
		// views below only show which level is chosen.
		findViewById(R.id.prompt_volume_close).setOnClickListener(onClickListener);
		findViewById(R.id.prompt_volume_low).setOnClickListener(onClickListener);
		findViewById(R.id.prompt_volume_centre).setOnClickListener(onClickListener);
		findViewById(R.id.prompt_volume_high).setOnClickListener(onClickListener);

		promptVolumeClose = (ImageView) findViewById(R.id.prompt_volume_close_selected);
		promptVolumeLow = (ImageView) findViewById(R.id.prompt_volume_low_selected);
		promptVolumeCentre = (ImageView) findViewById(R.id.prompt_volume_centre_selected);
		promptVolumeHigh = (ImageView) findViewById(R.id.prompt_volume_high_selected);

		promptStartSwitch = (ImageView) findViewById(R.id.prompt_start_switch);
		promptEndSwitch = (ImageView) findViewById(R.id.prompt_end_switch);
		promptSnapSwitch = (ImageView) findViewById(R.id.prompt_snap_switch);
		promptADASSwitch = (ImageView) findViewById(R.id.prompt_adas_switch);
		promptEmergeSwitch = (ImageView) findViewById(R.id.prompt_emergency_switch);
		promptWifiSwitch  = (ImageView) findViewById(R.id.prompt_wifi_switch);
		
		promptStartSwitch.setOnClickListener(onClickListener);
		promptEndSwitch.setOnClickListener(onClickListener);
		promptSnapSwitch.setOnClickListener(onClickListener);
		promptADASSwitch.setOnClickListener(onClickListener);
		promptEmergeSwitch.setOnClickListener(onClickListener);
		promptWifiSwitch.setOnClickListener(onClickListener);
		
		audioPlayTitle = (TextView) findViewById(R.id.setting_text_title);
		audioPlayTitle.setText(R.string.setting_audio_play_title);
		//后退键
		findViewById(R.id.click_back).setOnClickListener(onClickListener);
	}
	
	/**
	 * 更新UI
	 * @param resId
	 */
	private void promptVolumeState(int resId) {
		// For a volume id, exactly one of the four indicators is made visible (0 is View.VISIBLE)
		// and the other three are hidden. For a switch id, the background follows that switch's
		// flag. Any other id changes nothing.
		if (resId == R.id.prompt_volume_close) {
			promptVolumeClose.setVisibility(0);
			promptVolumeLow.setVisibility(ImageView.INVISIBLE);
			promptVolumeCentre.setVisibility(ImageView.INVISIBLE);
			promptVolumeHigh.setVisibility(ImageView.INVISIBLE);
		} else if (resId == R.id.prompt_volume_low) {
			promptVolumeClose.setVisibility(ImageView.INVISIBLE);
			promptVolumeLow.setVisibility(0);
			promptVolumeCentre.setVisibility(ImageView.INVISIBLE);
			promptVolumeHigh.setVisibility(ImageView.INVISIBLE);
		} else if (resId == R.id.prompt_volume_centre) {
			promptVolumeClose.setVisibility(ImageView.INVISIBLE);
			promptVolumeLow.setVisibility(ImageView.INVISIBLE);
			promptVolumeCentre.setVisibility(0);
			promptVolumeHigh.setVisibility(ImageView.INVISIBLE);
		} else if (resId == R.id.prompt_volume_high) {
			promptVolumeClose.setVisibility(ImageView.INVISIBLE);
			promptVolumeLow.setVisibility(ImageView.INVISIBLE);
			promptVolumeCentre.setVisibility(ImageView.INVISIBLE);
			promptVolumeHigh.setVisibility(0);
		}else if (resId == R.id.prompt_start_switch) {
			if (stateStart) {
				promptStartSwitch.setBackgroundResource(R.drawable.switch_open);
			}else {
				promptStartSwitch.setBackgroundResource(R.drawable.switch_close);
			}
		}else if (resId == R.id.prompt_end_switch) {
			if (stateEnd) {
				promptEndSwitch.setBackgroundResource(R.drawable.switch_open);
			}else {
				promptEndSwitch.setBackgroundResource(R.drawable.switch_close);
			}
		}else if (resId == R.id.prompt_snap_switch) {
			if (stateSnap) {
				promptSnapSwitch.setBackgroundResource(R.drawable.switch_open);
			}else {
				promptSnapSwitch.setBackgroundResource(R.drawable.switch_close);
			}
		}else if (resId == R.id.prompt_adas_switch) {
			if (stateADAS) {
				promptADASSwitch.setBackgroundResource(R.drawable.switch_open);
			}else {
				promptADASSwitch.setBackgroundResource(R.drawable.switch_close);
			}
		}else if (resId == R.id.prompt_emergency_switch) {
			if (stateEmerge) {
				promptEmergeSwitch.setBackgroundResource(R.drawable.switch_open);
			}else {
				promptEmergeSwitch.setBackgroundResource(R.drawable.switch_close);
			}
		}else if (resId == R.id.prompt_wifi_switch) {
			if (stateWifi) {
				promptWifiSwitch.setBackgroundResource(R.drawable.switch_open);
			}else {
				promptWifiSwitch.setBackgroundResource(R.drawable.switch_close);
			}
		}
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		// Each listener casts the value to a fixed type: AudioPlayListener to Cmd_0207,
		// emergencyListener to Integer, and socketConnectListener to Boolean.
		Device.instance().addListener("STATE_AUDIO_PLAY_SWITCH", AudioPlayListener);
		Device.instance().addListener("STATE_FACILITY_RECORD", emergencyListener);
		//socket连接状态改变监听.
		Device.instance().addListener("STATE_SOCKET_CONNECTED", socketConnectListener);
		// Receives the SSID and password reported through the Device singleton.
		Device.instance().setOnDeviceListener(onDeviceListener);
	}
	/**
	 * 清除监听器
	 */
	private void removeListener() {
		// Removes the three named listeners added in setListener, by object. onResume adds them
		// again.
		Device.instance().removeListener(AudioPlayListener);
		Device.instance().removeListener(emergencyListener);
		//socket连接状态改变监听.
		Device.instance().removeListener(socketConnectListener);
	}
	/**
	 * Requests the device's audio play setting. The reply arrives through AudioPlayListener, which
	 * updates the fields and the UI.
	 */
	private void initData() {
		Device.instance().loadAudioPlaySetting();
	}

	private Device.OnDeviceListener onDeviceListener = new Device.OnDeviceListener() {
		@Override
		public void getSsidAndPassword(String ssid, String password) {
			// Only the SSID is cached, under "ssid" in the private "SSID_PWD" file. The password
			// is not stored.
			SharedPreferences sp = getSharedPreferences("SSID_PWD", MODE_PRIVATE);
			sp.edit().putString("ssid", ssid).commit();

			WifiManager mWifiManager= (WifiManager) getSystemService(Context.WIFI_SERVICE);
			// getConfiguredNetworks can return null, for example when Wi-Fi is off, so the loop is
			// skipped in that case.
			List<WifiConfiguration> wifiList = mWifiManager.getConfiguredNetworks();
			if (wifiList != null)
			for (WifiConfiguration wifi : wifiList) {
				// WifiConfiguration.SSID holds a UTF-8 name wrapped in double quotes, so the
				// reported name is quoted before comparing. For example, abc is compared as "abc".
				// With no break, the last matching network sets netID.
				if (("\"" + ssid + "\"").equals(wifi.SSID)) {
					OwlEye owlEye = OwlEye.getInstance();
					owlEye.netID = wifi.networkId;
				}
			}
		}
	};
	/**
	 * 处理Socket连接状态通知.
	 */
	private DeviceListenerInterface socketConnectListener = new DeviceListenerInterface() {
		@Override
		public void onStateMachineChanged(String stateName, Object stateValue) {
			// On true, the setting is requested again and the controls are unlocked. On false,
			// they are locked and the dialog is shown.
			boolean socketConnectStateStart = (Boolean) stateValue;
			if (socketConnectStateStart) {
				initData();
				//可以点击.
				setClickable(true);
			}else {
				//不可以点击.
				setClickable(false);
				//弹出wifi未连接对话框.
				setConnectedDialog();
			}
		}
	};
	DeviceListenerInterface AudioPlayListener = new DeviceListenerInterface() {
		@Override
		public void onStateMachineChanged(String stateName, Object stateValue) {
			// Applies a device reply. It does not set audioPlayState, so a reply never counts as a
			// user change and never triggers a save.
			Cmd_0207 deviceState = (Cmd_0207) stateValue;
			byte stateVolume = deviceState.getVolume();
			byte byteStart = deviceState.getStart();
			byte byteEnd = deviceState.getEnd();
			byte byteSnap = deviceState.getSnap();
			byte byteAdas = deviceState.getAdas();
			byte byteEmerge = deviceState.getEmerge();
			byte byteWifi = deviceState.getWifi();
				
			// The raw level is cached even when it is outside 0 to 3. In that case volumeByte and
			// the indicators are left as they were. For example, 2 sets volumeByte to 2 and shows
			// only the centre indicator.
			preferences.setInt(AUDIO_PLAY_VOLUME_KEY, stateVolume);
			if (stateVolume == 0) {
				volumeByte = 0;
				promptVolumeState(R.id.prompt_volume_close);
			}else if (stateVolume == 1) {
				volumeByte = 1;
				promptVolumeState(R.id.prompt_volume_low);
			}else if (stateVolume == 2) {
				volumeByte = 2;
				promptVolumeState(R.id.prompt_volume_centre);
			}else if (stateVolume == 3) {
				volumeByte = 3;
				promptVolumeState(R.id.prompt_volume_high);
			}
			// 0 means off and 1 means on. Any other byte keeps the previous flag, but that flag is
			// still cached and redrawn. The same rule holds for the five switches below.
			if (byteStart == 0) {
				stateStart = false;
			}else if (byteStart == 1) {
				stateStart = true;
			}
			preferences.setBool(AUDIO_PLAY_START_KEY, stateStart);
			promptVolumeState(R.id.prompt_start_switch);
			if (byteEnd == 0) {
				stateEnd = false;
			}else if (byteEnd == 1) {
				stateEnd = true;
			}
			preferences.setBool(AUDIO_PLAY_END_KEY, stateEnd);
			promptVolumeState(R.id.prompt_end_switch);
			if (byteSnap == 0) {
				stateSnap = false;
			}else if (byteSnap == 1) {
				stateSnap = true;
			}
			preferences.setBool(AUDIO_PLAY_SNAP_KEY, stateSnap);
			promptVolumeState(R.id.prompt_snap_switch);
			if (byteAdas == 0) {
				stateADAS = false;
			}else if (byteAdas == 1) {
				stateADAS = true;
			}
			preferences.setBool(AUDIO_PLAY_ADAS_KEY, stateADAS);
			promptVolumeState(R.id.prompt_adas_switch);
			if (byteEmerge == 0) {
				stateEmerge = false;
			}else if (byteEmerge == 1) {
				stateEmerge = true;
			}
			preferences.setBool(AUDIO_PLAY_EMERGE_KEY, stateEmerge);
			promptVolumeState(R.id.prompt_emergency_switch);
			if (byteWifi == 0) {
				stateWifi = false;
			}else if (byteWifi == 1) {
				stateWifi = true;
			}
			preferences.setBool(AUDIO_PLAY_WIFI_KEY, stateWifi);
			promptVolumeState(R.id.prompt_wifi_switch);
		}
	};
	//紧急录像状态改变监听
	DeviceListenerInterface emergencyListener = new DeviceListenerInterface() {
		@Override
		public void onStateMachineChanged(String stateName, Object stateValue) {
			// Only the RECORDING_EMERGENCY value closes the screen. Other recording states are
			// ignored.
			if (stateName.equals("STATE_FACILITY_RECORD")) {
				int stateValues = (Integer) stateValue;
				if (stateValues == CmdMsg.RECORDING_EMERGENCY) {
					Intent intent =new Intent();
					intent.setAction(Constant.ACTION_VIDEO);
					sendBroadcast(intent);
					
					// The pending save is cancelled and the flag cleared before finish, so neither
					// the handler nor onStop sends changes during the emergency recording.
					handler.removeMessages(SAVE_AUDIO_PLAY_SETTING);
					audioPlayState = false;
					
					finish();
				}
			}
		}
	};
	
	private Device.OnConnectedListener onConnectedListener = new Device.OnConnectedListener() {
		@Override
		public void onConnected() {
			System.out.println("aaaaaaaaaaa-----------连接成功回调，发送界面切换命令");
			// Tells the device which screen is showing and unlocks the controls that were locked
			// while disconnected.
			Device.instance().setActivity(R.layout.activity_video_second);
			setClickable(true);
		}
	};
	
	/**
	 * Every case caches the new value at once, redraws, marks the settings as changed, and moves
	 * the 5000 ms save later. Taps at 0 s and 3 s therefore give one save at 8 s with both
	 * changes.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.prompt_volume_close:
				volumeByte = 0;
				preferences.setInt(AUDIO_PLAY_VOLUME_KEY, 0);
				promptVolumeState(R.id.prompt_volume_close);
				audioPlayState = true;
				handler.removeMessages(SAVE_AUDIO_PLAY_SETTING);
				handler.sendEmptyMessageDelayed(SAVE_AUDIO_PLAY_SETTING, 5000);
				break;
			case R.id.prompt_volume_low:
				volumeByte = 1;
				preferences.setInt(AUDIO_PLAY_VOLUME_KEY, 1);
				promptVolumeState(R.id.prompt_volume_low);
				audioPlayState = true;
				handler.removeMessages(SAVE_AUDIO_PLAY_SETTING);
				handler.sendEmptyMessageDelayed(SAVE_AUDIO_PLAY_SETTING, 5000);
				break;
			case R.id.prompt_volume_centre:
				volumeByte = 2;
				preferences.setInt(AUDIO_PLAY_VOLUME_KEY, 2);
				promptVolumeState(R.id.prompt_volume_centre);
				audioPlayState = true;
				handler.removeMessages(SAVE_AUDIO_PLAY_SETTING);
				handler.sendEmptyMessageDelayed(SAVE_AUDIO_PLAY_SETTING, 5000);
				break;
			case R.id.prompt_volume_high:
				volumeByte = 3;
				preferences.setInt(AUDIO_PLAY_VOLUME_KEY, 3);
				promptVolumeState(R.id.prompt_volume_high);
				audioPlayState = true;
				handler.removeMessages(SAVE_AUDIO_PLAY_SETTING);
				handler.sendEmptyMessageDelayed(SAVE_AUDIO_PLAY_SETTING, 5000);
				break;
			case R.id.prompt_start_switch:
				// The tap flips the flag first, because promptVolumeState reads the flag to choose
				// the image.
				if (stateStart) {
					stateStart = false;
				}else {
					stateStart = true;
				}
				preferences.setBool(AUDIO_PLAY_START_KEY, stateStart);
				promptVolumeState(R.id.prompt_start_switch);
				audioPlayState = true;
				handler.removeMessages(SAVE_AUDIO_PLAY_SETTING);
				handler.sendEmptyMessageDelayed(SAVE_AUDIO_PLAY_SETTING, 5000);
				break;
			case R.id.prompt_end_switch:
				if (stateEnd) {
					stateEnd = false;
				}else {
					stateEnd = true;
				}
				preferences.setBool(AUDIO_PLAY_END_KEY, stateEnd);
				promptVolumeState(R.id.prompt_end_switch);
				audioPlayState = true;
				handler.removeMessages(SAVE_AUDIO_PLAY_SETTING);
				handler.sendEmptyMessageDelayed(SAVE_AUDIO_PLAY_SETTING, 5000);
				break;
			case R.id.prompt_snap_switch:
				if (stateSnap) {
					stateSnap = false;
				}else {
					stateSnap = true;
				}
				preferences.setBool(AUDIO_PLAY_SNAP_KEY, stateSnap);
				promptVolumeState(R.id.prompt_snap_switch);
				audioPlayState = true;
				handler.removeMessages(SAVE_AUDIO_PLAY_SETTING);
				handler.sendEmptyMessageDelayed(SAVE_AUDIO_PLAY_SETTING, 5000);
				break;
			case R.id.prompt_adas_switch:
				if (stateADAS) {
					stateADAS = false;
				}else {
					stateADAS = true;
				}
				preferences.setBool(AUDIO_PLAY_ADAS_KEY, stateADAS);
				promptVolumeState(R.id.prompt_adas_switch);
				audioPlayState = true;
				handler.removeMessages(SAVE_AUDIO_PLAY_SETTING);
				handler.sendEmptyMessageDelayed(SAVE_AUDIO_PLAY_SETTING, 5000);
				break;
			case R.id.prompt_emergency_switch:
				if (stateEmerge) {
					stateEmerge = false;
				}else {
					stateEmerge = true;
				}
				preferences.setBool(AUDIO_PLAY_EMERGE_KEY, stateEmerge);
				promptVolumeState(R.id.prompt_emergency_switch);
				audioPlayState = true;
				handler.removeMessages(SAVE_AUDIO_PLAY_SETTING);
				handler.sendEmptyMessageDelayed(SAVE_AUDIO_PLAY_SETTING, 5000);
				break;
			case R.id.prompt_wifi_switch:
				if (stateWifi) {
					stateWifi = false;
				}else {
					stateWifi = true;
				}
				preferences.setBool(AUDIO_PLAY_WIFI_KEY, stateWifi);
				promptVolumeState(R.id.prompt_wifi_switch);
				audioPlayState = true;
				handler.removeMessages(SAVE_AUDIO_PLAY_SETTING);
				handler.sendEmptyMessageDelayed(SAVE_AUDIO_PLAY_SETTING, 5000);
				break;
			// The timer is cancelled first so that the handler cannot send a second save. When
			// there are changes and no emergency, they are saved at once and the activity is
			// finished in either case.
			case R.id.click_back:
				handler.removeMessages(SAVE_AUDIO_PLAY_SETTING);
				if (audioPlayState && !Device.instance().isEmergency(false)) {
					audioPlayState = false;
					Device.instance().setActivity(R.layout.activity_setting);
					Device.instance().saveAudioPlaySetting(
							volumeByte, stateStart, stateEnd, 
							stateSnap, stateADAS, stateEmerge, stateWifi);
					Device.instance().heartbeatActivity();
					finish();
				}else {
					finish();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onPause() {
		// The connected listener is cleared here, while the named device listeners stay until
		// onStop.
		OwlEye.getInstance().onPause();
		super.onPause();
		Device.instance().setOnConnectedListener(null);
	}
	@Override
	protected void onStop() {
		OwlEye.getInstance().onStop();
		super.onStop();
		// Listeners are removed before the final save, so no device reply can change the fields
		// while the save is being built.
		removeListener();
		// Leaving the screen within the 5000 ms window would drop the pending save, so unsaved
		// changes are sent here, and the pending save is cancelled as on the other save paths.
		if (audioPlayState && !Device.instance().isEmergency(false)) {
			audioPlayState = false;
			handler.removeMessages(SAVE_AUDIO_PLAY_SETTING);
			Device.instance().setActivity(R.layout.activity_setting);
			Device.instance().saveAudioPlaySetting(
					volumeByte, stateStart, stateEnd, 
					stateSnap, stateADAS, stateEmerge, stateWifi);
			Device.instance().heartbeatActivity();
		}
	}
	
	/**
	 * Code of the single message that the handler handles.
	 */
	final int SAVE_AUDIO_PLAY_SETTING = 0;
	/**
	 * Built with the no-argument constructor on the main thread, so it uses the main Looper and
	 * handleMessage runs on the UI thread alongside the click and device callbacks.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_AUDIO_PLAY_SETTING:
				// If back, onStop or the emergency listener already cleared the flag, the delayed
				// message does nothing. Unlike the back paths, it sends the save without
				// finishing.
				if (audioPlayState && !Device.instance().isEmergency(false)) {
					audioPlayState = false;
					// The same three calls in the same order as the other save paths: set the
					// screen to the settings layout, send the seven values, then send a heartbeat.
					Device.instance().setActivity(R.layout.activity_setting);
					Device.instance().saveAudioPlaySetting(
							volumeByte, stateStart, stateEnd, 
							stateSnap, stateADAS, stateEmerge, stateWifi);
					Device.instance().heartbeatActivity();
				}
				break;
			}
		}
	};
	
	public void readLocalSetting() {
		// Restores the fields and images from the cached values, using the keys written by the tap
		// handler and the device reply.
		int stateVolume = preferences.getInt(AUDIO_PLAY_VOLUME_KEY);
		stateStart = preferences.getBool(AUDIO_PLAY_START_KEY);
		stateEnd = preferences.getBool(AUDIO_PLAY_END_KEY);
		stateSnap = preferences.getBool(AUDIO_PLAY_SNAP_KEY);
		stateADAS = preferences.getBool(AUDIO_PLAY_ADAS_KEY);
		stateEmerge = preferences.getBool(AUDIO_PLAY_EMERGE_KEY);
		stateWifi = preferences.getBool(AUDIO_PLAY_WIFI_KEY);
		
		// -1 is handled like 0: volume off, close indicator shown. Values above 3 leave volumeByte
		// and the indicators unchanged.
		if (stateVolume == -1) {
			volumeByte = 0;
			promptVolumeState(R.id.prompt_volume_close);
		}else if (stateVolume == 0) {
			volumeByte = 0;
			promptVolumeState(R.id.prompt_volume_close);
		}else if (stateVolume == 1) {
			volumeByte = 1;
			promptVolumeState(R.id.prompt_volume_low);
		}else if (stateVolume == 2) {
			volumeByte = 2;
			promptVolumeState(R.id.prompt_volume_centre);
		}else if (stateVolume == 3) {
			volumeByte = 3;
			promptVolumeState(R.id.prompt_volume_high);
		}
		// The switches are redrawn after all six flags have been read, because each redraw reads
		// its flag.
		promptVolumeState(R.id.prompt_start_switch);
		promptVolumeState(R.id.prompt_end_switch);
		promptVolumeState(R.id.prompt_snap_switch);
		promptVolumeState(R.id.prompt_adas_switch);
		promptVolumeState(R.id.prompt_emergency_switch);
		promptVolumeState(R.id.prompt_wifi_switch);
		// The values read from preferences show at once. This asks the device for its current
		// setting, which AudioPlayListener then applies over them.
		Device.instance().loadAudioPlaySetting();
	}
	
	/**
	 * 返回键的监听.
	 */
	@Override
	public void onBackPressed() {
		// Works like the back arrow: the timer is cancelled, pending changes are sent at once when
		// there is no emergency, and finish is called directly instead of super.onBackPressed.
		handler.removeMessages(SAVE_AUDIO_PLAY_SETTING);
		if (audioPlayState && !Device.instance().isEmergency(false)) {
			audioPlayState = false;
			Device.instance().setActivity(R.layout.activity_setting);
			Device.instance().saveAudioPlaySetting(
					volumeByte, stateStart, stateEnd, 
					stateSnap, stateADAS, stateEmerge, stateWifi);
			Device.instance().heartbeatActivity();
			finish();
		}else {
			finish();
		}
	}


	/**
	 * Wi-Fi未连接对话框.
	 */
	private void setConnectedDialog() {
		// builder() is called before the setters, which then fill in the title and text from
		// string resources.
		AlertDialogConnected alertDialogConnected = new AlertDialogConnected(
				SettingAudioPlayActivity.this);
		alertDialogConnected.builder();
		alertDialogConnected.setTitle(this.getResources().getString(R.string.wifi_no_connect_prompt));
		alertDialogConnected.setContent(this.getResources().getString(R.string.wifi_no_connect_content));
		alertDialogConnected.setDelayed(true);
		//取消按钮点击事件
		alertDialogConnected.setCancelOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		}).show();
	}

}
