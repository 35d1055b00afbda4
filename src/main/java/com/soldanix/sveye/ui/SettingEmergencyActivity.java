/*
 * Shows and edits the device's emergency-recording settings: three four-step levels (wakeup,
 * acceleration, motion) plus one on/off toggle, each held as a byte code. On resume the screen
 * registers device listeners and asks the device for its current values; the STATE_EMERGE_LOAD
 * reply fills the byte fields, mirrors them into Preferences and redraws the selection marks
 * through emergencyOptionState. A user tap updates the same fields, sets emergeState and restarts
 * a five-second handler timer. The timer, the back button, the back control and onStop each send
 * the four bytes with saveEmergeSetting, but only when emergeState is set and the device is not in
 * emergency mode. Listeners are removed in onStop, and losing the socket locks every option until
 * it reconnects.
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
import com.soldanix.base.util.O;
import com.soldanix.sveye.Device;
import com.soldanix.sveye.DeviceListenerInterface;
import com.soldanix.sveye.OwlEye;
import com.soldanix.sveye.Preferences;
import com.soldanix.sveye.commandlib.CmdMsg;
import com.soldanix.sveye.commandlib.Cmd_0215;
import com.soldanix.sveye.constant.Constant;
import com.soldanix.sveye.dialog.AlertDialogConnected;

import java.util.List;

/**
 * 紧急录像 设置
 */
public class SettingEmergencyActivity extends BaseActivity {
	
	/**
	 * Selection marks for the wakeup levels; for a wakeup id, emergencyOptionState shows one of
	 * the four and hides the other three.
	 */
	private ImageView mWakeupLevelClose;
	private ImageView mWakeupLevel2;
	private ImageView mWakeupLevel2_5;
	private ImageView mWakeupLevel3;

	/**
	 * Preference keys holding the last known value of each setting; emergencyOptionState and the
	 * STATE_EMERGE_LOAD listener write them, and readLocalSetting reads them back.
	 */
	private final String EMERGE_WAKEUP_LEVE_KEY = "EMERGE_WAKEUP_LEVE_KEY";
	private final String EMERGE_ACCELER_LEVE_KEY = "EMERGE_ACCELER_LEVE_KEY";
	private final String EMERGE_MOTION_LEVE_KEY = "EMERGE_MOTION_LEVE_KEY";
	private final String EMERGE_ADAS_ENABLE_LEVE_KEY = "EMERGE_ADAS_ENABLE_LEVE_KEY";
	
    /**
     * Current codes sent to the device: the three level fields use 0 for the close option and 1 to
     * 3 for the rising steps, while the toggle uses 0 to draw the closed switch and 1 for the open
     * one. Both taps and device replies overwrite them.
     */
    private byte wakeupLevelByte = 0;
	private byte accelerLevelByte = 0;
	private byte motionLevelByte = 0;
	private byte adasEnableByte = 0;
	
	private Preferences preferences;
	
	/**
	 * Set by every option tap and cleared once a save is sent or emergency recording starts; the
	 * timer, back and onStop paths check it to decide whether there is anything to send. Values
	 * loaded from the device never set it, so loading alone schedules no save.
	 */
	private boolean emergeState = false;
	
	/**
	 * Stores the reported SSID and looks up its network id among the phone's configured networks.
	 */
	private Device.OnDeviceListener onDeviceListener = new Device.OnDeviceListener() {

		@Override
		public void getSsidAndPassword(String mS, String mP) {
			
			// commit writes synchronously, so the SSID is persisted before the lookup below runs.
			SharedPreferences sp = getSharedPreferences("SSID_PWD", Context.MODE_PRIVATE);
			sp.edit().putString("ssid", mS).commit();
			// 根据ssid找到对应的netID
			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			// getConfiguredNetworks can return null, hence the guard; with no match, OwlEye's
			// netID is left unchanged.
			List<WifiConfiguration> wifiList = wifiManager.getConfiguredNetworks();
			if (wifiList != null)
			for (WifiConfiguration e : wifiList) {
				// Configured SSIDs carry surrounding double quotes, so a reported name Home is
				// compared as "Home". If several entries match, the last one's networkId wins.
				if (("\"" + mS + "\"").equals(e.SSID)) {
					OwlEye owlEye = OwlEye.getInstance();
					owlEye.netID = e.networkId;
				}
			}
		}
	};
	/**
	 * Selection marks for the acceleration and motion levels, and the toggle view, which both
	 * shows the switch state and takes the click.
	 */
	private ImageView mAccelerLevelClose;
	private ImageView mAccelerLevel2;
	private ImageView mAccelerLevel2_5;
	private ImageView mAccelerLevel3;
	private ImageView mMotionLevelClose;
	private ImageView mMotionLevelLow;
	private ImageView mMotionLevelCentre;
	private ImageView mMotionLevelHigh;
	private ImageView mAdasEnable;

	private TextView saveEmergTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_emergency);

		preferences = new Preferences();
		
		// init must run before setClickable below, because setClickable uses mAdasEnable, which
		// init assigns.
		init();

		// When the device is not connected at start-up, the user sees the prompt and every option
		// stays locked until socketConnectListener or onConnectedListener unlocks them.
		if (!Device.instance().isNetConnected()) {
			setConnectedDialog();
			setClickable(false);
		}
	}

	/**
	 * Locks or unlocks the twelve level rows and the toggle; the back control is not touched, so
	 * the screen can always be closed.
	 */
	private void setClickable(boolean clickable) {
		findViewById(R.id.wakeup_level_close).setClickable(clickable);
		findViewById(R.id.wakeup_level_2g).setClickable(clickable);
		findViewById(R.id.wakeup_level_2_5g).setClickable(clickable);
		findViewById(R.id.wakeup_level_3g).setClickable(clickable);
		findViewById(R.id.acceler_level_close).setClickable(clickable);
		findViewById(R.id.acceler_level_2g).setClickable(clickable);
		findViewById(R.id.acceler_level_2_5g).setClickable(clickable);
		findViewById(R.id.acceler_level_3g).setClickable(clickable);
		findViewById(R.id.motion_level_close).setClickable(clickable);
		findViewById(R.id.motion_level_low).setClickable(clickable);
		findViewById(R.id.motion_level_centre).setClickable(clickable);
		findViewById(R.id.motion_level_high).setClickable(clickable);
		mAdasEnable.setClickable(clickable);
	}

	/**
	 * Wires clicks to the row containers and keeps references to their separate selection-mark
	 * images; the toggle is the one view that is both clicked and redrawn.
	 */
	private void init() {
		findViewById(R.id.wakeup_level_close).setOnClickListener(onClickListener);
		findViewById(R.id.wakeup_level_2g).setOnClickListener(onClickListener);
		findViewById(R.id.wakeup_level_2_5g).setOnClickListener(onClickListener);
		findViewById(R.id.wakeup_level_3g).setOnClickListener(onClickListener);
		
		findViewById(R.id.acceler_level_close).setOnClickListener(onClickListener);
		findViewById(R.id.acceler_level_2g).setOnClickListener(onClickListener);
		findViewById(R.id.acceler_level_2_5g).setOnClickListener(onClickListener);
		findViewById(R.id.acceler_level_3g).setOnClickListener(onClickListener);
		
		findViewById(R.id.motion_level_close).setOnClickListener(onClickListener);
		findViewById(R.id.motion_level_low).setOnClickListener(onClickListener);
		findViewById(R.id.motion_level_centre).setOnClickListener(onClickListener);
		findViewById(R.id.motion_level_high).setOnClickListener(onClickListener);
		mWakeupLevelClose = (ImageView) findViewById(R.id.wakeup_level_close_selected);
		mWakeupLevel2 = (ImageView) findViewById(R.id.wakeup_level_2g_selected);
		mWakeupLevel2_5 = (ImageView) findViewById(R.id.wakeup_level_2_5g_selected);
		mWakeupLevel3 = (ImageView) findViewById(R.id.wakeup_level_3g_selected);
		
		mAccelerLevelClose = (ImageView) findViewById(R.id.acceler_level_close_selected);
		mAccelerLevel2 = (ImageView) findViewById(R.id.acceler_level_2g_selected);
		mAccelerLevel2_5 = (ImageView) findViewById(R.id.acceler_level_2_5g_selected);
		mAccelerLevel3 = (ImageView) findViewById(R.id.acceler_level_3g_selected);
		
		mMotionLevelClose = (ImageView) findViewById(R.id.motion_level_close_choose);
		mMotionLevelLow = (ImageView) findViewById(R.id.motion_level_low_choose);
		mMotionLevelCentre = (ImageView) findViewById(R.id.motion_level_centre_choose);
		mMotionLevelHigh = (ImageView) findViewById(R.id.motion_level_high_choose);
		
		mAdasEnable = (ImageView) findViewById(R.id.adas_enable_choose);
		mAdasEnable.setOnClickListener(onClickListener);

		saveEmergTitle = (TextView) findViewById(R.id.setting_text_title);
		saveEmergTitle.setText(R.string.setting_emerge_title);
		findViewById(R.id.click_back).setOnClickListener(onClickListener);
	}

	/**
	 * Applies one choice identified by a view id. The matching group sets its byte field and shows
	 * only its own mark; for example, wakeup_level_2_5g sets wakeupLevelByte to 2 and shows the
	 * 2.5 mark. Other groups stay as they are, because an id belongs to at most one group. For the
	 * toggle id the method only redraws from the current adasEnableByte, so callers must flip or
	 * set that byte first. Every call, even with an unmatched id, ends by writing all four values
	 * to Preferences.
	 */
	private void emergencyOptionState(int resId) {
		if (resId == R.id.wakeup_level_close) {
			wakeupLevelByte = 0x00;
			mWakeupLevelClose.setVisibility(View.VISIBLE);
			mWakeupLevel2.setVisibility(View.INVISIBLE);
			mWakeupLevel2_5.setVisibility(View.INVISIBLE);
			mWakeupLevel3.setVisibility(View.INVISIBLE);
		}
		else if (resId == R.id.wakeup_level_2g) {
			wakeupLevelByte = 0x01;
			mWakeupLevelClose.setVisibility(View.INVISIBLE);
			mWakeupLevel2.setVisibility(View.VISIBLE);
			mWakeupLevel2_5.setVisibility(View.INVISIBLE);
			mWakeupLevel3.setVisibility(View.INVISIBLE);
		}
		else if (resId == R.id.wakeup_level_2_5g) {
			wakeupLevelByte = 0x02;
			mWakeupLevelClose.setVisibility(View.INVISIBLE);
			mWakeupLevel2.setVisibility(View.INVISIBLE);
			mWakeupLevel2_5.setVisibility(View.VISIBLE);
			mWakeupLevel3.setVisibility(View.INVISIBLE);
		}
		else if (resId == R.id.wakeup_level_3g) {
			wakeupLevelByte = 0x03;
			mWakeupLevelClose.setVisibility(View.INVISIBLE);
			mWakeupLevel2.setVisibility(View.INVISIBLE);
			mWakeupLevel2_5.setVisibility(View.INVISIBLE);
			mWakeupLevel3.setVisibility(View.VISIBLE);
		}
		
		// This is a separate if chain rather than an else-if, so a wakeup id simply matches none
		// of these branches.
		if (resId == R.id.acceler_level_close) {
			accelerLevelByte = 0x00;
			mAccelerLevelClose.setVisibility(View.VISIBLE);
			mAccelerLevel2.setVisibility(View.INVISIBLE);
			mAccelerLevel2_5.setVisibility(View.INVISIBLE);
			mAccelerLevel3.setVisibility(View.INVISIBLE);
		}
		else if (resId == R.id.acceler_level_2g) {
			accelerLevelByte = 0x01;
			mAccelerLevelClose.setVisibility(View.INVISIBLE);
			mAccelerLevel2.setVisibility(View.VISIBLE);
			mAccelerLevel2_5.setVisibility(View.INVISIBLE);
			mAccelerLevel3.setVisibility(View.INVISIBLE);
		}
		else if (resId == R.id.acceler_level_2_5g) {
			accelerLevelByte = 0x02;
			mAccelerLevelClose.setVisibility(View.INVISIBLE);
			mAccelerLevel2.setVisibility(View.INVISIBLE);
			mAccelerLevel2_5.setVisibility(View.VISIBLE);
			mAccelerLevel3.setVisibility(View.INVISIBLE);
		}
		else if (resId == R.id.acceler_level_3g) {
			accelerLevelByte = 0x03;
			mAccelerLevelClose.setVisibility(View.INVISIBLE);
			mAccelerLevel2.setVisibility(View.INVISIBLE);
			mAccelerLevel2_5.setVisibility(View.INVISIBLE);
			mAccelerLevel3.setVisibility(View.VISIBLE);
		}
		
		if (resId == R.id.motion_level_close) {
			motionLevelByte = 0x00;
			mMotionLevelClose.setVisibility(View.VISIBLE);
			mMotionLevelLow.setVisibility(View.INVISIBLE);
			mMotionLevelCentre.setVisibility(View.INVISIBLE);
			mMotionLevelHigh.setVisibility(View.INVISIBLE);
		}
		else if (resId == R.id.motion_level_low) {
			motionLevelByte = 0x01;
			mMotionLevelClose.setVisibility(View.INVISIBLE);
			mMotionLevelLow.setVisibility(View.VISIBLE);
			mMotionLevelCentre.setVisibility(View.INVISIBLE);
			mMotionLevelHigh.setVisibility(View.INVISIBLE);
		}
		else if (resId == R.id.motion_level_centre) {
			motionLevelByte = 0x02;
			mMotionLevelClose.setVisibility(View.INVISIBLE);
			mMotionLevelLow.setVisibility(View.INVISIBLE);
			mMotionLevelCentre.setVisibility(View.VISIBLE);
			mMotionLevelHigh.setVisibility(View.INVISIBLE);
		}
		else if (resId == R.id.motion_level_high) {
			motionLevelByte = 0x03;
			mMotionLevelClose.setVisibility(View.INVISIBLE);
			mMotionLevelLow.setVisibility(View.INVISIBLE);
			mMotionLevelCentre.setVisibility(View.INVISIBLE);
			mMotionLevelHigh.setVisibility(View.VISIBLE);
		}
		
		// Byte 0 draws the closed switch; any other value draws the open one.
		if (resId == R.id.adas_enable_choose) {
			if (adasEnableByte == 0) {
				mAdasEnable.setBackgroundResource(R.drawable.switch_close);
			}
			else {
				mAdasEnable.setBackgroundResource(R.drawable.switch_open);
			}
		}
		
		// Stored on every call, so the local copy follows the on-screen choice.
		preferences.setInt(EMERGE_WAKEUP_LEVE_KEY, wakeupLevelByte);
		preferences.setInt(EMERGE_ACCELER_LEVE_KEY, accelerLevelByte);
		preferences.setInt(EMERGE_MOTION_LEVE_KEY, motionLevelByte);
		preferences.setInt(EMERGE_ADAS_ENABLE_LEVE_KEY, adasEnableByte);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each option case follows one pattern: apply the choice, mark a pending change, then
			// cancel and re-post the save message. Re-posting makes the five-second delay count
			// from the last tap: taps at 0 s and 3 s produce one save at 8 s.
			switch (v.getId()) {
				case R.id.wakeup_level_close:
					emergencyOptionState(R.id.wakeup_level_close);
					emergeState = true;
					handler.removeMessages(SAVE_EMERGE_SETTING);
					handler.sendEmptyMessageDelayed(SAVE_EMERGE_SETTING, 5000);
					break;
				case R.id.wakeup_level_2g:
					emergencyOptionState(R.id.wakeup_level_2g);
					emergeState = true;
					handler.removeMessages(SAVE_EMERGE_SETTING);
					handler.sendEmptyMessageDelayed(SAVE_EMERGE_SETTING, 5000);
					break;
				case R.id.wakeup_level_2_5g:
					emergencyOptionState(R.id.wakeup_level_2_5g);
					emergeState = true;
					handler.removeMessages(SAVE_EMERGE_SETTING);
					handler.sendEmptyMessageDelayed(SAVE_EMERGE_SETTING, 5000);
					break;
				case R.id.wakeup_level_3g:
					emergencyOptionState(R.id.wakeup_level_3g);
					emergeState = true;
					handler.removeMessages(SAVE_EMERGE_SETTING);
					handler.sendEmptyMessageDelayed(SAVE_EMERGE_SETTING, 5000);
					break;
				case R.id.acceler_level_close:
					emergencyOptionState(R.id.acceler_level_close);
					emergeState = true;
					handler.removeMessages(SAVE_EMERGE_SETTING);
					handler.sendEmptyMessageDelayed(SAVE_EMERGE_SETTING, 5000);
					break;
				case R.id.acceler_level_2g:
					emergencyOptionState(R.id.acceler_level_2g);
					emergeState = true;
					handler.removeMessages(SAVE_EMERGE_SETTING);
					handler.sendEmptyMessageDelayed(SAVE_EMERGE_SETTING, 5000);
					break;
				case R.id.acceler_level_2_5g:
					emergencyOptionState(R.id.acceler_level_2_5g);
					emergeState = true;
					handler.removeMessages(SAVE_EMERGE_SETTING);
					handler.sendEmptyMessageDelayed(SAVE_EMERGE_SETTING, 5000);
					break;
				case R.id.acceler_level_3g:
					emergencyOptionState(R.id.acceler_level_3g);
					emergeState = true;
					handler.removeMessages(SAVE_EMERGE_SETTING);
					handler.sendEmptyMessageDelayed(SAVE_EMERGE_SETTING, 5000);
					break;
				case R.id.motion_level_close:
					emergencyOptionState(R.id.motion_level_close);
					emergeState = true;
					handler.removeMessages(SAVE_EMERGE_SETTING);
					handler.sendEmptyMessageDelayed(SAVE_EMERGE_SETTING, 5000);
					break;
				case R.id.motion_level_low:
					emergencyOptionState(R.id.motion_level_low);
					emergeState = true;
					handler.removeMessages(SAVE_EMERGE_SETTING);
					handler.sendEmptyMessageDelayed(SAVE_EMERGE_SETTING, 5000);
					break;
				case R.id.motion_level_centre:
					emergencyOptionState(R.id.motion_level_centre);
					emergeState = true;
					handler.removeMessages(SAVE_EMERGE_SETTING);
					handler.sendEmptyMessageDelayed(SAVE_EMERGE_SETTING, 5000);
					break;
				case R.id.motion_level_high:
					emergencyOptionState(R.id.motion_level_high);
					emergeState = true;
					handler.removeMessages(SAVE_EMERGE_SETTING);
					handler.sendEmptyMessageDelayed(SAVE_EMERGE_SETTING, 5000);
					break;
				// The toggle is flipped here, before emergencyOptionState, because that method
				// only redraws from the byte.
				case R.id.adas_enable_choose:
					if (adasEnableByte == 0) {
						adasEnableByte = 1;
					}
					else {
						adasEnableByte = 0;
					}
					emergencyOptionState(R.id.adas_enable_choose);
					emergeState = true;
					handler.removeMessages(SAVE_EMERGE_SETTING);
					handler.sendEmptyMessageDelayed(SAVE_EMERGE_SETTING, 5000);
					break;
				// Cancels the timer first so a queued save cannot fire after this one. The save is
				// sent at once when a change is pending and the device is not in emergency mode,
				// and the screen closes either way.
				case R.id.click_back:
					handler.removeMessages(SAVE_EMERGE_SETTING);
					if (emergeState && !Device.instance().isEmergency(false)) {
						emergeState = false;
						// This is the same three-call save sequence the timer, back button and
						// onStop use: set the settings layout, send the four bytes, then call
						// heartbeatActivity.
						Device.instance().setActivity(R.layout.activity_setting);
						Device.instance().saveEmergeSetting(wakeupLevelByte, accelerLevelByte, motionLevelByte, adasEnableByte);
						Device.instance().heartbeatActivity();
						finish();
					}
					else {
						finish();
					}
					break;
			}
		}
	};

	/**
	 * Subscribes to the load reply, the recording state and the socket state, and hands the device
	 * the SSID callback; removeListener undoes the first three.
	 */
	private void setListener() {
		Device.instance().addListener("STATE_EMERGE_LOAD", emergeListenerInterface);
		Device.instance().addListener("STATE_FACILITY_RECORD", emergencyListener);
		
		// 连接wifi监听器
		Device.instance().addListener("STATE_SOCKET_CONNECTED", socketConnectListener);
		Device.instance().setOnDeviceListener(onDeviceListener);
	}

	private void removeListener() {
		Device.instance().removeListener(emergeListenerInterface);
		Device.instance().removeListener(emergencyListener);
		Device.instance().removeListener(socketConnectListener);
	}

	/**
	 * Asks the device for its stored values; the reply arrives through emergeListenerInterface.
	 */
	private void initData() {
		// 加载数据
		Device.instance().loadEmergeSetting();
	}

	@Override
	protected void onPause() {
		OwlEye owlEye = OwlEye.getInstance();
		owlEye.onPause();
		super.onPause();
		// Clearing the connected listener stops onConnectedListener from acting on this screen
		// while it is not in the foreground; onResume sets it again.
		Device.instance().setOnConnectedListener(null);
	}

	@Override
	protected void onStop() {
		OwlEye owlEye = OwlEye.getInstance();
		owlEye.onStop();
		super.onStop();
		// Listeners are removed first, then any pending change is sent, so leaving by a route
		// other than back still saves the user's choice.
		removeListener();

		if (emergeState && !Device.instance().isEmergency(false)) {
			Device.instance().setActivity(R.layout.activity_setting);
			Device.instance().saveEmergeSetting(wakeupLevelByte, accelerLevelByte, motionLevelByte, adasEnableByte);
			Device.instance().heartbeatActivity();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		OwlEye owlEye = OwlEye.getInstance();
		owlEye.onResume();
		// Listeners are registered before initData sends the load request, so the reply reaches
		// emergeListenerInterface.
		setListener();
		refresh();
		this.initData();

		Device.instance().setOnConnectedListener(onConnectedListener);
		O.o("setting -------------onResume");
	}

	/**
	 * Handles the device's answer to loadEmergeSetting: the value is cast to Cmd_0215, its four
	 * codes replace the fields and are stored, then each one is redrawn. emergeState is not
	 * touched, so showing device values does not schedule a save.
	 */
	private DeviceListenerInterface emergeListenerInterface = new DeviceListenerInterface() {
		@Override
		public void onStateMachineChanged(String key, Object value) {
			Cmd_0215 cmd_0215 = (Cmd_0215) value;
			wakeupLevelByte = cmd_0215.getWakeupLevel();
			accelerLevelByte = cmd_0215.getAccelerLevel();
			motionLevelByte = cmd_0215.getMotionLevel();
			adasEnableByte = cmd_0215.getAdasEnable();
			preferences.setInt(EMERGE_WAKEUP_LEVE_KEY, wakeupLevelByte);
			preferences.setInt(EMERGE_ACCELER_LEVE_KEY, accelerLevelByte);
			preferences.setInt(EMERGE_MOTION_LEVE_KEY, motionLevelByte);
			preferences.setInt(EMERGE_ADAS_ENABLE_LEVE_KEY, adasEnableByte);

			// Codes outside 0 to 3 match no case and leave that group's marks as they were. For
			// the toggle, 0 and 1 both only redraw, while other codes leave the switch image
			// unchanged.
			switch (wakeupLevelByte) {
				case 0:
					emergencyOptionState(R.id.wakeup_level_close);
					break;
				case 1:
					emergencyOptionState(R.id.wakeup_level_2g);
					break;
				case 2:
					emergencyOptionState(R.id.wakeup_level_2_5g);
					break;
				case 3:
					emergencyOptionState(R.id.wakeup_level_3g);
					break;
			}
			switch (accelerLevelByte) {
				case 0:
					emergencyOptionState(R.id.acceler_level_close);
					break;
				case 1:
					emergencyOptionState(R.id.acceler_level_2g);
					break;
				case 2:
					emergencyOptionState(R.id.acceler_level_2_5g);
					break;
				case 3:
					emergencyOptionState(R.id.acceler_level_3g);
					break;
			}
			switch (motionLevelByte) {
				case 0:
					emergencyOptionState(R.id.motion_level_close);
					break;
				case 1:
					emergencyOptionState(R.id.motion_level_low);
					break;
				case 2:
					emergencyOptionState(R.id.motion_level_centre);
					break;
				case 3:
					emergencyOptionState(R.id.motion_level_high);
					break;
			}
			switch (adasEnableByte) {
				case 0:
					emergencyOptionState(R.id.adas_enable_choose);
					break;
				case 1:
					emergencyOptionState(R.id.adas_enable_choose);
					break;
			}

		}
	};
	
	/**
	 * When the device reports emergency recording, this broadcasts ACTION_VIDEO and closes the
	 * screen. The pending save is cancelled and emergeState cleared, so neither the timer nor
	 * onStop sends settings during the recording.
	 */
	DeviceListenerInterface emergencyListener = new DeviceListenerInterface() {
		@Override
		public void onStateMachineChanged(String key, Object value) {
			if (key.equals("STATE_FACILITY_RECORD")) {
				// The value is unboxed to int, so this key must carry an Integer.
				int device = (int) value;
				if (device == CmdMsg.RECORDING_EMERGENCY) {
					Intent intent = new Intent();
					intent.setAction(Constant.ACTION_VIDEO);
					sendBroadcast(intent);
					handler.removeMessages(SAVE_EMERGE_SETTING);
					emergeState = false;
					finish();
				}
			}
		}
	};

	private DeviceListenerInterface socketConnectListener = new DeviceListenerInterface() {

		@Override
		public void onStateMachineChanged(String key, Object value) {
			// The value is a Boolean connection flag: true reloads the device's values and unlocks
			// the options, while false locks them and shows the not-connected prompt.
			boolean isConnect = (Boolean) value;
			if (isConnect) {
				initData();
				setClickable(true);
			} else {
				setClickable(false);
				setConnectedDialog();
			}
		}
	};

	// 设置未连接设备的提示
	private AlertDialogConnected setConnectedDialog() {
		// Builds and shows the not-connected prompt, with its title and text taken from string
		// resources, and returns the dialog.
		AlertDialogConnected alertDialogPI = null;
		alertDialogPI = new AlertDialogConnected(this);
		alertDialogPI.builder();
		alertDialogPI.setTitle(getResources().getString(R.string.wifi_no_connect_prompt));
		alertDialogPI.setContent(getResources().getString(R.string.wifi_no_connect_content));
		alertDialogPI.setDelayed(true);
		alertDialogPI.setCancelOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}).show();
		return alertDialogPI;
	}

	// 设备连接成功回调，发送界面切换命令
	private Device.OnConnectedListener onConnectedListener = new Device.OnConnectedListener() {
		@Override
		public void onConnected() {
			System.out.println("aaaaaaaaaaa-----------连接成功回调，发送界面切换命令");
			// Switches the device to the settings layout and unlocks the options once the
			// connection is back.
			Device.instance().setActivity(R.layout.activity_setting);
			setClickable(true);
		}
	};

	/**
	 * The what code of the delayed save message; it is the only message this handler acts on.
	 */
	final int SAVE_EMERGE_SETTING = 0;
	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper and
	 * handleMessage runs on the UI thread alongside the click handlers.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SAVE_EMERGE_SETTING:
					// Rechecks the same conditions when the message fires. If the device is in
					// emergency mode the save is skipped and emergeState stays set, so back or
					// onStop can still send it later.
					if (emergeState && !Device.instance().isEmergency(false)) {
						emergeState = false;
						Device.instance().setActivity(R.layout.activity_setting);
						Device.instance().saveEmergeSetting(wakeupLevelByte, accelerLevelByte, motionLevelByte, adasEnableByte);
						Device.instance().heartbeatActivity();
					}
					break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Finishes the activity itself instead of calling super, mirroring the back control:
		// cancel the timer, save if a change is pending, then close.
		handler.removeMessages(SAVE_EMERGE_SETTING);
		if (emergeState && !Device.instance().isEmergency(false)) {
			emergeState = false;
			Device.instance().setActivity(R.layout.activity_setting);
			Device.instance().saveEmergeSetting(wakeupLevelByte, accelerLevelByte, motionLevelByte, adasEnableByte);
			Device.instance().heartbeatActivity();
			finish();
		}
		else {
			finish();
		}
	}

	/**
	 * Restores the choices from Preferences. A toggle value of -1 is taken as no usable local
	 * copy: all three levels are drawn as close, the toggle is redrawn from its current byte, and
	 * the device is asked for its values. Otherwise each stored code from 0 to 3 is applied. A
	 * level outside that range leaves its field as it was, and any toggle value other than 0
	 * becomes 1, so a stored 5 shows as on.
	 */
	public void readLocalSetting() {
		int WAKEUP_LEVE = preferences.getInt(EMERGE_WAKEUP_LEVE_KEY);
		int ACCELER_LEVE = preferences.getInt(EMERGE_ACCELER_LEVE_KEY);
		int MOTION_LEVE = preferences.getInt(EMERGE_MOTION_LEVE_KEY);
		int ADAS_ENABLE_LEVE = preferences.getInt(EMERGE_ADAS_ENABLE_LEVE_KEY);
		if (ADAS_ENABLE_LEVE != -1) {
			if (WAKEUP_LEVE == 0) {
				wakeupLevelByte = 0x00;
				emergencyOptionState(R.id.wakeup_level_close);
			}
			else if (WAKEUP_LEVE == 1) {
				wakeupLevelByte = 0x01;
				emergencyOptionState(R.id.wakeup_level_2g);
			}
			else if (WAKEUP_LEVE == 2) {
				wakeupLevelByte = 0x02;
				emergencyOptionState(R.id.wakeup_level_2_5g);
			}
			else if (WAKEUP_LEVE == 3) {
				wakeupLevelByte = 0x03;
				emergencyOptionState(R.id.wakeup_level_3g);
			}
			if (ACCELER_LEVE == 0) {
				accelerLevelByte = 0x00;
				emergencyOptionState(R.id.acceler_level_close);
			}
			else if (ACCELER_LEVE == 1) {
				accelerLevelByte = 0x01;
				emergencyOptionState(R.id.acceler_level_2g);
			}
			else if (ACCELER_LEVE == 2) {
				accelerLevelByte = 0x02;
				emergencyOptionState(R.id.acceler_level_2_5g);
			}
			else if (ACCELER_LEVE == 3) {
				accelerLevelByte = 0x03;
				emergencyOptionState(R.id.acceler_level_3g);
			}
			if (MOTION_LEVE == 0) {
				motionLevelByte = 0x00;
				emergencyOptionState(R.id.motion_level_close);
			}
			else if (MOTION_LEVE == 1) {
				motionLevelByte = 0x01;
				emergencyOptionState(R.id.motion_level_low);
			}
			else if (MOTION_LEVE == 2) {
				motionLevelByte = 0x02;
				emergencyOptionState(R.id.motion_level_centre);
			}
			else if (MOTION_LEVE == 3) {
				motionLevelByte = 0x03;
				emergencyOptionState(R.id.motion_level_high);
			}
			if (ADAS_ENABLE_LEVE == 0) {
				adasEnableByte = 0x00;
				emergencyOptionState(R.id.adas_enable_choose);
			}
			else {
				adasEnableByte = 0x01;
				emergencyOptionState(R.id.adas_enable_choose);
			}
		}
		else {
			// Each call also writes the current fields to Preferences, so after these calls the
			// three levels are stored as 0.
			emergencyOptionState(R.id.wakeup_level_close);
			emergencyOptionState(R.id.acceler_level_close);
			emergencyOptionState(R.id.motion_level_close);
			emergencyOptionState(R.id.adas_enable_choose);
			Device.instance().loadEmergeSetting();
		}
	}

}
