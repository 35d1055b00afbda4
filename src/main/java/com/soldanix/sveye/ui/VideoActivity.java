/*
 * The video tab screen. Three of its buttons broadcast an action that switches to another tab, and
 * two call Device for a picture or an emergency recording. One listener on three Device keys runs
 * calibration in steps. A vehicle-load value of -2 opens the vehicle-type dialog, whose confirm
 * saves the type and starts calibration. A successful STATE_CAM_CALI_START opens the finish
 * dialog, whose confirm calls camCaliFinish. Finally, STATE_CAM_CALI_FINISH shows a saved or
 * failed toast. Dialogs are built on getParent(), so the screen must run inside its tab host.
 */
package com.soldanix.sveye.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalvitec.mn6000.R;
import com.soldanix.base.ui.BaseActivity;
import com.soldanix.base.ui.BaseApplication;
import com.soldanix.sveye.Device;
import com.soldanix.sveye.DeviceListenerInterface;
import com.soldanix.sveye.OwlEye;
import com.soldanix.sveye.commandlib.Cmd_0110;
import com.soldanix.sveye.constant.Constant;
import com.soldanix.sveye.dialog.AlertDialogCarLevel;
import com.soldanix.sveye.dialog.AlertDialogConnected;

/**
 * The first tab: leads to the other tabs, takes pictures, starts emergency recording and runs the
 * calibration that Settings asks for.
 */
public class VideoActivity extends BaseActivity {
	/**
	 * Index into the dialog's three labels, passed to saveOBDSetting on confirm.
	 */
	private int vehicleType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_second);
		findViewById(R.id.video_setting).setOnClickListener(onClickListener);
		findViewById(R.id.filelist).setOnClickListener(onClickListener);
		findViewById(R.id.video_Helper).setOnClickListener(onClickListener);
		findViewById(R.id.capture).setOnClickListener(onClickListener);
		findViewById(R.id.urgent).setOnClickListener(onClickListener);
		// Settings writes the calibration request while its tab is in front, so this screen
		// listens from its creation on.
		Device.instance().addListener("STATE_CFG_OBD_VEHICLE_LOAD", calibrationListener);
		Device.instance().addListener("STATE_CAM_CALI_START", calibrationListener);
		Device.instance().addListener("STATE_CAM_CALI_FINISH", calibrationListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		OwlEye.getInstance().onResume();
		// Names this screen to Device by its layout id, the same id HomeWatcherReceiver asks
		// Device to switch to.
		Device.instance().setActivity(R.layout.activity_video_second);
	}

	@Override
	protected void onPause() {
		// Paired with the onResume call, so OwlEye's started flag is cleared while another screen
		// is in front.
		OwlEye.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drops the listener added in onCreate, so a destroyed screen is not asked to open
		// dialogs.
		Device.instance().removeListener(calibrationListener);
		super.onDestroy();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.video_setting:
				// Other tabs are reached by broadcast; this screen starts no activity itself.
				sendBroadcast(new Intent(Constant.ACTION_SETTING));
				break;
			case R.id.filelist:
				sendBroadcast(new Intent(Constant.ACTION_DOC));
				break;
			case R.id.video_Helper:
				sendBroadcast(new Intent(Constant.ACTION_HELPER));
				break;
			case R.id.capture:
				Device.instance().captureSetting();
				break;
			case R.id.urgent:
				Device.instance().recordEmergencyBegin();
				break;
			}
		}
	};

	private DeviceListenerInterface calibrationListener = new DeviceListenerInterface() {
		@Override
		public void onStateMachineChanged(String key, Object value) {
			if (key.equals("STATE_CFG_OBD_VEHICLE_LOAD")) {
				// Other values are ignored, and the cast expects an Integer.
				if ((Integer) value == -2) {
					setCarLevelDialog();
				}
			} else if (key.equals("STATE_CAM_CALI_START")) {
				if (((Cmd_0110) value).isSucceed()) {
					setCalibrationFinishDialog();
				}
			} else if (key.equals("STATE_CAM_CALI_FINISH")) {
				BaseApplication.getApp().showToast(getResources().getString(
						(Boolean) value ? R.string.save_data_ok : R.string.save_data_failure));
			}
		}
	};

	private void setCarLevelDialog() {
		final String[] types = { "A级车", "B级车", "SUV" };
		// Reset so that confirming without a tap picks the first label.
		vehicleType = 0;
		// Built on the parent activity; outside a tab host, getParent() is null.
		final AlertDialogCarLevel dialog = new AlertDialogCarLevel(getParent());
		dialog.builder();
		dialog.setCancelable(false);
		dialog.setMsg(types[0], new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.setTypeListView(getParent(), types, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				vehicleType = position;
			}
		});
		dialog.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Saving comes before camCaliStart, so the chosen type is sent first.
				Device.instance().saveOBDSetting(vehicleType);
				Device.instance().camCaliStart();
			}
		});
		// An empty listener: cancelling saves nothing and starts no calibration.
		dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	}

	private void setCalibrationFinishDialog() {
		AlertDialogConnected dialog = new AlertDialogConnected(getParent());
		dialog.builder();
		dialog.setCancelable(false);
		dialog.setTitle(getResources().getString(R.string.reminder));
		dialog.setContent(getResources().getString(R.string.to_calibrate));
		dialog.setCancelOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.setOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Device.instance().camCaliFinish();
			}
		}).show();
	}
}
