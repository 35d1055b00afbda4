/*
 * Runs the recording-settings screen. It has four radio-style option groups (bitrate, file type,
 * cycle file size, wakeup file size) and an audio switch. The chosen index of each group is kept
 * in a byte field, and recordOptionState updates that field together with its marker view and the
 * Preferences store. On resume the screen registers Device listeners and asks the device for its
 * current settings, and the Cmd_0213 reply fills the fields and the view. A user change sets
 * stateRecords and starts a 5-second delayed SAVE_RECORD message, so several quick changes go out
 * as one saveRecordSetting call. Leaving by either back path or stopping sends any pending change
 * at once, while an emergency-recording state closes the screen without saving.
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
import com.soldanix.sveye.commandlib.Cmd_0213;
import com.soldanix.sveye.constant.Constant;
import com.soldanix.sveye.dialog.AlertDialogConnected;

import java.util.List;

/**
 * The three keyed Device listeners are added in onResume and removed in onStop, while the
 * connected listener is set in onResume and cleared in onPause.
 */
public class SettingRecordActivity extends BaseActivity {
	/**
	 * Each option group has one marker view per choice, and recordOptionState shows exactly one
	 * marker per group and hides the others.
	 */
	private ImageView mBitrate1024;
	private ImageView mBitrate2048;
	private ImageView mBitrate3096;
	private ImageView mFileTypeDate;
	private ImageView mFileTypeSize;
	private ImageView mCycleFileSize3;
	private ImageView mCycleFileSize4;
	private ImageView mCycleFileSize5;
	private ImageView mWakeupFileSize5;
	private ImageView mWakeupFileSize6;
	private ImageView mWakeupFileSize7;
	private ImageView mAudioEnable;
	private TextView saveADAS;
	private TextView saveRecordTitle;

	/**
	 * These keys are shared by recordOptionState, recordListenerInterface and readLocalSetting.
	 * Renaming one orphans the value already stored under it.
	 */
	private final String RECORD_BITRATE_KEY = "RECORD_BITRATE_KEY";
	private final String RECORD_FILE_TYPE_KEY = "RECORD_FILE_TYPE_KEY";
	private final String RECORD_CYCLE_FILE_SIZE_KEY = "RECORD_CYCLE_FILE_SIZE_KEY";
	private final String RECORD_WAKEUP_FILE_SIZE_KEY = "RECORD_WAKEUP_FILE_SIZE_KEY";
	private final String RECORD_AUDIO_ENABLE_KEY = "RECORD_AUDIO_ENABLE_KEY";
	
	/**
	 * Each holds the chosen row's index within its group: 0 for the first row, 1 for the second, 2
	 * for the third. audioEnableByte is 1 for on and 0 for off. These values go unchanged to
	 * saveRecordSetting and are what the Cmd_0213 reply supplies.
	 */
	private byte bitrateByte = 0;
	private byte fileTypeByte = 0;
	private byte cycleFileSizeByte = 0;
	private byte wakeupFileSizeByte = 0;
	private byte audioEnableByte = 0;

	/**
	 * stateAudioEnable is the switch state that recordOptionState reads, so set it before calling
	 * that method for audio_enable_choose. stateRecords is true while a change has not been sent
	 * to the device yet.
	 */
	private boolean stateAudioEnable = false;
	private boolean stateRecords = false;

	/**
	 * Local store that mirrors the five option values under the keys above.
	 */
	private Preferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_recorde);
		preferences = new Preferences();
		// init must run before setClickable, which dereferences mAudioEnable assigned there.
		init();
		// Without a link the option rows stay unclickable until socketConnectListener or
		// onConnectedListener enables them.
		if (!Device.instance().isNetConnected()) {
			setConnectedDialog();
			setClickable(false);
		}
	}

	/**
	 * Turns input on or off for the eleven option rows and the audio switch. The back button and
	 * save text are not touched, so the user can still leave while offline.
	 */
	private void setClickable(boolean clickable) {
		findViewById(R.id.bitrate_1024).setClickable(clickable);
		findViewById(R.id.bitrate_2048).setClickable(clickable);
		findViewById(R.id.bitrate_3096).setClickable(clickable);
		findViewById(R.id.file_type_date).setClickable(clickable);
		findViewById(R.id.file_type_size).setClickable(clickable);
		findViewById(R.id.cycle_file_size_3).setClickable(clickable);
		findViewById(R.id.cycle_file_size_4).setClickable(clickable);
		findViewById(R.id.cycle_file_size_5).setClickable(clickable);
		findViewById(R.id.wakeup_file_size_5).setClickable(clickable);
		findViewById(R.id.wakeup_file_size_6).setClickable(clickable);
		findViewById(R.id.wakeup_file_size_7).setClickable(clickable);
		mAudioEnable.setClickable(clickable);
	}

	// initialization property
	private void init() {
		// The rows, the audio switch, the save text and the back button all share onClickListener,
		// which dispatches on the view id.
		findViewById(R.id.bitrate_1024).setOnClickListener(onClickListener);
		findViewById(R.id.bitrate_2048).setOnClickListener(onClickListener);
		findViewById(R.id.bitrate_3096).setOnClickListener(onClickListener);
		findViewById(R.id.file_type_date).setOnClickListener(onClickListener);
		findViewById(R.id.file_type_size).setOnClickListener(onClickListener);
		findViewById(R.id.cycle_file_size_3).setOnClickListener(onClickListener);
		findViewById(R.id.cycle_file_size_4).setOnClickListener(onClickListener);
		findViewById(R.id.cycle_file_size_5).setOnClickListener(onClickListener);
		findViewById(R.id.wakeup_file_size_5).setOnClickListener(onClickListener);
		findViewById(R.id.wakeup_file_size_6).setOnClickListener(onClickListener);
		findViewById(R.id.wakeup_file_size_7).setOnClickListener(onClickListener);

		mBitrate1024 = (ImageView) findViewById(R.id.bitrate_1024_selected);
		mBitrate2048 = (ImageView) findViewById(R.id.bitrate_2048_selected);
		mBitrate3096 = (ImageView) findViewById(R.id.bitrate_3096_selected);
		mFileTypeDate = (ImageView) findViewById(R.id.file_type_date_choose);
		mFileTypeSize = (ImageView) findViewById(R.id.file_type_size_choose);
		mCycleFileSize3 = (ImageView) findViewById(R.id.cycle_file_size_3_choose);
		mCycleFileSize4 = (ImageView) findViewById(R.id.cycle_file_size_4_choose);
		mCycleFileSize5 = (ImageView) findViewById(R.id.cycle_file_size_5_choose);
		mWakeupFileSize5 = (ImageView) findViewById(R.id.wakeup_file_size_5_choose);
		mWakeupFileSize6 = (ImageView) findViewById(R.id.wakeup_file_size_6_choose);
		mWakeupFileSize7 = (ImageView) findViewById(R.id.wakeup_file_size_7_choose);

		mAudioEnable = (ImageView) findViewById(R.id.audio_enable_choose);
		mAudioEnable.setOnClickListener(onClickListener);

		saveADAS = (TextView) findViewById(R.id.setting_text_save);
		saveRecordTitle = (TextView) findViewById(R.id.setting_text_title);
		saveRecordTitle.setText(R.string.setting_record_title);
		// The save text is hidden, and a click on it would reach onClickListener's default branch
		// and do nothing. Sending happens through the SAVE_RECORD message and the exit paths
		// instead.
		saveADAS.setVisibility(View.GONE);
		saveADAS.setOnClickListener(onClickListener);

		findViewById(R.id.click_back).setOnClickListener(onClickListener);
	}

	// setting State
	private void recordOptionState(int resId) {
		if (resId == R.id.bitrate_1024) {
			bitrateByte = 0;
			mBitrate1024.setVisibility(View.VISIBLE);
			mBitrate2048.setVisibility(View.INVISIBLE);
			mBitrate3096.setVisibility(View.INVISIBLE);
		} else if (resId == R.id.bitrate_2048) {
			bitrateByte = 1;
			mBitrate1024.setVisibility(View.INVISIBLE);
			mBitrate2048.setVisibility(View.VISIBLE);
			mBitrate3096.setVisibility(View.INVISIBLE);
		} else if (resId == R.id.bitrate_3096) {
			bitrateByte = 2;
			mBitrate1024.setVisibility(View.INVISIBLE);
			mBitrate2048.setVisibility(View.INVISIBLE);
			mBitrate3096.setVisibility(View.VISIBLE);
		} else if (resId == R.id.file_type_date) {
			fileTypeByte = 0;
			mFileTypeDate.setVisibility(View.VISIBLE);
			mFileTypeSize.setVisibility(View.INVISIBLE);
		} else if (resId == R.id.file_type_size) {
			fileTypeByte = 1;
			mFileTypeDate.setVisibility(View.INVISIBLE);
			mFileTypeSize.setVisibility(View.VISIBLE);
		} else if (resId == R.id.cycle_file_size_3) {
			cycleFileSizeByte = 0;
			mCycleFileSize3.setVisibility(View.VISIBLE);
			mCycleFileSize4.setVisibility(View.INVISIBLE);
			mCycleFileSize5.setVisibility(View.INVISIBLE);
		} else if (resId == R.id.cycle_file_size_4) {
			cycleFileSizeByte = 1;
			mCycleFileSize3.setVisibility(View.INVISIBLE);
			mCycleFileSize4.setVisibility(View.VISIBLE);
			mCycleFileSize5.setVisibility(View.INVISIBLE);
		} else if (resId == R.id.cycle_file_size_5) {
			cycleFileSizeByte = 2;
			mCycleFileSize3.setVisibility(View.INVISIBLE);
			mCycleFileSize4.setVisibility(View.INVISIBLE);
			mCycleFileSize5.setVisibility(View.VISIBLE);
		} else if (resId == R.id.wakeup_file_size_5) {
			wakeupFileSizeByte = 0;
			mWakeupFileSize5.setVisibility(View.VISIBLE);
			mWakeupFileSize6.setVisibility(View.INVISIBLE);
			mWakeupFileSize7.setVisibility(View.INVISIBLE);
		} else if (resId == R.id.wakeup_file_size_6) {
			wakeupFileSizeByte = 1;
			mWakeupFileSize5.setVisibility(View.INVISIBLE);
			mWakeupFileSize6.setVisibility(View.VISIBLE);
			mWakeupFileSize7.setVisibility(View.INVISIBLE);
		} else if (resId == R.id.wakeup_file_size_7) {
			wakeupFileSizeByte = 2;
			mWakeupFileSize5.setVisibility(View.INVISIBLE);
			mWakeupFileSize6.setVisibility(View.INVISIBLE);
			mWakeupFileSize7.setVisibility(View.VISIBLE);
		} else if (resId == R.id.audio_enable_choose) {
			if (stateAudioEnable) {
				audioEnableByte = 1;
				mAudioEnable
						.setBackgroundResource(R.drawable.switch_open);
			} else {
				audioEnableByte = 0;
				mAudioEnable
						.setBackgroundResource(R.drawable.switch_close);
			}
		}
		preferences.setInt(RECORD_BITRATE_KEY, bitrateByte);
		preferences.setInt(RECORD_FILE_TYPE_KEY, fileTypeByte);
		preferences.setInt(RECORD_CYCLE_FILE_SIZE_KEY,
				cycleFileSizeByte);
		preferences.setInt(RECORD_WAKEUP_FILE_SIZE_KEY,
				wakeupFileSizeByte);
		preferences.setInt(RECORD_AUDIO_ENABLE_KEY, audioEnableByte);
	}

	/**
	 * Stores the SSID under "ssid" in the SSID_PWD shared preferences, then looks for a saved
	 * Wi-Fi network with that name and copies its networkId into OwlEye.netID.
	 */
	private Device.OnDeviceListener onDeviceListener = new Device.OnDeviceListener() {
		@Override
		public void getSsidAndPassword(String ssid, String password) {
			SharedPreferences sharedPreferences = getSharedPreferences(
					"SSID_PWD", 0);
			sharedPreferences.edit().putString("ssid", ssid).commit();
			WifiManager wifiManager=(WifiManager) SettingRecordActivity.this.getSystemService(Context.WIFI_SERVICE);
			List<WifiConfiguration> wifiList = wifiManager
					.getConfiguredNetworks();
			// When getConfiguredNetworks returns null, netID is left unchanged.
			if (wifiList != null)
			for (WifiConfiguration wifi : wifiList) {
				// WifiConfiguration.SSID holds the name wrapped in double quotes, so the incoming
				// ssid is quoted before comparing. If several saved networks match, the last one
				// in the list sets netID.
				if (("\"" + ssid + "\"").equals(wifi.SSID)) {
					OwlEye owlEye=OwlEye.getInstance();
					owlEye.netID = wifi.networkId;
				}
			}
		}
	};

	/**
	 * newValue is the Boolean connection state. On connect, the settings are requested again and
	 * then the rows are enabled; on loss, the rows are locked and the no-connection dialog is
	 * shown.
	 */
	private DeviceListenerInterface socketConnectListener = new DeviceListenerInterface() {
		@Override
		public void onStateMachineChanged(String key, Object newValue) {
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

	/**
	 * Receives the device's reply to loadRecordSetting as a Cmd_0213 and copies its five values
	 * into the fields and preferences, then drives recordOptionState so the markers match. It
	 * never sets stateRecords, so applying the device's values does not schedule a save back to
	 * it. A value outside the handled range, such as 3 for bitrate, leaves that group's markers
	 * unchanged while the field and preference still hold 3.
	 */
	private DeviceListenerInterface recordListenerInterface = new DeviceListenerInterface() {
		@Override
		public void onStateMachineChanged(String key, Object newValue) {
			Cmd_0213 cmd = (Cmd_0213) newValue;
			bitrateByte = cmd.getBitrate();
			fileTypeByte = cmd.getFileSizeType();
			cycleFileSizeByte = cmd.getCycleFileSize();
			wakeupFileSizeByte = cmd.getWakeupFileSize();
			audioEnableByte = cmd.getAudioEnable();
			preferences.setInt(RECORD_BITRATE_KEY, bitrateByte);
			preferences.setInt(RECORD_FILE_TYPE_KEY, fileTypeByte);
			preferences.setInt(RECORD_CYCLE_FILE_SIZE_KEY,
					cycleFileSizeByte);
			preferences.setInt(RECORD_WAKEUP_FILE_SIZE_KEY,
					wakeupFileSizeByte);
			preferences.setInt(RECORD_AUDIO_ENABLE_KEY, audioEnableByte);
			if (bitrateByte == 0) {
				recordOptionState(R.id.bitrate_1024);
			} else if (bitrateByte == 1) {
				recordOptionState(R.id.bitrate_2048);
			} else if (bitrateByte == 2) {
				recordOptionState(R.id.bitrate_3096);
			}
			if (fileTypeByte == 0) {
				recordOptionState(R.id.file_type_date);
			} else if (fileTypeByte == 1) {
				recordOptionState(R.id.file_type_size);
			}
			if (cycleFileSizeByte == 0) {
				recordOptionState(R.id.cycle_file_size_3);
			} else if (cycleFileSizeByte == 1) {
				recordOptionState(R.id.cycle_file_size_4);
			} else if (cycleFileSizeByte == 2) {
				recordOptionState(R.id.cycle_file_size_5);
			}
			if (wakeupFileSizeByte == 0) {
				recordOptionState(R.id.wakeup_file_size_5);
			} else if (wakeupFileSizeByte == 1) {
				recordOptionState(R.id.wakeup_file_size_6);
			} else if (wakeupFileSizeByte == 2) {
				recordOptionState(R.id.wakeup_file_size_7);
			}
			// stateAudioEnable must be set before this call because recordOptionState reads it.
			if (audioEnableByte == 0) {
				stateAudioEnable = false;
				recordOptionState(R.id.audio_enable_choose);
			} else {
				stateAudioEnable = true;
				recordOptionState(R.id.audio_enable_choose);
			}
		}
	};

	/**
	 * When the device reports emergency recording, broadcasts ACTION_VIDEO, cancels any pending
	 * save and clears stateRecords before finishing, so neither the handler nor onStop sends the
	 * unsent change.
	 */
	DeviceListenerInterface emergencyListener = new DeviceListenerInterface() {

		@Override
		public void onStateMachineChanged(String key, Object newValue) {
			if (key.equals("STATE_FACILITY_RECORD")) {
				int videoState = (Integer) newValue;
				if (videoState == CmdMsg.RECORDING_EMERGENCY) {
					Intent intent = new Intent();
					intent.setAction(Constant.ACTION_VIDEO);
					sendBroadcast(intent);
					handler.removeMessages(SAVE_RECORD);
					stateRecords = false;
					finish();
				}
			}
		}
	};

	/**
	 * Called on every resume; onStop removes the three keyed listeners, so each start registers
	 * them afresh.
	 */
	private void setListener() {
		Device.instance().addListener("STATE_RECORD_LOAD",
				recordListenerInterface);
		Device.instance().addListener("STATE_FACILITY_RECORD",
				emergencyListener);
		Device.instance().addListener("STATE_SOCKET_CONNECTED",
				socketConnectListener);
		Device.instance().setOnDeviceListener(onDeviceListener);
		Device.instance().setOnConnectedListener(onConnectedListener);
	}

	private void removeListener() {
		Device.instance().removeListener(recordListenerInterface);
		Device.instance().removeListener(emergencyListener);
		Device.instance().removeListener(socketConnectListener);

	}

	// initialization data
	private void initData() {
		// Setting items
		Device.instance().loadRecordSetting();
	}

	@Override
	protected void onResume() {
		super.onResume();
		OwlEye owlEye=OwlEye.getInstance();
		owlEye.onResume();
		// Listeners are registered before initData requests the settings, so the STATE_RECORD_LOAD
		// reply has a receiver.
		setListener();
		initData();
	}

	@Override
	protected void onPause() {
		OwlEye owlEye=OwlEye.getInstance();
		owlEye.onPause();
		super.onPause();
		// With this callback cleared, a connection reported while paused does not enable the rows;
		// setListener installs it again on resume.
		Device.instance().setOnConnectedListener(null);
	}

	@Override
	protected void onStop() {
		OwlEye owlEye=OwlEye.getInstance();
		owlEye.onStop();
		super.onStop();
		removeListener();
		// Sends a change still waiting on the 5-second timer when the screen stops, and removes
		// the queued message so the handler does not send it again. While
		// Device.isEmergency(false) is true nothing is sent, and stateRecords stays set.
		if (stateRecords && !Device.instance().isEmergency(false)) {
			stateRecords = false;
			handler.removeMessages(SAVE_RECORD);
			// The same setActivity, saveRecordSetting, heartbeatActivity sequence also appears in
			// onBackPressed, the click_back case and the handler, so a change to it must be made
			// in all four places.
			Device.instance().setActivity(R.layout.activity_setting);
			Device.instance().saveRecordSetting(bitrateByte,
					fileTypeByte, cycleFileSizeByte,
					wakeupFileSizeByte, audioEnableByte); // Preserving Records
															// Information
			Device.instance().heartbeatActivity();
		}
	}

	/**
	 * Restores the screen from preferences without contacting the device. If the stored bitrate is
	 * -1, it instead shows the first option of each group and asks the device for its settings.
	 */
	public void readLocalSetting() {
		// All five values are read into locals first. The first recordOptionState call rewrites
		// every key from the fields, so reading later would return those overwritten values.
		int RECORD_BITRATE = preferences.getInt(RECORD_BITRATE_KEY);
		int RECORD_FILE_TYPE = preferences.getInt(RECORD_FILE_TYPE_KEY);
		int RECORD_CYCLE_FILE_SIZE = preferences
				.getInt(RECORD_CYCLE_FILE_SIZE_KEY);
		int RECORD_WAKEUP_FILE_SIZE = preferences
				.getInt(RECORD_WAKEUP_FILE_SIZE_KEY);
		int RECORD_AUDIO_ENABLE = preferences.getInt(RECORD_AUDIO_ENABLE_KEY);

		if (RECORD_BITRATE != -1) {
			if (RECORD_BITRATE == 0) {
				recordOptionState(R.id.bitrate_1024);
			} else if (RECORD_BITRATE == 1) {
				recordOptionState(R.id.bitrate_2048);
			} else if (RECORD_BITRATE == 2) {
				recordOptionState(R.id.bitrate_3096);
			}
			if (RECORD_FILE_TYPE == 0) {
				recordOptionState(R.id.file_type_date);
			} else if (RECORD_FILE_TYPE == 1) {
				recordOptionState(R.id.file_type_size);
			}
			if (RECORD_CYCLE_FILE_SIZE == 0) {
				recordOptionState(R.id.cycle_file_size_3);
			} else if (RECORD_CYCLE_FILE_SIZE == 1) {
				recordOptionState(R.id.cycle_file_size_4);
			} else if (RECORD_CYCLE_FILE_SIZE == 2) {
				recordOptionState(R.id.cycle_file_size_5);
			}
			if (RECORD_WAKEUP_FILE_SIZE == 0) {
				recordOptionState(R.id.wakeup_file_size_5);
			} else if (RECORD_WAKEUP_FILE_SIZE == 1) {
				recordOptionState(R.id.wakeup_file_size_6);
			} else if (RECORD_WAKEUP_FILE_SIZE == 2) {
				recordOptionState(R.id.wakeup_file_size_7);
			}
			// A stored audio value other than 0 or 1 leaves stateAudioEnable as it was, so the
			// switch keeps its current state.
			if (RECORD_AUDIO_ENABLE == 0) {
				stateAudioEnable = false;
			} else if (RECORD_AUDIO_ENABLE == 1) {
				stateAudioEnable = true;
			}
			recordOptionState(R.id.audio_enable_choose);
		} else {
			// Each of these calls writes all five keys, so after this branch the stored bitrate is
			// 0 rather than -1.
			recordOptionState(R.id.bitrate_1024);
			recordOptionState(R.id.file_type_date);
			recordOptionState(R.id.cycle_file_size_3);
			recordOptionState(R.id.wakeup_file_size_5);
			// The switch takes whatever stateAudioEnable currently holds, because it is not reset
			// here.
			recordOptionState(R.id.audio_enable_choose);
			Device.instance().loadRecordSetting();
		}
	}

	/**
	 * Shows the no-connection prompt. The cancel handler is empty, so no code in this class runs
	 * on cancel, and neither caller keeps the returned dialog.
	 */
	private AlertDialogConnected setConnectedDialog() {
		AlertDialogConnected alertDialogConnected = new AlertDialogConnected(
				this);
		alertDialogConnected.builder();
		alertDialogConnected.setTitle(getResources().getString(
				R.string.wifi_no_connect_prompt));
		alertDialogConnected.setContent(getResources().getString(
				R.string.wifi_no_connect_content));
		alertDialogConnected.setDelayed(true);
		alertDialogConnected
				.setCancelOnclick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();
		return alertDialogConnected;
	}

	@Override
	public void onBackPressed() {
		// The timer is cancelled first, then a pending change is sent immediately instead of
		// waiting; either way the screen finishes.
		handler.removeMessages(SAVE_RECORD);
		if (stateRecords && !Device.instance().isEmergency(false)) {
			stateRecords = false;
			Device.instance().setActivity(R.layout.activity_setting);
			Device.instance().saveRecordSetting(bitrateByte,
					fileTypeByte, cycleFileSizeByte,
					wakeupFileSizeByte, audioEnableByte); // Preserving Records
			Device.instance().heartbeatActivity();
			finish();
		} else {
			finish();
		}
	}

	// Click events
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every option case follows one pattern: apply the choice, mark it unsent, and restart
			// the 5-second timer. For example, clicks at 0 s and 3 s remove the first message, so
			// a single save carrying both changes goes out at 8 s.
			switch (v.getId()) {
			case R.id.click_back:
				// Same exit logic as onBackPressed.
				handler.removeMessages(SAVE_RECORD);
				if (stateRecords && !Device.instance().isEmergency(false)) {
					stateRecords = false;
					Device.instance().setActivity(R.layout.activity_setting);
					Device.instance().saveRecordSetting(bitrateByte,
							fileTypeByte, cycleFileSizeByte,
							wakeupFileSizeByte, audioEnableByte); // Preserving
																	// Records
																	// Information
					Device.instance().heartbeatActivity();
					finish();
				} else {
					finish();
				}
				break;
			case R.id.bitrate_1024:
				recordOptionState(R.id.bitrate_1024);
				stateRecords = true;
				handler.removeMessages(SAVE_RECORD);
				handler.sendEmptyMessageDelayed(SAVE_RECORD, 5000);
				break;
			case R.id.bitrate_2048:
				recordOptionState(R.id.bitrate_2048);
				stateRecords = true;
				handler.removeMessages(SAVE_RECORD);
				handler.sendEmptyMessageDelayed(SAVE_RECORD, 5000);
				break;
			case R.id.bitrate_3096:
				recordOptionState(R.id.bitrate_3096);
				stateRecords = true;
				handler.removeMessages(SAVE_RECORD);
				handler.sendEmptyMessageDelayed(SAVE_RECORD, 5000);
				break;
			case R.id.file_type_date:
				recordOptionState(R.id.file_type_date);
				stateRecords = true;
				handler.removeMessages(SAVE_RECORD);
				handler.sendEmptyMessageDelayed(SAVE_RECORD, 5000);
				break;
			case R.id.file_type_size:
				recordOptionState(R.id.file_type_size);
				stateRecords = true;
				handler.removeMessages(SAVE_RECORD);
				handler.sendEmptyMessageDelayed(SAVE_RECORD, 5000);
				break;
			case R.id.cycle_file_size_3:
				recordOptionState(R.id.cycle_file_size_3);
				stateRecords = true;
				handler.removeMessages(SAVE_RECORD);
				handler.sendEmptyMessageDelayed(SAVE_RECORD, 5000);
				break;
			case R.id.cycle_file_size_4:
				recordOptionState(R.id.cycle_file_size_4);
				stateRecords = true;
				handler.removeMessages(SAVE_RECORD);
				handler.sendEmptyMessageDelayed(SAVE_RECORD, 5000);
				break;
			case R.id.cycle_file_size_5:
				recordOptionState(R.id.cycle_file_size_5);
				stateRecords = true;
				handler.removeMessages(SAVE_RECORD);
				handler.sendEmptyMessageDelayed(SAVE_RECORD, 5000);
				break;
			case R.id.wakeup_file_size_5:
				recordOptionState(R.id.wakeup_file_size_5);
				stateRecords = true;
				handler.removeMessages(SAVE_RECORD);
				handler.sendEmptyMessageDelayed(SAVE_RECORD, 5000);
				break;
			case R.id.wakeup_file_size_6:
				recordOptionState(R.id.wakeup_file_size_6);
				stateRecords = true;
				handler.removeMessages(SAVE_RECORD);
				handler.sendEmptyMessageDelayed(SAVE_RECORD, 5000);
				break;
			case R.id.wakeup_file_size_7:
				recordOptionState(R.id.wakeup_file_size_7);
				stateRecords = true;
				handler.removeMessages(SAVE_RECORD);
				handler.sendEmptyMessageDelayed(SAVE_RECORD, 5000);
				break;
			// The flag is flipped here, before recordOptionState, which only copies it into
			// audioEnableByte.
			case R.id.audio_enable_choose:
				if (stateAudioEnable) {
					stateAudioEnable = false;
				} else {
					stateAudioEnable = true;
				}
				recordOptionState(R.id.audio_enable_choose);
				stateRecords = true;
				handler.removeMessages(SAVE_RECORD);
				handler.sendEmptyMessageDelayed(SAVE_RECORD, 5000);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs only while installed, between onResume and onPause. It enables the rows but, unlike
	 * socketConnectListener, does not reload the settings.
	 */
	private Device.OnConnectedListener onConnectedListener = new Device.OnConnectedListener() {
		@Override
		public void onConnected() {
			Device.instance().setActivity(R.layout.activity_setting);
			setClickable(true);
		}
	};

	/**
	 * The what code of the only message this handler gets. Every send is preceded by
	 * removeMessages, so at most one save is ever queued.
	 */
	final int SAVE_RECORD = 0;
	/**
	 * Created with the no-argument constructor while the activity is constructed, so it uses the
	 * main thread's looper and the save runs on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_RECORD:
				// stateRecords is checked again because an exit path or the emergency listener may
				// already have sent or dropped the change. While isEmergency(false) is true the
				// send is skipped and stateRecords stays set.
				if (stateRecords && !Device.instance().isEmergency(false)) {
					stateRecords = false;
					Device.instance().setActivity(R.layout.activity_setting);
					Device.instance().saveRecordSetting(bitrateByte,
							fileTypeByte, cycleFileSizeByte,
							wakeupFileSizeByte, audioEnableByte); // Preserving
																	// Records
																	// Information
					Device.instance().heartbeatActivity();
				}
				break;
			default:
				break;
			}
		}
	};
}
