/*
 * Acts as the app's single link to the camera device: it builds command frames with CmdFactory,
 * sends them over one NetDataBuffer, and turns each decoded reply into a named value in the
 * inherited state machine, where screens read it. Most outgoing requests pass the same chain of
 * guards: the socket is connected, no emergency recording is running (noEmergency), sometimes the
 * SD card is usable (sdcardMsg), and otherwise showBreak is called. Replies arrive through
 * onReceiveAComListener, which picks one handler by command class; most branches also reset the
 * shared DeviceStateList.phoneConnect counter that Cmd_0601 increments. File downloads go through
 * the shared Retry object, whose callbacks send its Cmd_0303 requests and publish success or
 * failure. Callers get the object through instance(); setDisable() closes the socket and drops the
 * instance, so the next instance() call builds a new one.
 */
package com.soldanix.sveye;

import com.zalvitec.mn6000.R;
import com.soldanix.base.ui.BaseApplication;
import com.soldanix.base.util.LogUtil;
import com.soldanix.base.util.UtilMath;
import com.soldanix.statemachine.StateMachine;
import com.soldanix.sveye.command.CmdBase;
import com.soldanix.sveye.command.CmdFactory;
import com.soldanix.sveye.commandlib.CmdMsg;
import com.soldanix.sveye.commandlib.Cmd_0101;
import com.soldanix.sveye.commandlib.Cmd_0102;
import com.soldanix.sveye.commandlib.Cmd_0105;
import com.soldanix.sveye.commandlib.Cmd_0110;
import com.soldanix.sveye.commandlib.Cmd_0111;
import com.soldanix.sveye.commandlib.Cmd_0112;
import com.soldanix.sveye.commandlib.Cmd_0113;
import com.soldanix.sveye.commandlib.Cmd_0120;
import com.soldanix.sveye.commandlib.Cmd_0121;
import com.soldanix.sveye.commandlib.Cmd_0122;
import com.soldanix.sveye.commandlib.Cmd_0201;
import com.soldanix.sveye.commandlib.Cmd_0202;
import com.soldanix.sveye.commandlib.Cmd_0203;
import com.soldanix.sveye.commandlib.Cmd_0205;
import com.soldanix.sveye.commandlib.Cmd_0206;
import com.soldanix.sveye.commandlib.Cmd_0207;
import com.soldanix.sveye.commandlib.Cmd_0208;
import com.soldanix.sveye.commandlib.Cmd_0211;
import com.soldanix.sveye.commandlib.Cmd_0212;
import com.soldanix.sveye.commandlib.Cmd_0213;
import com.soldanix.sveye.commandlib.Cmd_0214;
import com.soldanix.sveye.commandlib.Cmd_0215;
import com.soldanix.sveye.commandlib.Cmd_0216;
import com.soldanix.sveye.commandlib.Cmd_0219;
import com.soldanix.sveye.commandlib.Cmd_0220;
import com.soldanix.sveye.commandlib.Cmd_0221;
import com.soldanix.sveye.commandlib.Cmd_0222;
import com.soldanix.sveye.commandlib.Cmd_0230;
import com.soldanix.sveye.commandlib.Cmd_0231;
import com.soldanix.sveye.commandlib.Cmd_0232;
import com.soldanix.sveye.commandlib.Cmd_0233;
import com.soldanix.sveye.commandlib.Cmd_0234;
import com.soldanix.sveye.commandlib.Cmd_0235;
import com.soldanix.sveye.commandlib.Cmd_02AA;
import com.soldanix.sveye.commandlib.Cmd_0301;
import com.soldanix.sveye.commandlib.Cmd_0302;
import com.soldanix.sveye.commandlib.Cmd_0303;
import com.soldanix.sveye.commandlib.Cmd_0304;
import com.soldanix.sveye.commandlib.Cmd_0401;
import com.soldanix.sveye.commandlib.Cmd_0402;
import com.soldanix.sveye.commandlib.Cmd_0403;
import com.soldanix.sveye.commandlib.Cmd_0404;
import com.soldanix.sveye.commandlib.Cmd_0500;
import com.soldanix.sveye.commandlib.Cmd_0601;
import com.soldanix.sveye.model.FileCell;
import com.soldanix.sveye.model.Version;
import com.soldanix.sveye.net.NetDataBuffer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every device fact is stored under a string key with setStateMachineValue and read back with
 * getStateValue, so a key written here and read elsewhere must match exactly; for example
 * "STATE_SDCARD" is written by handleRecordingState and handleHeartbeat and read by sdcardMsg and
 * reQueryFileList.
 */
public class Device extends StateMachine {
    /**
     * Set through setOnDeviceListener; only handleSSIDLoaded calls it, and a null listener is
     * skipped.
     */
    private OnDeviceListener onDeviceListener;
    /**
     * Called from the socket listener each time a connection comes up, after the status query has
     * been sent.
     */
    private OnConnectedListener onConnectedListener;
    /**
     * Holder for the singleton; instance() fills it lazily and setDisable() sets it back to null.
     */
    private static Device m_device;
    /**
     * Created once in the constructor; every send, connection check, heartbeat frame and SSID
     * polling frame goes through this one buffer.
     */
    private NetDataBuffer netDataBuffer;
    /**
     * Taken from Retry.instance() in the constructor, so its download list and listener are shared
     * with any other user of that instance.
     */
    private Retry retry;
    /**
     * Set to true by startNormalRecord when a user start is sent, and cleared when the device
     * reports that recording started or stopped.
     */
    private boolean clickRecord;
    /**
     * 3 * 60 * 1000 = 180000 milliseconds, that is three minutes.
     */
    private final int ON_OPERATION_TIME = 3 * 60 * 1000;

    public void setOnConnectedListener(OnConnectedListener onConnectedListener) {
        this.onConnectedListener = onConnectedListener;
    }

    /**
     * Reacts to socket up and down events from NetDataBuffer.
     */
    private NetDataBuffer.SocketConnectedListener socketConnectedListener = new NetDataBuffer.SocketConnectedListener() {
        @Override
        public void onSocketConnected(boolean isConnected) {
            if (isConnected) {
                // A new connection first asks for a fresh recording and SD card status (Cmd_0401),
                // so the state machine is refilled before the screens act on it.
                updateStatus();
                if (onConnectedListener != null)
                    onConnectedListener.onConnected();
            } else {
                //断开连接时重置录制状态
                recordStopStatus(true);
            }

            // Written after the branch, so when observers of this key see true, the status query
            // and onConnected have already run; on false, the recording reset has already been
            // stored.
            setStateMachineValue("STATE_SOCKET_CONNECTED", isConnected);
        }
    };

    /**
     * Entry point for each complete frame from NetDataBuffer; it decodes the frame once and passes
     * it to exactly one handler chosen by its class.
     */
    private NetDataBuffer.OnReceiveAComListener onReceiveAComListener = new NetDataBuffer.OnReceiveAComListener() {
        @Override
        public void onReceive(byte[] data) {
            if (data != null) {

                // If the factory returns null or a class not listed below, every instanceof test
                // fails and the frame is ignored.
                CmdBase cmd = CmdFactory.getCmdByNetData(data);
                // Cmd_0101, Cmd_0201 and Cmd_0601 are the only branches that do not reset
                // phoneConnect; each other branch sets it to 0 before handling.
                if (cmd instanceof Cmd_0101) {
                    handleRecord((Cmd_0101) cmd);
                } else if (cmd instanceof Cmd_0102) {
                    // Any ordinary reply resets the counter of "more than one phone" notices, so
                    // the connected dialog in the save methods only appears after Cmd_0601 arrives
                    // again.
                    DeviceStateList.phoneConnect = 0;
                    handleStopRecord((Cmd_0102) cmd);
                } else if (cmd instanceof Cmd_0105) {
                    DeviceStateList.phoneConnect = 0;
                    handleCaptureState((Cmd_0105) cmd);
                } else if (cmd instanceof Cmd_0110) {
                    DeviceStateList.phoneConnect = 0;
                    handleStartState((Cmd_0110) cmd);
                } else if (cmd instanceof Cmd_0111) {
                    DeviceStateList.phoneConnect = 0;
                    handleFinishState((Cmd_0111) cmd);
                } else if (cmd instanceof Cmd_0112) {
                    DeviceStateList.phoneConnect = 0;
                    handleState((Cmd_0112) cmd);
                } else if (cmd instanceof Cmd_0113) {
                    DeviceStateList.phoneConnect = 0;
                    handleADAS_State((Cmd_0113) cmd);
                } else if (cmd instanceof Cmd_0120) {
                    DeviceStateList.phoneConnect = 0;
                    handleRecord((Cmd_0120) cmd);
                } else if (cmd instanceof Cmd_0121) {
                    DeviceStateList.phoneConnect = 0;
                    handleRecord((Cmd_0121) cmd);
                } else if (cmd instanceof Cmd_0122) {
                    DeviceStateList.phoneConnect = 0;
                    handleStopRecord((Cmd_0122) cmd);
                } else if (cmd instanceof Cmd_0201) {
                    handleSettingDateLoad((Cmd_0201) cmd);
                } else if (cmd instanceof Cmd_0202) {
                    DeviceStateList.phoneConnect = 0;
                    handleSaveSettingDate((Cmd_0202) cmd);
                } else if (cmd instanceof Cmd_0203) {
                    DeviceStateList.phoneConnect = 0;
                    handleSSIDLoaded((Cmd_0203) cmd);
                } else if (cmd instanceof Cmd_0205) {
                    DeviceStateList.phoneConnect = 0;
                    handleOSDLoad((Cmd_0205) cmd);
                } else if (cmd instanceof Cmd_0206) {
                    DeviceStateList.phoneConnect = 0;
                    handleSaveSetting((Cmd_0206) cmd);
                } else if (cmd instanceof Cmd_0207) {
                    DeviceStateList.phoneConnect = 0;
                    handleAudioPlayLoad((Cmd_0207) cmd);
                } else if (cmd instanceof Cmd_0208) {
                    DeviceStateList.phoneConnect = 0;
                    handleAudioPlaySave((Cmd_0208) cmd);
                } else if (cmd instanceof Cmd_0211) {
                    DeviceStateList.phoneConnect = 0;
                    handleLOADSetting((Cmd_0211) cmd);
                } else if (cmd instanceof Cmd_0212) {
                    DeviceStateList.phoneConnect = 0;
                    handleSaveSetting((Cmd_0212) cmd);
                } else if (cmd instanceof Cmd_0213) {
                    DeviceStateList.phoneConnect = 0;
                    handleRecordLOADSetting((Cmd_0213) cmd);
                } else if (cmd instanceof Cmd_0214) {
                    DeviceStateList.phoneConnect = 0;
                    handleSaveSetting((Cmd_0214) cmd);
                } else if (cmd instanceof Cmd_0215) {
                    DeviceStateList.phoneConnect = 0;
                    handleEmergeLOADSetting((Cmd_0215) cmd);
                } else if (cmd instanceof Cmd_0216) {
                    DeviceStateList.phoneConnect = 0;
                    handleEmergeSaveSetting((Cmd_0216) cmd);
                } else if (cmd instanceof Cmd_0219) {
                    DeviceStateList.phoneConnect = 0;
                    handleAVOutSetting((Cmd_0219) cmd);
                } else if (cmd instanceof Cmd_0220) {
                    DeviceStateList.phoneConnect = 0;
                    handleAVOutSaveSetting((Cmd_0220) cmd);
                } else if (cmd instanceof Cmd_0221) {
                    DeviceStateList.phoneConnect = 0;
                    handleParamSetting((Cmd_0221) cmd);
                } else if (cmd instanceof Cmd_0222) {
                    DeviceStateList.phoneConnect = 0;
                    handleParamSaveSetting((Cmd_0222) cmd);
                } else if (cmd instanceof Cmd_0230) {
                    DeviceStateList.phoneConnect = 0;
                    handleCamAxisSetting((Cmd_0230) cmd);
                } else if (cmd instanceof Cmd_0231) {
                    DeviceStateList.phoneConnect = 0;
                    handleCamAxisSaveSetting((Cmd_0231) cmd);
                } else if (cmd instanceof Cmd_0232) {
                    DeviceStateList.phoneConnect = 0;
                    handleBottomLineSetting((Cmd_0232) cmd);
                } else if (cmd instanceof Cmd_0233) {
                    DeviceStateList.phoneConnect = 0;
                    handleBottomLineSaveSetting((Cmd_0233) cmd);
                } else if (cmd instanceof Cmd_0234) {
                    DeviceStateList.phoneConnect = 0;
                    handleOBDSetting((Cmd_0234) cmd);
                } else if (cmd instanceof Cmd_0235) {
                    DeviceStateList.phoneConnect = 0;
                    handleOBDSaveSetting((Cmd_0235) cmd);
                } else if (cmd instanceof Cmd_02AA) {
                    DeviceStateList.phoneConnect = 0;
                    handleDevRestoreSetting((Cmd_02AA) cmd);
                } else if (cmd instanceof Cmd_0301) {
                    DeviceStateList.phoneConnect = 0;
                    handleFileList((Cmd_0301) cmd);
                } else if (cmd instanceof Cmd_0302) {
                    DeviceStateList.phoneConnect = 0;
                    handleImgData((Cmd_0302) cmd);
                } else if (cmd instanceof Cmd_0303) {
                    DeviceStateList.phoneConnect = 0;
                    // Download replies go straight to Retry, which owns the download progress and
                    // answers through retryListener.
                    retry.receive((Cmd_0303) cmd);
                } else if (cmd instanceof Cmd_0304) {
                    DeviceStateList.phoneConnect = 0;
                    handleDeleteFile((Cmd_0304) cmd);
                } else if (cmd instanceof Cmd_0401) {
                    DeviceStateList.phoneConnect = 0;
                    handleRecordingState((Cmd_0401) cmd);
                } else if (cmd instanceof Cmd_0404) {
                    DeviceStateList.phoneConnect = 0;
                    handleUpgradeSDCard((Cmd_0404) cmd);
                } else if (cmd instanceof Cmd_0403) {
                    DeviceStateList.phoneConnect = 0;
                    handleHeartbeat((Cmd_0403) cmd);
                } else if (cmd instanceof Cmd_0402) {
                    DeviceStateList.phoneConnect = 0;
                    handleFormatting((Cmd_0402) cmd);
                } else if (cmd instanceof Cmd_0500) {
                    DeviceStateList.phoneConnect = 0;
                    handleVersion((Cmd_0500) cmd);
                } else if (cmd instanceof Cmd_0601) {
                    // Increments instead of resetting: each Cmd_0601 adds one, and the next
                    // ordinary reply sets the count back to 0.
                    handleMoreThanOnePhone((Cmd_0601) cmd);
                }
            }

        }
    };

    /**
     * Publishes the reported recording flag; clickRecord is only cleared when the device confirms
     * recording, so a false report leaves a pending user start set.
     */
    private void handleRecord(Cmd_0101 cmd) {
        boolean isRecord = cmd.isRecord();
        setStateMachineValue("STATE_RECORD", isRecord);
        if (clickRecord) {
            if (isRecord) {
                //is recording
                clickRecord = false;
            }
        }

    }

    /**
     * Logs the current time in milliseconds, then passes the stop flag to recordStopStatus, which
     * clears the recording state when the flag is true.
     */
    protected void handleStopRecord(Cmd_0102 cmd) {
        long time = System.currentTimeMillis();
        LogUtil.log("stoped:" + time);
        recordStopStatus(cmd.isStop());
    }

    protected void handleCaptureState(Cmd_0105 cmd) {
        boolean flag = cmd.isSucceed();
    }

    /**
     * The whole command object is stored as the value, so readers of "STATE_CAM_CALI_START" cast
     * it back to Cmd_0110.
     */
    protected void handleStartState(Cmd_0110 cmd) {
        setStateMachineValue("STATE_CAM_CALI_START", cmd);
    }

    /**
     * Only the success flag of the calibration finish reply is published, as a Boolean.
     */
    protected void handleFinishState(Cmd_0111 cmd) {
        setStateMachineValue("STATE_CAM_CALI_FINISH", cmd.isSucceed());
    }

    protected void handleState(Cmd_0112 cmd) {
        setStateMachineValue("STATE_CAM_CALI_STATE", cmd.isSucceed());
    }

    protected void handleADAS_State(Cmd_0113 cmd) {
        setStateMachineValue("STATE_CAM_ADAS_SET_STATE", cmd.isSucceed());
    }

    /**
     * Same logic as the Cmd_0101 overload; this is the reply to the Cmd_0120 request sent by
     * startNormalRecord.
     */
    private void handleRecord(Cmd_0120 cmd) {
        boolean isRecord = cmd.isRecord();
        setStateMachineValue("STATE_RECORD", isRecord);

        if (clickRecord) {
            if (isRecord) {
                // 本地开启成功
                clickRecord = false;
            }
        }
    }

    /**
     * Reply to recordEmergencyBegin; when it reports recording, the emergency dialog is shown with
     * the urgent_recording_one text. Nothing is written to the state machine here.
     */
    private void handleRecord(Cmd_0121 cmd) {
        boolean isRecord = cmd.isRecord();
        if (isRecord) {
            // Concatenating with "" turns the CharSequence from getText into a String.
            String str = "" + BaseApplication.getApp().getResources().getText(R.string.urgent_recording_one);
            BaseApplication.getApp().setEmergencyDialog(str);
        }

    }

    protected void handleStopRecord(Cmd_0122 cmd) {

    }

    private void handleSettingDateLoad(Cmd_0201 cmd) {

    }

    /**
     * A successful date save leads straight into startNormalRecord, so a date save is followed by
     * a recording start request; a failure only shows the usecancel toast.
     */
    private void handleSaveSettingDate(Cmd_0202 cmd) {
        if (cmd.isSucceed()) {
            startNormalRecord();
        } else {
            String str = "" + BaseApplication.getApp().getText(R.string.usecancel);
            BaseApplication.getApp().showToast(str);
        }

    }

    /**
     * Order matters: the listener gets the SSID and password first, then the command is published,
     * then stopGetSSID clears the SSID request bytes held by the buffer, so the request set by
     * startGetSSID is no longer held.
     */
    private void handleSSIDLoaded(Cmd_0203 cmd) {
        if (onDeviceListener != null)
            onDeviceListener.getSsidAndPassword(cmd.getSsid(), cmd.getPwd());
        setStateMachineValue("STATE_SSID_LOADED", cmd);
        stopGetSSID();
    }

    private void handleOSDLoad(Cmd_0205 cmd) {
        setStateMachineValue("STATE_OSD_SWITCH", cmd);
    }

    /**
     * On success the UI target is set back to activity_video_second; setActivity also sends that
     * layout id to the device in a Cmd_0403 frame.
     */
    private void handleSaveSetting(Cmd_0206 cmd) {
        if (cmd.isSucceed()) {
            setActivity(R.layout.activity_video_second);
        }
    }

    private void handleAudioPlayLoad(Cmd_0207 cmd) {
        setStateMachineValue("STATE_AUDIO_PLAY_SWITCH", cmd);
    }

    private void handleAudioPlaySave(Cmd_0208 cmd) {
        if (cmd.isSucceed()) {
            setActivity(R.layout.activity_video_second);
        }
    }

    private void handleLOADSetting(Cmd_0211 cmd) {
        // The whole Cmd_0211 object is published as the ADAS levels; the matching save reply only
        // publishes a Boolean under "STATE_ADAS_SETTING_OK".
        setStateMachineValue("STATE_ADAS_LEVEL", cmd);
    }

    private void handleSaveSetting(Cmd_0212 cmd) {
        setStateMachineValue("STATE_ADAS_SETTING_OK", cmd.isSucceed());
    }

    private void handleRecordLOADSetting(Cmd_0213 cmd) {
        setStateMachineValue("STATE_RECORD_LOAD", cmd);
    }

    /**
     * Record settings saved successfully return the UI to activity_video_second, as the other save
     * replies do.
     */
    private void handleSaveSetting(Cmd_0214 cmd) {
        if (cmd.isSucceed()) {
            setActivity(R.layout.activity_video_second);
        }

    }

    /**
     * The loaded emergency settings are published as the full Cmd_0215 object.
     */
    private void handleEmergeLOADSetting(Cmd_0215 cmd) {
        setStateMachineValue("STATE_EMERGE_LOAD", cmd);

    }

    private void handleEmergeSaveSetting(Cmd_0216 cmd) {
        if (cmd.isSucceed()) {
            setActivity(R.layout.activity_video_second);
        }
    }

    private void handleAVOutSetting(Cmd_0219 cmd) {
        setStateMachineValue("STATE_VIDEO_OUT_LEVE", cmd.getVideoOut());
        setStateMachineValue("STATE_VIDEO_OUT_LEVE", cmd.getVideoOut());
    }

    private void handleAVOutSaveSetting(Cmd_0220 cmd) {
        if (cmd.isSucceed()) {
            setActivity(R.layout.activity_video_second);
        }
    }

    private void handleParamSetting(Cmd_0221 cmd) {
        setStateMachineValue("STATE_CFG_PARAM_LOAD", cmd);
    }

    private void handleParamSaveSetting(Cmd_0222 cmd) {
        boolean flag = cmd.isSucceed();
    }

    /**
     * One reply fills two keys, so horizontal and vertical axis values are always written
     * together.
     */
    private void handleCamAxisSetting(Cmd_0230 cmd) {
        setStateMachineValue("STATE_CFG_CAM_H_AXIS", cmd.getHAxis());
        setStateMachineValue("STATE_CFG_CAM_V_AXIS", cmd.getVAxis());
    }

    private void handleCamAxisSaveSetting(Cmd_0231 cmd) {

    }

    private void handleBottomLineSetting(Cmd_0232 cmd) {
        // Only the bottom line value is published, not the command object.
        setStateMachineValue("STATE_CFG_CAM_BOTTOM_LOAD", cmd.getBottomLine());
    }

    private void handleBottomLineSaveSetting(Cmd_0233 cmd) {

    }

    private void handleOBDSetting(Cmd_0234 cmd) {
        // Publishes the vehicle value from the OBD settings reply under
        // "STATE_CFG_OBD_VEHICLE_LOAD".
        setStateMachineValue("STATE_CFG_OBD_VEHICLE_LOAD", cmd.getObdVehicle());
    }

    private void handleOBDSaveSetting(Cmd_0235 cmd) {
        boolean flag = cmd.isSucceed();
    }

    private void handleDevRestoreSetting(Cmd_02AA cmd) {
        // The factory restore reply is published as the full Cmd_02AA object.
        setStateMachineValue("STATE_FACTORY_STATE", cmd);
    }

    /**
     * One file list reply fills both the video list and the picture list keys, in that order.
     */
    private void handleFileList(Cmd_0301 cmd) {
        setStateMachineValue("STATE_GET_FILE_LIST", cmd.getList());
        setStateMachineValue("STATE_GET_PICTURE_FILE_LIST", cmd.getPictureList());
    }

    private void handleImgData(Cmd_0302 cmd) {

        // The key carries the image id, so each image has its own key; id 7 gives
        // "STATE_DOWNLOAD_IMAGE7", and a reader must wait on that exact key.
        setStateMachineValue("STATE_DOWNLOAD_IMAGE" + cmd.getId(), cmd);
    }

    private void handleDeleteFile(Cmd_0304 cmd) {

    }

    private void handleRecordingState(Cmd_0401 cmd) {
        if (cmd.getRecordingState() == 0x00) {
            recordStopStatus(true);
        } else {
            setStateMachineValue("STATE_RECORD", true);
        }

        setStateMachineValue("STATE_FACILITY_RECORD", cmd.getRecordingState());
        // The card state stored here is what sdcardMsg and reQueryFileList check before file and
        // card commands.
        setStateMachineValue("STATE_SDCARD", cmd.getCardState());

    }

    protected void handleFormatting(Cmd_0402 cmd) {
        setStateMachineValue("STATE_SDCARD_FORMATTING", cmd);
    }

    /**
     * Each heartbeat refreshes the time, card state, recording state and the UI layout the device
     * reports; "STATE_RECORD" is derived from the recording state, where 0x00 gives false and any
     * other value gives true.
     */
    protected void handleHeartbeat(Cmd_0403 cmd) {
        DeviceStateList.phoneConnect = 0;
        setStateMachineValue("STATE_HEARTBEAT_TIME", cmd.getTime());
        setStateMachineValue("STATE_SDCARD", cmd.getCardState());
        setStateMachineValue("STATE_FACILITY_RECORD", cmd.getRecordingState());
        setStateMachineValue("STATE_APP_UI", cmd.getActivityLayoutId());
        if (cmd.getRecordingState() == 0x00) {
            setStateMachineValue("STATE_RECORD", false);
        } else {
            setStateMachineValue("STATE_RECORD", true);
        }

    }

    /**
     * Updated only by sdcardMsg from "STATE_SDCARD"; it keeps the last card state that was
     * checked.
     */
    public int sdState = 0;

    /**
     * On success the key is set to true and then at once back to false, so it rests at false and
     * readers only see the true during that pair of writes.
     */
    private void handleUpgradeSDCard(Cmd_0404 cmd) {
        if (cmd.isSuccess()) {
            setStateMachineValue("STATE_UPGRADE_SDCARD", true);
            setStateMachineValue("STATE_UPGRADE_SDCARD", false);
        }
    }

    private boolean isFirst = true;

    /**
     * A fresh Version is filled from the reply each time and published, replacing any earlier one.
     */
    private void handleVersion(Cmd_0500 cmd) {
        Version version = new Version();
        version.init(cmd);
        setStateMachineValue("STATE_VERSION", version);
    }

    /**
     * The count grows by one per Cmd_0601, and the save methods show the connected dialog while it
     * is above 0.
     */
    private void handleMoreThanOnePhone(Cmd_0601 cmd) {
        DeviceStateList.phoneConnect++;
    }

    /**
     * Asks the device for its recording and card state; the Cmd_0401 reply is handled by
     * handleRecordingState. Nothing is sent while disconnected.
     */
    public void updateStatus() {
        if (netDataBuffer.isConnect()) {
            Cmd_0401 cmd = (Cmd_0401) CmdFactory.getCommand("0401");
            byte[] data = CmdFactory.getNetDatabyCmd(cmd);
            netDataBuffer.send(data);
        }
    }

    public void setOnDeviceListener(OnDeviceListener onDeviceListener) {
        this.onDeviceListener = onDeviceListener;
    }

    /**
     * With isStop true: clickRecord becomes false, "STATE_FACILITY_RECORD" becomes
     * CmdMsg.NO_RECORD and "STATE_RECORD" becomes false. With isStop false, only "STATE_RECORD" is
     * set, to true.
     */
    private void recordStopStatus(boolean isStop) {

        if (isStop) {
            clickRecord = false;
            setStateMachineValue("STATE_FACILITY_RECORD", CmdMsg.NO_RECORD);
        }
        setStateMachineValue("STATE_RECORD", !isStop);


    }

    /**
     * Callback run after each socket connection, once the status query has been sent.
     */
    public interface OnConnectedListener {
        void onConnected();
    }

    /**
     * Callback that receives the SSID and password carried in a Cmd_0203 reply.
     */
    public interface OnDeviceListener {
        void getSsidAndPassword(String ssid, String password);
    }

    /**
     * Sends a single SSID request when connected; startGetSSID instead hands the request bytes to
     * the buffer.
     */
    public void getSSID() {
        if (netDataBuffer.isConnect()) {
            Cmd_0203 cmd = (Cmd_0203) CmdFactory.getCommand("0203");
            byte[] data = CmdFactory.getNetDatabyCmd(cmd);
            netDataBuffer.send(data);
        }
    }

    //是否处于紧急录制状态
    public boolean isEmergency(boolean isShow) {
        // A missing "STATE_FACILITY_RECORD" value counts as not in emergency, so before the first
        // status reply every emergency guard lets the request through.
        boolean flag = false;
        Object object = getStateValue("STATE_FACILITY_RECORD");
        if (object != null) {
            // The stored value must be an Integer here; any other type would make this cast throw.
            int value = (Integer) object;
            if (CmdMsg.RECORDING_EMERGENCY == value) {
                flag = true;
                // With isShow false the check stays silent, which lets callers such as
                // camCaliState show a different message or none.
                if (isShow) {
                    String str = "" + BaseApplication.getApp().getResources().getText(R.string.urgentrecording_inoperable);
                    BaseApplication.getApp().setEmergencyDialog(str);
                }
            }
        }
        return flag;
    }

    //紧急录制的时候不能执行移动端的操作
    public boolean noEmergency() {
        // This guard shows the inoperable dialog as a side effect whenever it returns false, so
        // callers need not show their own message.
        return !isEmergency(true);
    }


    /**
     * Retry stops that file first; the key is then set to -1 and then to the id, so stopping the
     * same id twice in a row still produces two different writes in sequence.
     */
    public void stopDownloadFile(int id) {
        retry.stopDownload(id);
        setStateMachineValue("STATE_STOP_DOWNLOAD_FILE", -1);
        setStateMachineValue("STATE_STOP_DOWNLOAD_FILE", id);

    }

    /**
     * The list is read before stopAll, so every file that was downloading gets its own -1 then id
     * pair on "STATE_STOP_DOWNLOAD_FILE" before Retry clears its downloads.
     */
    public void stopDownload() {
        List<FileCell> list = retry.downloadList();
        for (int i = 0; i < list.size(); i++) {
            setStateMachineValue("STATE_STOP_DOWNLOAD_FILE", -1);
            setStateMachineValue("STATE_STOP_DOWNLOAD_FILE", list.get(i).getId());
        }
        retry.stopAll();
    }


    /**
     * True while Retry reports at least one download in progress.
     */
    public boolean isOnDownloadFile() {
        return retry.getDownloadCount() > 0;
    }

    /**
     * Only the file id is sent in a Cmd_0304 request; the device's reply is passed to
     * handleDeleteFile. When disconnected, showBreak is called.
     */
    public void deleteFile(FileCell file) {

        if (netDataBuffer.isConnect()) {
            if (noEmergency()) {
                Cmd_0304 cmd = (Cmd_0304) CmdFactory.getCommand("0304");
                cmd.setId(file.getId());
                byte[] data = CmdFactory.getNetDatabyCmd(cmd);
                netDataBuffer.send(data);
            }
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * When the card is not usable or the socket is down, an empty list is published so screens
     * clear their list; only the connected path with a usable card sends Cmd_0301.
     */
    public void queryFileList() {
        if (netDataBuffer.isConnect()) {
            if (!sdcardMsg()) {
                List<FileCell> list = new ArrayList<>();
                setStateMachineValue("STATE_GET_FILE_LIST", list);
            } else {
                CmdBase command = CmdFactory.getCommand("0301");
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }

        } else {
            List<FileCell> list = new ArrayList<>();
            setStateMachineValue("STATE_GET_FILE_LIST", list);
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * A quiet version of queryFileList: no toasts and no break notice. It sends only if the card
     * state is unknown or equals CmdMsg.CARD_HAVE, and does nothing when disconnected.
     */
    public void reQueryFileList() {
        if (netDataBuffer.isConnect()) {
            Object object = getStateValue("STATE_SDCARD");
            if (object == null || (int)object == CmdMsg.CARD_HAVE) {
                CmdBase command = CmdFactory.getCommand("0301");
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }


        }
    }

    /**
     * The card check runs before the emergency check, so a bad card shows its toast and the
     * emergency dialog is not reached. The else belongs to the outer connection test.
     */
    public void formatting() {
        if (netDataBuffer.isConnect()) {
            if (sdcardMsg())
                if (noEmergency()) {
                    CmdBase command = CmdFactory.getCommand("0402");
                    byte[] data = CmdFactory.getNetDatabyCmd(command);
                    netDataBuffer.send(data);
                }
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * Uses the same guards as formatting; a successful Cmd_0404 reply is pulsed through
     * "STATE_UPGRADE_SDCARD" by handleUpgradeSDCard.
     */
    public void upgrade() {
        if (netDataBuffer.isConnect()) {
            if (sdcardMsg())
                if (noEmergency()) {
                    CmdBase command = CmdFactory.getCommand("0404");
                    byte[] data = CmdFactory.getNetDatabyCmd(command);
                    netDataBuffer.send(data);
                }
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * Retry manages the file's download; when disconnected nothing is queued and showBreak is
     * called.
     */
    public void startDownloadFile(FileCell fileCell) {
        if (netDataBuffer.isConnect()) {
            retry.download(fileCell);
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * Callbacks from Retry: mark a file as downloaded, send Retry's chunk requests, and report
     * failures.
     */
    private Retry.RetryListener retryListener = new Retry.RetryListener() {
        @Override
        public void downloadSuccess(FileCell file) {
            // The file is marked DOC_LOADED before the id is published, so readers of the key see
            // the updated state; the -1 step lets the same id be written twice in a row as two
            // distinct values.
            file.setState(FileCell.DOC_LOADED);
            setStateMachineValue("STATE_DOWNLOAD_FILE_SUCCESS", -1);
            setStateMachineValue("STATE_DOWNLOAD_FILE_SUCCESS", file.getId());
        }

        @Override
        public void sendCmd(Cmd_0303 cmd) {
            // A request asked for while disconnected is dropped here; Retry decides whether to ask
            // again.
            if (netDataBuffer.isConnect()) {
                byte[] data = CmdFactory.getNetDatabyCmd(cmd);
                netDataBuffer.send(data);
            }
        }

        // Flips on every failure, so each failure writes a value opposite to the last one: false,
        // then true, then false.
        private boolean refresh = false;

        @Override
        public void downloadFail() {
            LogUtil.log("下载失败");
            refresh = !refresh;
            setStateMachineValue("STATE_DOWNLOAD_FILE_FAIL", refresh);
        }
    };

    /**
     * Private so that only instance() creates it. "STATE_RECORD" starts as false so it has a value
     * before any reply, and both buffer listeners are attached before any connection can report
     * in.
     */
    private Device() {
        super();
        this.addState("STATE_RECORD", false);
        netDataBuffer = new NetDataBuffer();
        netDataBuffer.setOnReceiveAComListener(onReceiveAComListener);
        netDataBuffer.setSocketConnectedListener(socketConnectedListener);
        retry = Retry.instance();
        retry.setRetryListener(retryListener);
    }

    /**
     * Synchronized so that two threads calling at once cannot build two devices; setDisable resets
     * the holder to null.
     */
    public static synchronized Device instance() {
        if (m_device == null)
            m_device = new Device();
        return m_device;
    }

    /**
     * clickRecord is set before the send, so the Cmd_0120 reply can clear it. When disconnected,
     * "STATE_RECORD" is forced to false before showBreak.
     */
    public void startNormalRecord() {
        if (netDataBuffer.isConnect()) {
            if (sdcardMsg()) {
                clickRecord = true;
                CmdBase command = CmdFactory.getCommand("0120");
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
        } else {
            setStateMachineValue("STATE_RECORD", false);
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * Not held back by emergency recording; when another phone has been reported the connected
     * dialog is shown, but the Cmd_0105 request is still sent.
     */
    public void  captureSetting() {
        if (netDataBuffer.isConnect()) {
            if (DeviceStateList.phoneConnect > 0) {
                BaseApplication.getApp().setConnectedDialog();
            }
            CmdBase command = CmdFactory.getCommand("0105");
            byte[] data = CmdFactory.getNetDatabyCmd(command);
            netDataBuffer.send(data);
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * The calibration start reply is published whole under "STATE_CAM_CALI_START".
     */
    public void camCaliStart() {
        if (netDataBuffer.isConnect()) {
            if (noEmergency()) {
                CmdBase command = CmdFactory.getCommand("0110");
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
        } else {
            BaseApplication.getApp().showBreak();
        }

    }

    /**
     * Sends Cmd_0111 with determine set to 1; the reply's success flag goes to
     * "STATE_CAM_CALI_FINISH".
     */
    public void camCaliFinish() {
        if (netDataBuffer.isConnect()) {
            if (noEmergency()) {
                Cmd_0111 command = (Cmd_0111) CmdFactory.getCommand("0111");
                byte determine = 1;
                command.setDetermine(determine);
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * Uses the silent isEmergency(false) so the urgent_recording_one text is shown here, not the
     * default inoperable text from noEmergency.
     */
    public void camCaliState() {
        if (netDataBuffer.isConnect()) {
            if (isEmergency(false)) {
                String str = "" + BaseApplication.getApp().getResources().getText(R.string.urgent_recording_one);
                BaseApplication.getApp().setEmergencyDialog(str);
            } else {
                CmdBase command = CmdFactory.getCommand("0112");
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }

        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * The emergency start is held back if one is already running; the device's Cmd_0121 reply
     * shows the recording dialog through handleRecord.
     */
    public void recordEmergencyBegin() {
        if (netDataBuffer.isConnect()) {
            if (noEmergency()) {
                if (DeviceStateList.phoneConnect > 0) {
                    BaseApplication.getApp().setConnectedDialog();
                }
                CmdBase command = CmdFactory.getCommand("0121");
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * Requests the device's date setting; the Cmd_0201 reply goes to handleSettingDateLoad.
     */
    public void loadDateSetting() {
        if (netDataBuffer.isConnect()) {
            if (noEmergency()) {
                Cmd_0201 command = (Cmd_0201) CmdFactory.getCommand("0201");
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * Sends the phone's current local date and time; seconds are not sent.
     */
    public void saveDateSetting() {
        if (netDataBuffer.isConnect()) {
            if (noEmergency()) {
                Cmd_0202 command = (Cmd_0202) CmdFactory.getCommand("0202");
                Date curDate = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(curDate);
                command.setYear((short) calendar.get(Calendar.YEAR));
                // Calendar.MONTH counts from 0, so March reads 2 and is sent as 3.
                command.setMonth((short) (calendar.get(Calendar.MONTH) + 1));
                command.setDay((short) calendar.get(Calendar.DAY_OF_MONTH));
                // HOUR_OF_DAY is the 24-hour value, so 2:05 pm is sent as hour 14 and minute 5.
                command.setHour((short) calendar.get(Calendar.HOUR_OF_DAY));
                command.setMinute((short) calendar.get(Calendar.MINUTE));
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * The request frame is handed to the buffer through setGetSSIDBytes rather than sent once;
     * handleSSIDLoaded clears it with stopGetSSID when the SSID reply arrives. It does not check
     * the connection.
     */
    public void startGetSSID() {
        Cmd_0203 command = (Cmd_0203) CmdFactory.getCommand("0203");
        byte[] data = CmdFactory.getNetDatabyCmd(command);
        netDataBuffer.setGetSSIDBytes(data);
    }

    /**
     * Passing null clears the SSID request bytes held by the buffer.
     */
    public void stopGetSSID() {
        netDataBuffer.setGetSSIDBytes(null);
    }

    public void loadOSDSetting() {
        if (netDataBuffer.isConnect()) {
            if (noEmergency()) {
                CmdBase command = CmdFactory.getCommand("0205");
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * isShowTextOSD is passed to setDate; the other three flags go to the setters of the same
     * names.
     */
    public void saveOSDSetting(boolean isShowTextOSD, boolean isSignals,
                               boolean isSystem, boolean isAdas) {
        if (netDataBuffer.isConnect()) {
            if (noEmergency()) {
                if (DeviceStateList.phoneConnect > 0) {
                    BaseApplication.getApp().setConnectedDialog();
                }
                Cmd_0206 command = (Cmd_0206) CmdFactory.getCommand("0206");
                command.setDate(isShowTextOSD);
                command.setSignals(isSignals);
                command.setSystem(isSystem);
                command.setAdas(isAdas);
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    public void loadAudioPlaySetting() {
        if (netDataBuffer.isConnect()) {
            if (noEmergency()) {
                CmdBase command = CmdFactory.getCommand("0207");
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * The volume byte and the six switches are copied one by one into a Cmd_0208; a successful
     * reply returns the UI to activity_video_second.
     */
    public void saveAudioPlaySetting(byte volume, boolean isOpen, boolean isClose,
                                     boolean isSnap, boolean isAdas, boolean isEmergency, boolean isWifi) {
        if (netDataBuffer.isConnect()) {
            if (noEmergency()) {
                if (DeviceStateList.phoneConnect > 0) {
                    BaseApplication.getApp().setConnectedDialog();
                }
                Cmd_0208 command = (Cmd_0208) CmdFactory.getCommand("0208");
                command.setVolume(volume);
                command.setStart(isOpen);
                command.setEnd(isClose);
                command.setSnap(isSnap);
                command.setAdas(isAdas);
                command.setEmerge(isEmergency);
                command.setWifi(isWifi);
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * Nothing is sent and showBreak is not called when the socket is down, unlike most load
     * methods.
     */
    public void loadADASSetting() {
        if (netDataBuffer.isConnect())
            if (noEmergency())
                if (noEmergency()) {
                    CmdBase command = CmdFactory.getCommand("0211");
                    byte[] data = CmdFactory.getNetDatabyCmd(command);
                    netDataBuffer.send(data);
                }

    }

    /**
     * The dialog for other phones is shown before sending but does not stop the request.
     */
    public void saveAdasSetting(byte LDW, byte FCW, byte HW) {

        if (netDataBuffer.isConnect()) {
            if (noEmergency()) {
                if (DeviceStateList.phoneConnect > 0) {
                    BaseApplication.getApp().setConnectedDialog();
                }
                Cmd_0212 command = (Cmd_0212) CmdFactory.getCommand("0212");
                command.setFcwLevel(FCW);
                command.setLdwLevel(LDW);
                command.setHwLevel(HW);
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * Silent when disconnected; the reply publishes the whole Cmd_0213 under "STATE_RECORD_LOAD".
     */
    public void loadRecordSetting() {

        if (netDataBuffer.isConnect()) {
            if (noEmergency()) {
                CmdBase command = CmdFactory.getCommand("0213");
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
        }

    }

    /**
     * Parameter to setter mapping: selection to bitrate, timeType to file size type, video to
     * cycle file size, emergency to wakeup file size, voice to audio enable.
     */
    public void saveRecordSetting(byte selection, byte timeType, byte video, byte emergency, byte voice) {

        if (netDataBuffer.isConnect()) {
            if (noEmergency()) {
                if (DeviceStateList.phoneConnect > 0) {
                    BaseApplication.getApp().setConnectedDialog();
                }
                Cmd_0214 command = (Cmd_0214) CmdFactory.getCommand("0214");
                command.setBitrate(selection);
                command.setFileSizeType(timeType);
                command.setCycleFileSize(video);
                command.setWakeupFileSize(emergency);
                command.setAudioEnable(voice);
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * Silent when disconnected; the Cmd_0215 reply is stored under "STATE_EMERGE_LOAD".
     */
    public void loadEmergeSetting() {
        if (netDataBuffer.isConnect())
            if (noEmergency()) {
                CmdBase command = CmdFactory.getCommand("0215");
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
    }

    /**
     * StartEmergency goes to the wakeup level, unconventional to the acceleration level, AntiBlind
     * to the motion level and AdasWarning to the ADAS enable flag.
     */
    public void saveEmergeSetting(byte StartEmergency, byte unconventional, byte AntiBlind, byte AdasWarning) {
        if (netDataBuffer.isConnect()) {
            if (noEmergency()) {
                if (DeviceStateList.phoneConnect > 0) {
                    BaseApplication.getApp().setConnectedDialog();
                }
                Cmd_0216 command = (Cmd_0216) CmdFactory.getCommand("0216");
                command.setWakeupLevel(StartEmergency);
                command.setAccelerLevel(unconventional);
                command.setMotionLevel(AntiBlind);
                command.setAdasEnable(AdasWarning);
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * Silent when disconnected; the reply's video out value is stored under
     * "STATE_VIDEO_OUT_LEVE".
     */
    public void loadVideoOutSetting() {
        if (netDataBuffer.isConnect())
            if (noEmergency()) {
                CmdBase command = CmdFactory.getCommand("0219");
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
    }

    /**
     * A successful Cmd_0220 reply returns the UI to activity_video_second.
     */
    public void saveVideoOutSetting(byte uiResolution) {
        if (netDataBuffer.isConnect()) {
            if (noEmergency()) {
                if (DeviceStateList.phoneConnect > 0) {
                    BaseApplication.getApp().setConnectedDialog();
                }
                Cmd_0220 command = (Cmd_0220) CmdFactory.getCommand("0220");
                command.setVideoOut(uiResolution);
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
        } else {
            BaseApplication.getApp().showBreak();
        }

    }

    /**
     * Silent when disconnected; the reply is published whole under "STATE_CFG_PARAM_LOAD".
     */
    public void LoadParamSetting() {
        if (netDataBuffer.isConnect())
            if (noEmergency()) {
                CmdBase command = CmdFactory.getCommand("0221");
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }

    }

    /**
     * Each int is cast to short, so values outside -32768..32767 wrap; 40000 would be sent as
     * -25536. rear goes to setHeadOffset, width to setLeftWheel and wheelBase to setRightWheel.
     */
    public void saveParamSetting(int high, int front, int rear, int width, int wheelBase) {
        if (netDataBuffer.isConnect()) {

            if (noEmergency()) {
                if (DeviceStateList.phoneConnect > 0) {
                    BaseApplication.getApp().setConnectedDialog();
                }
                Cmd_0222 command = (Cmd_0222) CmdFactory.getCommand("0222");
                command.setHeight((short) high);
                command.setFrontAxis((short) front);
                command.setHeadOffset((short) rear);
                command.setLeftWheel((short) width);
                command.setRightWheel((short) wheelBase);
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
        } else {
            BaseApplication.getApp().showBreak();
        }

    }

    /**
     * Silent when disconnected; the reply fills the horizontal and vertical axis keys.
     */
    public void loadCamAxisSetting() {
        if (netDataBuffer.isConnect())
            if (noEmergency()) {
                CmdBase command = CmdFactory.getCommand("0230");
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }

    }

    /**
     * level becomes the horizontal axis and vertical the vertical axis, each cast to short with
     * the same wrapping as saveParamSetting.
     */
    public void saveCamAxisSetting(int level, int vertical) {
        if (netDataBuffer.isConnect()) {
            if (noEmergency()) {
                if (DeviceStateList.phoneConnect > 0) {
                    BaseApplication.getApp().setConnectedDialog();
                }
                Cmd_0231 command = (Cmd_0231) CmdFactory.getCommand("0231");
                command.setHAxis((short) level);
                command.setVAxis((short) vertical);
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * Silent when disconnected; the reply's bottom line value is stored under
     * "STATE_CFG_CAM_BOTTOM_LOAD".
     */
    public void loadBottomLineSetting() {
        if (netDataBuffer.isConnect())
            if (noEmergency()) {
                CmdBase command = CmdFactory.getCommand("0232");
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }

    }

    /**
     * barLine is cast to short before it is set, so large values wrap as in saveParamSetting.
     */
    public void saveBottomLineSetting(int barLine) {
        if (netDataBuffer.isConnect()) {
            if (noEmergency()) {
                if (DeviceStateList.phoneConnect > 0) {
                    BaseApplication.getApp().setConnectedDialog();
                }
                Cmd_0233 command = (Cmd_0233) CmdFactory.getCommand("0233");
                command.setBottomLine((short) barLine);
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    public void loadOBDSetting() {
        if (netDataBuffer.isConnect())
            if (noEmergency()) {
                CmdBase command = CmdFactory.getCommand("0234");
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }

    }

    /**
     * The only save method here that does not show the connected dialog when phoneConnect is above
     * 0.
     */
    public void saveOBDSetting(int vehicleLevel) {
        if (netDataBuffer.isConnect()) {
            if (noEmergency()) {
                Cmd_0235 command = (Cmd_0235) CmdFactory.getCommand("0235");
                command.setObdVehicle(vehicleLevel);
                byte[] data = CmdFactory.getNetDatabyCmd(command);
                netDataBuffer.send(data);
            }
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * The 11-byte frame is built by hand: the first two bytes come from UtilMath.getByte of the
     * 16-bit constant, bytes 2 and 3 hold the command code 0x02 0xAA, and Java leaves the other
     * seven bytes at zero.
     */
    public void devRestoreSetting() {
        if (netDataBuffer.isConnect()) {
            if (noEmergency()) {
                Cmd_02AA command = (Cmd_02AA) CmdFactory.getCommand("02AA");
                byte[] data = new byte[11];
                data[0] = UtilMath.getByte((short) 0xEEAA)[0];
                data[1] = UtilMath.getByte((short) 0xEEAA)[1];
                data[2] = 0x02;
                data[3] = (byte) 0xAA;
                netDataBuffer.send(data);
            }
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * The caller builds the Cmd_0302; it is sent only when connected and not in emergency,
     * silently otherwise, and its reply is published under a key that carries its id.
     */
    public void downloadImg(Cmd_0302 cmd) {
        if (netDataBuffer.isConnect()) {
            if (!isEmergency(false)) {
                byte[] data = CmdFactory.getNetDatabyCmd(cmd);
                netDataBuffer.send(data);
            }
        }
    }

    public boolean isNetConnected() {
        return netDataBuffer.isConnect();
    }

    /**
     * Closing the buffer ends the socket; this object keeps the closed buffer, so callers use
     * setDisable, which also drops the instance.
     */
    private void disable() {
        netDataBuffer.close();
    }

    /**
     * If no instance exists, instance() first builds one and then closes it. After this, the next
     * instance() call creates a new Device with a new buffer and listeners.
     */
    public static void setDisable() {
        Device.instance().disable();
        m_device = null;
    }

    /**
     * The target layout is always stored; except for activity_helper it is also sent to the device
     * and kept as the heartbeat frame.
     */
    public void setActivity(int id) {
        setStateMachineValue("STATE_CUR_ACTIVITY", id);
        if (id != R.layout.activity_helper)
            sendChangeActivity(id);
    }

    /**
     * Only replaces the heartbeat frame held by the buffer with one naming activity_video_second;
     * nothing is sent now.
     */
    public void heartbeatActivity() {
        Cmd_0403 cmd = new Cmd_0403();
        cmd.setActivity(R.layout.activity_video_second);
        byte[] data = CmdFactory.getNetDatabyCmd(cmd);
        netDataBuffer.setHeartbeatBytes(data);

    }

    /**
     * The frame is stored with setHeartbeatBytes before the connection test, so it is kept even
     * when disconnected or during emergency recording, when the immediate send is skipped.
     */
    public void sendChangeActivity(int id) {
        Cmd_0403 cmd = new Cmd_0403();
        cmd.setActivity(id);
        byte[] data = CmdFactory.getNetDatabyCmd(cmd);
        netDataBuffer.setHeartbeatBytes(data);
        if (netDataBuffer.isConnect())
            if (!isEmergency(false)) {
                netDataBuffer.send(data);
            }
    }


    /**
     * The Cmd_0500 reply becomes a Version object under "STATE_VERSION".
     */
    public void getVersion() {
        if (netDataBuffer.isConnect()) {
            CmdBase command = CmdFactory.getCommand("0500");
            byte[] data = CmdFactory.getNetDatabyCmd(command);
            netDataBuffer.send(data);
        } else {
            BaseApplication.getApp().showBreak();
        }
    }

    /**
     * Returns true when the card state is unknown or any value other than the four bad states. For
     * CARD_NO, CARD_FORMAT_ERROR, CARD_INVALID or CARD_FORMATTING it shows the matching toast and
     * returns false. It also copies the state into sdState.
     */
    public boolean sdcardMsg() {
        boolean flag = true;
        Object object = getStateValue("STATE_SDCARD");
        if (object == null) {
            // An early return here leaves sdState at its last value, so sdState can be stale when
            // no card state has been stored.
            return true;
        } else {
            sdState = (int) object;
        }
        switch (sdState) {
            case CmdMsg.CARD_NO:
                flag = false;
                String str = "" + BaseApplication.getApp().getResources().getText(R.string.nosd);
                BaseApplication.getApp().showToast(str);
                break;
            case CmdMsg.CARD_FORMAT_ERROR:
                flag = false;
                String error = "" + BaseApplication.getApp().getResources().getText(R.string.errorsd);
                BaseApplication.getApp().showToast(error);
                break;
            case CmdMsg.CARD_INVALID:
                flag = false;
                String invalid = "" + BaseApplication.getApp().getResources().getText(R.string.invalidsd);
                BaseApplication.getApp().showToast(invalid);
                break;
            case CmdMsg.CARD_FORMATTING:
                flag = false;
                String formatting = "" + BaseApplication.getApp().getResources().getText(R.string.sdformatinging);
                BaseApplication.getApp().showToast(formatting);
                break;
            default:
                break;
        }
        return flag;
    }
}
