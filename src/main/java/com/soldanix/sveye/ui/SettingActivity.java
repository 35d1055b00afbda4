/*
 * Settings menu screen that opens the separate setting pages and runs three device operations: SD
 * card formatting, factory restore and calibration. onResume registers this screen's listeners on
 * the Device singleton, onPause clears the connected listener and onStop removes the state
 * listener. Format and restore happen in two steps. A confirmed dialog shows a progress dialog and
 * records the pending operation in sdcardRestoreState, and the command itself is sent only when a
 * later STATE_FACILITY_RECORD update reports 0. The device's reply then arrives as a
 * STATE_SDCARD_FORMATTING or STATE_FACTORY_STATE update, which closes the progress dialog and
 * shows a success or failure dialog.
 */
package com.soldanix.sveye.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zalvitec.mn6000.R;
import com.soldanix.base.ui.BaseActivity;
import com.soldanix.base.ui.BaseApplication;
import com.soldanix.sveye.Device;
import com.soldanix.sveye.DeviceListenerInterface;
import com.soldanix.sveye.DeviceStateList;
import com.soldanix.sveye.OwlEye;
import com.soldanix.sveye.commandlib.CmdMsg;
import com.soldanix.sveye.commandlib.Cmd_02AA;
import com.soldanix.sveye.commandlib.Cmd_0402;
import com.soldanix.sveye.constant.Constant;
import com.soldanix.sveye.dialog.AlertDialogConnected;
import com.soldanix.sveye.dialog.ProgressDelayed;

import java.util.List;

public class SettingActivity extends BaseActivity {

    private TextView backTitle;
    /**
     * The most recent progress dialog from setProgressDialog; the format and restore result
     * handlers dismiss it, and it stays null until a format or restore is confirmed.
     */
    ProgressDelayed progressDelayed;
    private boolean onThisActivity;//判断是不是在当前页面;
    /**
     * Pending device operation: 0 none, 1 format SD card, 2 factory restore. The confirm dialogs
     * set it, and onStateMachineChanged consumes it when the record state reaches 0.
     */
    private int sdcardRestoreState = 0;
    /**
     * Receives the Wi-Fi name the device reports and saves it in the SSID_PWD preferences under
     * "ssid". When it matches a network already configured on the phone, that network's id is
     * stored in OwlEye.netID.
     */
    private Device.OnDeviceListener onDeviceListener = new Device.OnDeviceListener() {
        //获取wifi名称和密码的上层接口;
        @Override
        public void getSsidAndPassword(String s, String s1) {
            SharedPreferences sharedPreferences = getSharedPreferences("SSID_PWD", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("ssid", s).commit();
            WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
            // getConfiguredNetworks can return null, for example while Wi-Fi is off, hence the
            // null check; with no match, netID keeps its old value.
            List<WifiConfiguration> wifiConfiguration = wm.getConfiguredNetworks();
            if (wifiConfiguration != null)
            for (WifiConfiguration wifi : wifiConfiguration) {
                // WifiConfiguration.SSID holds UTF-8 names wrapped in double quotes, so s is
                // quoted before comparing: a reported MyCar matches a stored "\"MyCar\"". If
                // several entries match, the last one's id is kept.
                if (("\"" + s + "\"").equals(wifi.SSID)) {
                    OwlEye owlEye = OwlEye.getInstance();
                    owlEye.netID = wifi.networkId;
                }
            }
        }
    };
    //设备上层状态监听;
    private DeviceListenerInterface deviceListenerInterface = new DeviceListenerInterface() {

        @Override
        public void onStateMachineChanged(String name, Object value) {
            // name tells which registered state changed and value carries its new value;
            // STATE_SDCARD is registered but needs no action here.
            if (name.equals("STATE_SDCARD")) {
            } else if (name.equals("STATE_FACILITY_RECORD")) {
                // The record state must arrive as an Integer; the unboxing cast fails on null or
                // any other type.
                int state = (int) value;
                // An emergency recording sends the ACTION_VIDEO broadcast, the same one the back
                // key sends.
                if (state == CmdMsg.RECORDING_EMERGENCY) {
                    Intent intent = new Intent();
                    intent.setAction(Constant.ACTION_VIDEO);
                    sendBroadcast(intent);
                }
                // A record state of 0 triggers the deferred operation. The pending flag is cleared
                // before the command goes out, so a repeated 0 update sends nothing: with
                // sdcardRestoreState 1, the first update calls formatting() and leaves the flag at
                // 0.
                if (state == 0) {
                    if (sdcardRestoreState == 1) {
                        sdcardRestoreState = 0;

                        Device.instance().formatting();
                    } else if (sdcardRestoreState == 2) {
                        sdcardRestoreState = 0;

                        Device.instance().devRestoreSetting();
                    }
                }
            } else if (name.equals("STATE_SDCARD_FORMATTING")) {
                // The formatting result arrives as a Cmd_0402; isSucceed chooses which of the two
                // outcome dialogs is shown.
                Cmd_0402 data = (Cmd_0402) value;


                // A format result restores the activity value set while the operation was pending.
                // The progress dialog from setProgressDialog, if this screen made one, is dismissed
                // before the outcome is shown.
                Device.instance().setActivity(R.layout.activity_video_second);

                if (progressDelayed != null)
                    progressDelayed.dismiss();
                if (data.isSucceed()) {
                    setSaveStateDialog("格式化SD卡成功", "");
                } else {
                    setSaveStateDialog("格式化SD卡失败", "");
                }

            } else if (name.equals("STATE_FACTORY_STATE")) {
                // The restore result arrives as a Cmd_02AA and is handled like the format result.
                // Unlike that handler, it does not set the activity value back.
                Cmd_02AA data = (Cmd_02AA) value;
                // The progress dialog dismissed here is the one created when the restore was
                // confirmed, if this screen confirmed it.
                if (progressDelayed != null)
                    progressDelayed.dismiss();
                if (data.isSucceed()) {
                    setSaveStateDialog("恢复出厂设置成功", "");
                } else {
                    setSaveStateDialog("恢复出厂设置失败", "");
                }
            }
        }

    };
    /**
     * Each time the device reports a connection, the activity value is set to
     * activity_video_second, the same value onResume sets.
     */
    private Device.OnConnectedListener onConnectedListener = new Device.OnConnectedListener() {
        @Override
        public void onConnected() {
            Device.instance().setActivity(R.layout.activity_video_second);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        init();
    }

    /**
     * Binds every menu row and the back view to the one shared click handler and fills in the back
     * title text.
     */
    private void init() {

        findViewById(R.id.setting_adas).setOnClickListener(onClickListener);//ADAS高级驾驶辅助设置;
        findViewById(R.id.setting_recorder_OSD).setOnClickListener(onClickListener);//OSD 设置;
        findViewById(R.id.setting_recorder_prompt).setOnClickListener(onClickListener);//视频语音播放设置;
        findViewById(R.id.setting_recorder_video_format).setOnClickListener(onClickListener);//视频参数设置;
        findViewById(R.id.setting_recorder_wake_up).setOnClickListener(onClickListener);//工作模式，GPS唤醒设置;
        findViewById(R.id.setting_recorder_av_out).setOnClickListener(onClickListener);//AV_OUT 设置;
        findViewById(R.id.setting_sdcar).setOnClickListener(onClickListener);//SD格式化设置;
        findViewById(R.id.resetting_and_calibration).setOnClickListener(onClickListener);//重置与校准;
        findViewById(R.id.factory_setting).setOnClickListener(onClickListener);//恢复出厂设置;
        findViewById(R.id.setting_version_information).setOnClickListener(onClickListener);//版本信息;
        findViewById(R.id.click_back).setOnClickListener(onClickListener);
        backTitle = (TextView) findViewById(R.id.back_title);
        backTitle.setText(getResources().getString(R.string.back_title));

    }

    @Override
    protected void onResume() {
        super.onResume();
        OwlEye owlEye = OwlEye.getInstance();
        owlEye.onResume();
        setListener();
        // Puts activity_video_second on the device while this screen is in front. The format and
        // restore confirmations switch it to activity_setting, and the format result sets it back.
        Device.instance().setActivity(R.layout.activity_video_second);

        onThisActivity = true;

    }

    /**
     * One deviceListenerInterface is added for four state names, so onStateMachineChanged tells
     * the updates apart by name.
     */
    private void setListener() {
        Device.instance().setOnConnectedListener(onConnectedListener);
        Device.instance().setOnDeviceListener(onDeviceListener);
        Device.instance().addListener("STATE_SDCARD", deviceListenerInterface);
        Device.instance().addListener("STATE_FACILITY_RECORD", deviceListenerInterface);
        Device.instance().addListener("STATE_SDCARD_FORMATTING", deviceListenerInterface);
        Device.instance().addListener("STATE_FACTORY_STATE", deviceListenerInterface);
    }

    /**
     * Called from onStop to undo the addListener calls made in setListener.
     */
    private void removeListener() {
        Device.instance().removeListener(deviceListenerInterface);

    }

    @Override
    protected void onPause() {
        // The OwlEye singleton follows this screen's lifecycle and is also given onResume and
        // onStop.
        OwlEye owlEye = OwlEye.getInstance();
        owlEye.onPause();
        super.onPause();

        onThisActivity = false;
        // Clearing the connected listener stops onConnected from changing the activity value while
        // another screen is in front; setListener installs it again in onResume.
        Device.instance().setOnConnectedListener(null);
    }

    @Override
    protected void onStop() {
        OwlEye owlEye = OwlEye.getInstance();
        owlEye.onStop();
        super.onStop();
        // State listeners are removed only at onStop. A format or restore result that arrives
        // while the screen is paused but not yet stopped is still handled.
        removeListener();
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Plain menu rows each open their own settings activity. The three device operations
            // first check isNetConnected and show the not-connected dialog if the check fails.
            switch (view.getId()) {
                case R.id.setting_adas:
                    Intent adasIntent = new Intent(SettingActivity.this, SettingADASActivity.class);
                    startActivity(adasIntent);
                    break;
                case R.id.setting_recorder_OSD:
                    Intent osdIntent = new Intent(SettingActivity.this, SettingOSDActivity.class);
                    startActivity(osdIntent);

                    break;

                case R.id.setting_recorder_video_format:
                    Intent intent = new Intent(SettingActivity.this, SettingRecordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_recorder_wake_up:
                    Intent wakeUp = new Intent(SettingActivity.this, SettingEmergencyActivity.class);
                    startActivity(wakeUp);
                    break;
                case R.id.setting_recorder_prompt:
                    Intent promptIntent = new Intent(SettingActivity.this, SettingAudioPlayActivity.class);
                    startActivity(promptIntent);
                    break;
                case R.id.setting_recorder_av_out:

                    Intent avOut = new Intent(SettingActivity.this, SettingVideoOutActivity.class);
                    startActivity(avOut);
                    break;
                case R.id.resetting_and_calibration://重置与校准;

                    if (!Device.instance().isNetConnected()) {
                        setConnectedDialog();
                    } else {
                        setCalibrationDialog();
                    }

                    break;
                case R.id.setting_sdcar:
                    if (!Device.instance().isNetConnected()) {
                        setConnectedDialog();
                    } else {

                        // The card state decides the dialog. A null value or CmdMsg.CARD_HAVE
                        // leads to the format confirmation, and any other card value leads to the
                        // stop_formating notice. When the value is present, it must be an Integer.
                        if (Device.instance().getStateValue("STATE_SDCARD") != null && (int) Device.instance().getStateValue("STATE_SDCARD") != CmdMsg.CARD_HAVE) {
                            setSdcardDialog();

                        } else {
                            setFormattingDialog();
                        }
                    }
                    break;
                case R.id.factory_setting://恢复出厂设置;
                    if (!Device.instance().isNetConnected()) {
                        setConnectedDialog();
                    } else {
                        setRestoreDialog();
                    }
                    break;
                case R.id.setting_version_information:
                    Intent intents = new Intent(SettingActivity.this, VersionInformationActivity.class);
                    startActivity(intents);
                    break;
                case R.id.click_back:

                    // The back view does not finish the activity; like onBackPressed, it sends the
                    // ACTION_VIDEO broadcast.
                    Intent intent2 = new Intent();
                    intent2.setAction(Constant.ACTION_VIDEO);
                    sendBroadcast(intent2);

                    break;

            }
        }

    };

    //弹出格式化的Dialog;
    private void setFormattingDialog() {
        // Every dialog here is built on getParent(), the activity that embeds this one, not on
        // this activity itself.
        final AlertDialogConnected dialogConnected = new AlertDialogConnected(getParent());
        dialogConnected.builder();
        dialogConnected.setCancelable(false);
        dialogConnected.setTitle(getResources().getText(R.string.reminder) + "");
        dialogConnected.setContent(getResources().getText(R.string.sure_formating) + "");
        // The cancel handler is empty, so cancelling leaves sdcardRestoreState and the activity
        // value untouched.
        dialogConnected.setCancelOnclick(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        dialogConnected.setOnclick(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // While DeviceStateList.phoneConnect is above 0, the app-wide connected dialog is
                // shown and nothing is queued. Otherwise the format is only queued:
                // sdcardRestoreState 1 is acted on by the next record state of 0.
                if (DeviceStateList.phoneConnect > 0) {
                    BaseApplication.getApp().setConnectedDialog();
                } else {
                    Device.instance().setActivity(R.layout.activity_setting);
                    setProgressDialog(getResources().getText(R.string.formatinging) + "");
                    sdcardRestoreState = 1;
                }

            }
        }).show();

    }

    //恢复出厂设置;
    private void setRestoreDialog() {
        AlertDialogConnected dialogConnected = new AlertDialogConnected(getParent());
        dialogConnected.builder();
        dialogConnected.setCancelable(false);
        dialogConnected.setTitle(getResources().getText(R.string.reminder) + "");
        dialogConnected.setContent(getResources().getText(R.string.isreturn) + "");
        dialogConnected.setCancelOnclick(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        dialogConnected.setOnclick(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DeviceStateList.phoneConnect > 0) {
                    BaseApplication.getApp().setConnectedDialog();
                } else {
                    // Queued like formatting, but with sdcardRestoreState 2, so the next record
                    // state of 0 leads to devRestoreSetting().
                    Device.instance().setActivity(R.layout.activity_setting);
                    setProgressDialog(getResources().getText(R.string.acquiescence) + "");
                    sdcardRestoreState = 2;
                }

            }
        }).show();
    }

    //校准弹出框;
    private void setCalibrationDialog() {
        final AlertDialogConnected dialogConnected = new AlertDialogConnected(getParent());
        dialogConnected.builder();
        dialogConnected.setCancelable(false);
        dialogConnected.setTitle(getResources().getText(R.string.reminder) + "");
        dialogConnected.setContent(getResources().getText(R.string.to_calibrate) + "");
        dialogConnected.setCancelOnclick(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        dialogConnected.setOnclick(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connection is checked again at confirm time, since it may have dropped while
                // the dialog was open.
                if (!Device.instance().isNetConnected()) {
                    setConnectedDialog();
                } else {
                    if (DeviceStateList.phoneConnect > 0) {
                        BaseApplication.getApp().setConnectedDialog();
                    } else {
                        // Calibration writes STATE_CFG_OBD_VEHICLE_LOAD twice, -3 then -2 in that
                        // order, and then sends the ACTION_VIDEO broadcast. It uses no progress
                        // dialog and no pending flag, so no result dialog follows.
                        Device.instance().setStateMachineValue("STATE_CFG_OBD_VEHICLE_LOAD", -3);
                        Device.instance().setStateMachineValue("STATE_CFG_OBD_VEHICLE_LOAD", -2);
                        Intent intent = new Intent();
                        intent.setAction(Constant.ACTION_VIDEO);
                        sendBroadcast(intent);

                    }
                }
            }
        }).show();
    }


    /**
     * @param content 内容;
     */

    private void setProgressDialog(String content) {
        // Each call replaces progressDelayed, which is the dialog the format and restore result
        // handlers dismiss.
        progressDelayed = new ProgressDelayed(getParent());
        progressDelayed.builder();
        progressDelayed.setDelayed(true);
        // The dialog cannot be cancelled, so it stays until a format or restore result dismisses
        // it.
        progressDelayed.setCancelable(false);
        progressDelayed.setContent(content);
        progressDelayed.show();
    }

    /**
     * Shows a format or restore outcome. Callers pass the outcome text as the title and an empty
     * content string.
     */
    private void setSaveStateDialog(String title, String content) {

        final AlertDialogConnected dialogConnected = new AlertDialogConnected(getParent());
        dialogConnected.builder();
        dialogConnected.setTitle(title);
        dialogConnected.setContent(content);
        dialogConnected.setDelayed(true);
        dialogConnected.setCancelOnclick(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();

    }

    //未连接设备的Dialog;
    private void setConnectedDialog() {

        // Shown whenever isNetConnected is false before a device operation, whether at the menu
        // click or at calibration confirm.
        AlertDialogConnected dialogConnected = new AlertDialogConnected(getParent());
        dialogConnected.builder();
        dialogConnected.setTitle(getResources().getString(R.string.wifi_no_connect_prompt));
        dialogConnected.setContent(getResources().getString(R.string.wifi_no_connect_content));
        dialogConnected.setDelayed(true);
        dialogConnected.setCancelOnclick(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }

    //正在格式化提示;
    private void setSdcardDialog() {

        // Shown instead of the format confirmation when the card state is present and is not
        // CARD_HAVE; its only action is cancel, so nothing is queued.
        AlertDialogConnected dialogConnected = new AlertDialogConnected(getParent());
        dialogConnected.builder();
        dialogConnected.setTitle(getResources().getString(R.string.reminder));
        dialogConnected.setContent(getResources().getText(R.string.stop_formating) + "");
        dialogConnected.setDelayed(true);
        dialogConnected.setCancelOnclick(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }

    /**
     * super.onBackPressed is not called, so the back key never finishes this activity itself; it
     * only sends the ACTION_VIDEO broadcast.
     */
    @Override
    public void onBackPressed() {
        Intent intent2 = new Intent();
        intent2.setAction(Constant.ACTION_VIDEO);
        sendBroadcast(intent2);
    }
}
