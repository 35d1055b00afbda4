/*
 * Lets the user pick one of four levels (0 to 3) for each of three warning groups and sends them
 * to the connected device. onResume registers listeners with the Device singleton and asks it for
 * the current levels. The STATE_ADAS_LEVEL reply is written to Preferences and drawn through
 * adasLevelState, the same method the level clicks use, which also updates the ldw, fcw and hw
 * fields. Saving asks for confirmation, stores the fields locally and shows a progress dialog; the
 * levels go to the device through saveAdasSetting when STATE_FACILITY_RECORD reports 0, and
 * STATE_ADAS_SETTING_OK closes that dialog with a result message. Connection events enable or
 * disable every control.
 */
package com.soldanix.sveye.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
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
import com.soldanix.sveye.commandlib.Cmd_0211;
import com.soldanix.sveye.constant.Constant;
import com.soldanix.sveye.dialog.AlertDialogConnected;
import com.soldanix.sveye.dialog.ProgressDelayed;

import java.util.List;

public class SettingADASActivity extends BaseActivity {

	/**
	 * Selection markers, one per level. Once adasLevelState has run for a group, exactly one
	 * of its four is visible.
	 */
	private ImageView mlaneDepartureCloseImg;
	private ImageView mlaneDepartureLowImg;
	private ImageView mlaneDepartureCentreImg;
	private ImageView mlaneDepartureHighImg;

	private ImageView mCollisionWarningCloseImg;
	private ImageView mCollisionWarningLowImg;
	private ImageView mCollisionWarningCentreImg;
	private ImageView mCollisionWarningHighImg;

	private ImageView mDistanceWarningCloseImg;
	private ImageView mDistanceWarningLowImg;
	private ImageView mDistanceWarningCentreImg;
	private ImageView mDistanceWarningHighImg;

	/**
	 * Current level of the lane departure, collision and distance groups, each 0 to 3. They stay 0
	 * until a device reply or a click passes through adasLevelState, and they are the values
	 * setDialog stores and emergencyListener sends.
	 */
	private byte ldw = 0;
	private byte fcw = 0;
	private byte hw = 0;

	private TextView ADASTitle;
	private TextView saveADAS;

	private Preferences preferences;
	/**
	 * Receives an SSID from Device, keeps it in the private "SSID_PWD" preferences and looks for a
	 * saved Wi-Fi configuration with that name to record its network id on the OwlEye singleton.
	 */
	private Device.OnDeviceListener onDeviceListener = new Device.OnDeviceListener() {
		@Override
		public void getSsidAndPassword(String ssid, String password) {

			SharedPreferences sharedPreferences=getSharedPreferences("SSID_PWD",
					Context.MODE_PRIVATE);

			// commit writes synchronously, so the SSID is on disk before the network scan below
			// runs.
			sharedPreferences.edit().putString("ssid", ssid).commit();

			WifiManager wifiManager=(WifiManager) getSystemService(Context.WIFI_SERVICE);

			// getConfiguredNetworks can return null, for example while Wi-Fi is off, which is why
			// the loop is guarded.
			List<WifiConfiguration> wifiList = wifiManager.getConfiguredNetworks();

			if (wifiList != null)
			for (WifiConfiguration wifi:wifiList){
                // WifiConfiguration.SSID holds a readable name wrapped in double quotes, so the
                // plain SSID is quoted before comparing; an SSID "cam" matches only the stored
                // value "\"cam\"".
                if(("\""+ssid+"\"").equals(wifi.SSID)){

                    OwlEye owlEye = OwlEye.getInstance();
                    // The loop does not stop at a match, so if several configurations share the
                    // name, the last one's id is kept.
                    owlEye.netID =wifi.networkId;
                }
			}

		}
	};

	/**
	 * Registered only for STATE_SOCKET_CONNECTED, so the key is not checked and newValue is taken
	 * to be a Boolean; a null value would throw when unboxed.
	 */
	private DeviceListenerInterface socketConnectListener = new DeviceListenerInterface() {
		@Override
		public void onStateMachineChanged(String key, Object newValue) {
			boolean isConnected = (Boolean) newValue;
			if (isConnected) {
				// Each reconnect asks the device for its levels again, so the markers show what
				// the device holds rather than unsaved clicks.
				initData();
				setClickable(true);
			} else {
				setClickable(false);
			}
		}
	};

	private DeviceListenerInterface adasListenerInterface = new DeviceListenerInterface() {
		@Override
		public void onStateMachineChanged(String key, Object newValue) {
			if (key.equals("STATE_ADAS_LEVEL")) {
				Cmd_0211 cmd = (Cmd_0211) newValue;
				byte LDW = cmd.getLdwLevel();
				byte FCW = cmd.getFcwLevel();
				byte HW = cmd.getHwLevel();
                // The device's levels are kept locally before drawing, so readLocalSetting later
                // shows the last known device state.
                preferences.setInt(ADAS_LDW_LEVEL_KEY, LDW);
                preferences.setInt(ADAS_FCW_LEVEL_KEY, FCW);
                preferences.setInt(ADAS_HW_LEVEL_KEY, HW);

                // Each group maps 0 to close, 1 to low, 2 to centre and 3 to high. A reply with
                // LDW 2, FCW 0 and HW 3 sets ldw 2, fcw 0 and hw 3 and shows the centre, close and
                // high markers; a value outside 0 to 3 is stored in Preferences but leaves that
                // group's field and markers as they were.
                if (LDW == 0) {
					adasLevelState(R.id.lane_departure_close);
				} else if (LDW == 1) {
					adasLevelState(R.id.lane_departure_low);
				} else if (LDW == 2) {
					adasLevelState(R.id.lane_departure_centre);
				} else if(LDW == 3){
					adasLevelState(R.id.lane_departure_high);
				}

				if (FCW == 0) {
					adasLevelState(R.id.collision_warning_close);
				} else if (FCW == 1) {
					adasLevelState(R.id.collision_warning_low);
				} else if (FCW == 2) {
					adasLevelState(R.id.collision_warning_centre);
				} else if(FCW == 3){
					adasLevelState(R.id.collision_warning_high);
				}

				if (HW == 0) {
					adasLevelState(R.id.distance_warning_close);
				} else if (HW == 1) {
					adasLevelState(R.id.distance_warning_low);
				} else if (HW == 2) {
					adasLevelState(R.id.distance_warning_centre);
				} else if(HW == 3){
					adasLevelState(R.id.distance_warning_high);
				}
			}

			// Ends the save started in setDialog. progressDelayed is the dialog created there by
			// setProgressDialog, and both outcomes close it, if there is one, before showing the
			// result.
			if (key.equals("STATE_ADAS_SETTING_OK")) {
				boolean stateAdas = (Boolean)newValue;
				if (stateAdas) {
					if (progressDelayed != null)
						progressDelayed.dismiss();
					setSaveStateDialog(getResources().getString(R.string.save_data_ok),getResources().getString(R.string.save_data_ok));
				} else {
					if (progressDelayed != null)
						progressDelayed.dismiss();
					setSaveStateDialog(getResources().getString(R.string.save_data_failure),getResources().getString(R.string.save_data_failure));
				}
			}
		}
	};
	/**
	 * Keys shared by the device reply handler and setDialog, which write them, and
	 * readLocalSetting, which reads them.
	 */
	private static final String ADAS_LDW_LEVEL_KEY = "ADAS_LDW_LEVEL_KEY";
	private static final String ADAS_FCW_LEVEL_KEY = "ADAS_FCW_LEVEL_KEY";
	private static final String ADAS_HW_LEVEL_KEY = "ADAS_HW_LEVEL_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_adas_view);
		preferences = new Preferences();
		// init has to run before any listener is registered in onResume, because adasLevelState
		// uses the marker views that init looks up.
		init();
		// The starting enabled state follows the connection at creation. Later changes come
		// through socketConnectListener and onConnectedListener.
		if (Device.instance().isNetConnected()) {
			setClickable(true);
		} else {
			setConnectedDialog();
			setClickable(false);
		}
	}

	/**
	 * Turns all twelve level rows on or off together and swaps the save button. Only
	 * setting_text_save has a click listener, so showing the grey view in its place is what stops
	 * saving while disconnected.
	 */
	private void setClickable(boolean clickable){
		findViewById(R.id.lane_departure_close).setClickable(clickable);
		findViewById(R.id.lane_departure_low).setClickable(clickable);
		findViewById(R.id.lane_departure_centre).setClickable(clickable);
		findViewById(R.id.lane_departure_high).setClickable(clickable);

		findViewById(R.id.collision_warning_close).setClickable(clickable);
		findViewById(R.id.collision_warning_low).setClickable(clickable);
		findViewById(R.id.collision_warning_centre).setClickable(clickable);
		findViewById(R.id.collision_warning_high).setClickable(clickable);

		findViewById(R.id.distance_warning_close).setClickable(clickable);
		findViewById(R.id.distance_warning_low).setClickable(clickable);
		findViewById(R.id.distance_warning_centre).setClickable(clickable);
		findViewById(R.id.distance_warning_high).setClickable(clickable);

		if(clickable){
			findViewById(R.id.setting_text_save_gray).setVisibility(View.GONE);
			findViewById(R.id.setting_text_save).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.setting_text_save).setVisibility(View.GONE);
			findViewById(R.id.setting_text_save_gray).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Wires every level row, the save text and the back button to the one shared click handler and
	 * fetches the twelve selection markers.
	 */
	private void init() {
		findViewById(R.id.lane_departure_close).setOnClickListener(onClickListener);
		findViewById(R.id.lane_departure_low).setOnClickListener(onClickListener);
		findViewById(R.id.lane_departure_centre).setOnClickListener(onClickListener);
		findViewById(R.id.lane_departure_high).setOnClickListener(onClickListener);

		findViewById(R.id.collision_warning_close).setOnClickListener(onClickListener);
		findViewById(R.id.collision_warning_low).setOnClickListener(onClickListener);
		findViewById(R.id.collision_warning_centre).setOnClickListener(onClickListener);
		findViewById(R.id.collision_warning_high).setOnClickListener(onClickListener);

		findViewById(R.id.distance_warning_close).setOnClickListener(onClickListener);
		findViewById(R.id.distance_warning_low).setOnClickListener(onClickListener);
		findViewById(R.id.distance_warning_centre).setOnClickListener(onClickListener);
		findViewById(R.id.distance_warning_high).setOnClickListener(onClickListener);

		mlaneDepartureCloseImg = (ImageView) findViewById(R.id.lane_departure_close_selected);
		mlaneDepartureLowImg = (ImageView) findViewById(R.id.lane_departure_low_selected);
		mlaneDepartureCentreImg = (ImageView) findViewById(R.id.lane_departure_centre_selected);
		mlaneDepartureHighImg = (ImageView) findViewById(R.id.lane_departure_high_selec);

		mCollisionWarningCloseImg = (ImageView) findViewById(R.id.collision_warning_close_selected);
		mCollisionWarningLowImg = (ImageView) findViewById(R.id.collision_warning_low_selected);
		mCollisionWarningCentreImg = (ImageView) findViewById(R.id.collision_warning_centre_selected);
		mCollisionWarningHighImg = (ImageView) findViewById(R.id.collision_warning_high_selec);

		mDistanceWarningCloseImg = (ImageView) findViewById(R.id.distance_warning_close_selected);
		mDistanceWarningLowImg = (ImageView) findViewById(R.id.distance_warning_low_selected);
		mDistanceWarningCentreImg = (ImageView) findViewById(R.id.distance_warning_centre_selected);
		mDistanceWarningHighImg = (ImageView) findViewById(R.id.distance_warning_high_selected);
		
		ADASTitle = (TextView) findViewById(R.id.setting_text_title);
		ADASTitle.setText(R.string.setting_ADAS_title);
		saveADAS = (TextView) findViewById(R.id.setting_text_save);
		saveADAS.setOnClickListener(onClickListener);
		findViewById(R.id.click_back).setOnClickListener(onClickListener);
	}

	/**
	 * Level clicks only change the on-screen choice and the level fields; nothing reaches the
	 * device until the save confirmation and the later STATE_FACILITY_RECORD event.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lane_departure_close:
				adasLevelState(R.id.lane_departure_close);
				break;
			case R.id.lane_departure_low:
				adasLevelState(R.id.lane_departure_low);
				break;
			case R.id.lane_departure_centre:
				adasLevelState(R.id.lane_departure_centre);
				break;
			case R.id.lane_departure_high:
				adasLevelState(R.id.lane_departure_high);
				break;

			case R.id.collision_warning_close:
				adasLevelState(R.id.collision_warning_close);
				break;

			case R.id.collision_warning_low:
				adasLevelState(R.id.collision_warning_low);
				break;

			case R.id.collision_warning_centre:
				adasLevelState(R.id.collision_warning_centre);
				break;

			case R.id.collision_warning_high:
				adasLevelState(R.id.collision_warning_high);
				break;

			case R.id.distance_warning_close:
				adasLevelState(R.id.distance_warning_close);
				break;

			case R.id.distance_warning_low:
				adasLevelState(R.id.distance_warning_low);
				break;

			case R.id.distance_warning_centre:
				adasLevelState(R.id.distance_warning_centre);
				break;

			case R.id.distance_warning_high:
				adasLevelState(R.id.distance_warning_high);
				break;

			case R.id.click_back:
				finish();
				break;

			// Opens the confirmation dialog; the levels are stored only if the user confirms
			// there.
			case R.id.setting_text_save:
				setDialog();
				break;
			}
		}

	};

	/**
	 * Handles all three warning groups. The clicked id picks the group and the
	 * level (close 0, low 1, centre 2, high 3), stores that level in ldw, fcw or hw, and shows
	 * only that level's marker in the group. Other groups keep their state, and an unknown id
	 * changes nothing.
	 */
	private void adasLevelState(int resId) {
		if (resId == R.id.lane_departure_close) {
			ldw = 0x00;
			mlaneDepartureCloseImg.setVisibility(View.VISIBLE);
			mlaneDepartureLowImg.setVisibility(View.INVISIBLE);
			mlaneDepartureCentreImg.setVisibility(View.INVISIBLE);
			mlaneDepartureHighImg.setVisibility(View.INVISIBLE);
		} else if (resId == R.id.lane_departure_low) {
			ldw = 1;
			mlaneDepartureCloseImg.setVisibility(View.INVISIBLE);
			mlaneDepartureLowImg.setVisibility(View.VISIBLE);
			mlaneDepartureCentreImg.setVisibility(View.INVISIBLE);
			mlaneDepartureHighImg.setVisibility(View.INVISIBLE);
		} else if (resId == R.id.lane_departure_centre) {
			ldw = 2;
			mlaneDepartureCloseImg.setVisibility(View.INVISIBLE);
			mlaneDepartureLowImg.setVisibility(View.INVISIBLE);
			mlaneDepartureCentreImg.setVisibility(View.VISIBLE);
			mlaneDepartureHighImg.setVisibility(View.INVISIBLE);
		} else if (resId == R.id.lane_departure_high) {
		    // 3是高级别
			ldw = 3;
			mlaneDepartureCloseImg.setVisibility(View.INVISIBLE);
			mlaneDepartureLowImg.setVisibility(View.INVISIBLE);
			mlaneDepartureCentreImg.setVisibility(View.INVISIBLE);
			mlaneDepartureHighImg.setVisibility(View.VISIBLE);
		} else if (resId == R.id.collision_warning_close) {
			fcw = 0x00;
			mCollisionWarningCloseImg.setVisibility(View.VISIBLE);
			mCollisionWarningLowImg.setVisibility(View.INVISIBLE);
			mCollisionWarningCentreImg.setVisibility(View.INVISIBLE);
			mCollisionWarningHighImg.setVisibility(View.INVISIBLE);
		} else if (resId == R.id.collision_warning_low) {
			fcw = 1;
			mCollisionWarningCloseImg.setVisibility(View.INVISIBLE);
			mCollisionWarningLowImg.setVisibility(View.VISIBLE);
			mCollisionWarningCentreImg.setVisibility(View.INVISIBLE);
			mCollisionWarningHighImg.setVisibility(View.INVISIBLE);
		} else if (resId == R.id.collision_warning_centre) {
			fcw = 2;
			mCollisionWarningCloseImg.setVisibility(View.INVISIBLE);
			mCollisionWarningLowImg.setVisibility(View.INVISIBLE);
			mCollisionWarningCentreImg.setVisibility(View.VISIBLE);
			mCollisionWarningHighImg.setVisibility(View.INVISIBLE);
		} else if (resId == R.id.collision_warning_high) {
			fcw = 3;
			mCollisionWarningCloseImg.setVisibility(View.INVISIBLE);
			mCollisionWarningLowImg.setVisibility(View.INVISIBLE);
			mCollisionWarningCentreImg.setVisibility(View.INVISIBLE);
			mCollisionWarningHighImg.setVisibility(View.VISIBLE);
		} else if (resId == R.id.distance_warning_close) {
			hw = 0x00;
			mDistanceWarningCloseImg.setVisibility(View.VISIBLE);
			mDistanceWarningLowImg.setVisibility(View.INVISIBLE);
			mDistanceWarningCentreImg.setVisibility(View.INVISIBLE);
			mDistanceWarningHighImg.setVisibility(View.INVISIBLE);
		} else if (resId == R.id.distance_warning_low) {
			hw = 1;
			mDistanceWarningCloseImg.setVisibility(View.INVISIBLE);
			mDistanceWarningLowImg.setVisibility(View.VISIBLE);
			mDistanceWarningCentreImg.setVisibility(View.INVISIBLE);
			mDistanceWarningHighImg.setVisibility(View.INVISIBLE);
		} else if (resId == R.id.distance_warning_centre) {
			hw = 2;
			mDistanceWarningCloseImg.setVisibility(View.INVISIBLE);
			mDistanceWarningLowImg.setVisibility(View.INVISIBLE);
			mDistanceWarningCentreImg.setVisibility(View.VISIBLE);
			mDistanceWarningHighImg.setVisibility(View.INVISIBLE);
		} else if (resId == R.id.distance_warning_high) {
			hw = 3;
			mDistanceWarningCloseImg.setVisibility(View.INVISIBLE);
			mDistanceWarningLowImg.setVisibility(View.INVISIBLE);
			mDistanceWarningCentreImg.setVisibility(View.INVISIBLE);
			mDistanceWarningHighImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * adasListenerInterface is registered under two keys, which is why its handler checks the key.
	 * Called from each onResume and paired with removeListener in onStop.
	 */
	private void setListener() {
		Device.instance().addListener("STATE_ADAS_LEVEL",
				adasListenerInterface);
		Device.instance().addListener("STATE_ADAS_SETTING_OK",
				adasListenerInterface);
		Device.instance().addListener("STATE_SOCKET_CONNECTED",
				socketConnectListener);
		Device.instance().setOnDeviceListener(onDeviceListener);
		Device.instance().addListener("STATE_FACILITY_RECORD",
				emergencyListener);
		// Cleared again in onPause, so connection callbacks reach this screen only while it is in
		// the foreground.
		Device.instance().setOnConnectedListener(onConnectedListener);
	}

	/**
	 * Removes the three key-based listeners added in setListener; the connected listener is
	 * cleared separately in onPause.
	 */
	private void removeListener() {
		Device.instance().removeListener(adasListenerInterface);
		Device.instance().removeListener(emergencyListener);
		Device.instance().removeListener(socketConnectListener);
	}

	/**
	 * Asks the device for its current levels; the answer comes back as a STATE_ADAS_LEVEL event.
	 */
	private void initData() {
		Device.instance().loadADASSetting();
	}

	@Override
	protected void onResume() {
		super.onResume();
		OwlEye mOwleye = OwlEye.getInstance();
		mOwleye.onResume();
		// Listeners are registered before the request below so the STATE_ADAS_LEVEL reply has a
		// receiver when it arrives.
		setListener();
		initData();
	}

	@Override
	protected void onPause() {
		OwlEye mOwlEye = OwlEye.getInstance();
		mOwlEye.onPause();
		super.onPause();
		Device.instance().setOnConnectedListener(null);
	}

	@Override
	protected void onStop() {
		OwlEye mOwleye = OwlEye.getInstance();
		mOwleye.onStop();
		super.onStop();
		removeListener();
	}

	/**
	 * Redraws the three groups from the levels stored in Preferences without asking the device,
	 * unless no setting is found.
	 */
	public void readLocalSetting() {
		int ADAS_LDW = preferences.getInt(ADAS_LDW_LEVEL_KEY);
		int ADAS_FCW = preferences.getInt(ADAS_FCW_LEVEL_KEY);
		int adas_HW = preferences.getInt(ADAS_HW_LEVEL_KEY);

		// Only the lane departure value is tested for -1; stored collision or distance values
		// outside 0 to 3 leave their group unchanged.
		if (ADAS_LDW != -1) {
			if (ADAS_LDW == 0) {
				adasLevelState(R.id.lane_departure_close);
			} else if (ADAS_LDW == 1) {
				adasLevelState(R.id.lane_departure_low);
			} else if (ADAS_LDW == 2) {
				adasLevelState(R.id.lane_departure_centre);
			} else if(ADAS_LDW == 3){
				adasLevelState(R.id.lane_departure_high);
			}

			if (ADAS_FCW == 0) {
				adasLevelState(R.id.collision_warning_close);
			} else if (ADAS_FCW == 1) {
				adasLevelState(R.id.collision_warning_low);
			} else if (ADAS_FCW == 2) {
				adasLevelState(R.id.collision_warning_centre);
			} else if(ADAS_FCW == 3){
				adasLevelState(R.id.collision_warning_high);
			}

			if (adas_HW == 0) {
				adasLevelState(R.id.distance_warning_close);
			} else if (adas_HW == 1) {
				adasLevelState(R.id.distance_warning_low);
			} else if (adas_HW == 2) {
				adasLevelState(R.id.distance_warning_centre);
			} else if(adas_HW == 3){
				adasLevelState(R.id.distance_warning_high);
			}
		} else {
			// 初始化 第一次进入为NULL
			adasLevelState(R.id.lane_departure_close);
			adasLevelState(R.id.collision_warning_close);
			adasLevelState(R.id.distance_warning_close);
			Device.instance().loadADASSetting();
		}
	}
	
	/**保存弹窗*/
	private ProgressDelayed progressDelayed;
	
	/**
	 * Keeps the dialog in progressDelayed so the STATE_ADAS_SETTING_OK handler can close it; a
	 * second save replaces the reference with the new dialog.
	 */
	private void setProgressDialog(){
		progressDelayed = new ProgressDelayed(this);
		progressDelayed.builder();
		progressDelayed.setDelayed(true);
		// Not cancelable, so the dialog stays until the STATE_ADAS_SETTING_OK event arrives.
		progressDelayed.setCancelable(false);
		progressDelayed.setContent(getResources().getString(R.string.adas_save_data));
		progressDelayed.show();
	}
	
	/**
	 * Shows the outcome of a save. Both callers pass the same string as title and content, and
	 * neither uses the returned dialog.
	 */
	private AlertDialogConnected setSaveStateDialog(String title, String content){
		AlertDialogConnected alertDialogConnected = new AlertDialogConnected(this);
		alertDialogConnected.builder();
		alertDialogConnected.setTitle(title);
		alertDialogConnected.setContent(content);
		alertDialogConnected.setDelayed(true);
		alertDialogConnected.setCancelOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
		return alertDialogConnected;
	}
	
	/**
	 * Confirmation step of a save. Cancel does nothing here; confirm stores the current levels
	 * locally and starts the progress dialog that waits for the device's answer.
	 */
	private AlertDialogConnected setDialog(){
		AlertDialogConnected alertDialogConnection = new AlertDialogConnected(this);
		alertDialogConnection.builder();
		alertDialogConnection.setTitle(getResources().getString(R.string.adas_save_title));
		alertDialogConnection.setContent(getResources().getString(R.string.adas_save_content));
		alertDialogConnection.setCancelOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		alertDialogConnection.setOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Device is told the activity_setting layout id before the levels are stored.
				Device.instance().setActivity(R.layout.activity_setting);
               //将数据保存在本地
                preferences.setInt(ADAS_LDW_LEVEL_KEY, ldw);
                preferences.setInt(ADAS_FCW_LEVEL_KEY, fcw);
                preferences.setInt(ADAS_HW_LEVEL_KEY, hw);

				// Only local storage and the progress dialog start here; the levels reach the
				// device from emergencyListener.
				setProgressDialog();
			}
		}).show();
		return alertDialogConnection;
	}
	
	/** wifi未连接弹窗*/
	private void setConnectedDialog(){
		// Shown once from onCreate when the device is not connected; later connection changes only
		// toggle the controls.
		AlertDialogConnected titleDialog = new AlertDialogConnected(this);
		titleDialog.builder();
		titleDialog.setTitle(getResources().getString(R.string.wifi_no_connect_prompt));
		titleDialog.setContent(getResources().getString(R.string.wifi_no_connect_content));
		titleDialog.setDelayed(true);
		titleDialog.setCancelOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}).show();
	}
	
	/**
	 * Package-private listener for STATE_FACILITY_RECORD, registered in setListener and removed in
	 * onStop. newValue is cast to Integer.
	 */
	DeviceListenerInterface emergencyListener = new DeviceListenerInterface() {
		@Override
		public void onStateMachineChanged(String key, Object newValue) {
			if(key.equals("STATE_FACILITY_RECORD")){
				int states = (Integer)newValue;
				// An emergency recording ends this screen and broadcasts Constant.ACTION_VIDEO.
				if(states == CmdMsg.RECORDING_EMERGENCY){
					Intent intent = new Intent();
					intent.setAction(Constant.ACTION_VIDEO);
					SettingADASActivity.this.sendBroadcast(intent);
					finish();
				}else if(states == 0x00){
					// A state of 0 is the only point in the shown code where the chosen levels are
					// sent, using whatever ldw, fcw and hw hold at that moment.
					Device.instance().saveAdasSetting(ldw, fcw, hw);
				}
			}
		}
	};

	/**
	 * On connection the controls are re-enabled. Socket connection changes also arrive through
	 * socketConnectListener.
	 */
	private Device.OnConnectedListener onConnectedListener = new Device.OnConnectedListener() {
		@Override
		public void onConnected() {
			// Device is told the activity_video_second layout id before the controls are
			// re-enabled.
			Device.instance().setActivity(R.layout.activity_video_second);
			setClickable(true);
		}
	};

	@Override
	public void onBackPressed() {
		// Closes the screen with finish, as the click_back button does.
		finish();
	}
}
