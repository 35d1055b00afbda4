package com.soldanix.sveye.commandlib;

import com.zalvitec.mn6000.R;
import com.soldanix.base.util.UtilMath;
import com.soldanix.sveye.command.CmdBase;

/**车机状态消息
 * 显示 APP 的当前状态，在一些界面需要显示（地图界面­轨迹界面）
 * byte cardState ; //0:有卡 1:无卡 2：格式化错误 3：无效卡 4:正在格式化,5 存储空位
 * byte recording; // 0:未录制 1：正常录制 2：事件录制
 * uchar uiID  // 0：视频界面 1：文档浏览界面 2：设置界面 3：助手界面
 * byte deviceState // 设备状态
 * uint time ;
 * 
 * <p>
 * car status<br>
 */
public class CmdMsg extends CmdBase {
	/**
	 * 卡正常
	 */
	public static final int CARD_HAVE = 0;
	/**
	 * 卡缺失
	 */
	public static final int CARD_NO = 1;
	/**
	 * 存储卡错误
	 */
	public static final int CARD_FORMAT_ERROR = 2;
	/**
	 * 存储卡无效
	 */
	public static final int CARD_INVALID = 3;
	/**
	 * 存储卡格式化
	 */
	public static final int CARD_FORMATTING = 4;
	/**
	 * 存储卡空间不足
	 */
	public static final int CARD_SPACE = 5;
	/**
	 * 视频界面
	 */
	public static final int UI_VIDEO = 0;
	/**
	 * 文档浏览界面
	 */
	public static final int UI_DOC = 1;
	/**
	 * 设置界面
	 */
	public static final int UI_SETTING = 2;
	/**
	 * 助手界面
	 */
	public static final int UI_HELPER = 3;
	/**
	 * No record
	 */
	public static final int NO_RECORD = 0;
	/**
	 * Normal record
	 */
	public static final int RECORDING = 1;
	/**
	 * Event record
	 */
	public static final int RECORDING_EMERGENCY = 2;
	
	/**
	 * 正常
	 */
	public static final int DEVICE_NORMAL = 0;
	/**
	 * 相机
	 */
	public static final int DEVICE_CAMERA = 1;
	/**
	 * OBD
	 */
	public static final int DEVICE_OBD = 2;
	/**
	 * 温湿度
	 */
	public static final int DEVICE_TEMPERATURE = 3;
	
	// 卡的状态
	private int cardState;
	// 正在录制的状态
	private int recordingState;
	/*
	 * 0：视频界面 1：文档浏览界面 2：设置界面 3：助手界面
	 */
	protected byte activityId;
	// 时区修正，-8小时（毫秒）
	private int revise = -28800000;
	/**
	 * 设备状态
	 * 1:相机
	 * 2：OBD
	 * 3:温湿度
	 */
	private int deviceState;
	// ms
	private long time;

	// 对应当前界面activity
	public int getActivityLayoutId() {
		// Returns 0 when activityId is outside 0–3, so callers must treat 0 as no layout.
		int ret = 0;
		switch (activityId) {
		case UI_VIDEO:
			ret = R.layout.activity_video_second;
			break;
		case UI_DOC:
			ret = R.layout.activity_doc_tab;
			break;
		case UI_SETTING:
			ret = R.layout.activity_setting;
			break;
		case UI_HELPER:
			ret = R.layout.activity_helper;
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public void updateByData(byte[] netdata) {
		// Needs four status bytes plus a 4-byte seconds field; shorter data keeps the previous
		// values.
		if (netdata == null || netdata.length < 8) {
			return;
		}
		{
			// Bytes are signed, so the codes 0–5 listed above read unchanged.
			cardState = netdata[0];
			recordingState = netdata[1];
			activityId = netdata[2];
			deviceState = netdata[3];
			byte[] data = new byte[4];

			// Bytes 4–7 hold seconds; e.g. 28800 gives 28,800,000 ms, plus revise -28,800,000, so
			// time is 0.
			System.arraycopy(netdata, 4, data, 0, 4);
			time = UtilMath.bigEndianLong(data);
			// 秒转毫秒并修正时区
			time = time * 1000 + revise;
		}
	}

	@Override
	public byte[] getNetData() {
		// Status messages are only received, so there is never a data field to send.
		return null;
	}

	/**
	 * 0:有卡 1:无卡 2：格式化错误 3：无效卡
	 * 
	 * @return
	 */
	public int getCardState() {
		return cardState;
	}

	/**
	 * 0:未录制 1：正常录制 2：事件录制
	 * 
	 * @return
	 */
	public int getRecordingState() {
		return recordingState;
	}

	/**
	 * 时间（毫秒）
	 * 
	 * @return
	 */
	public long getTime() {
		return time;
	}

	/**
	 * 设备状态
	 * 1:相机
	 * 2：OBD
	 * 3:温湿度
	 * 
	 * @return
	 */
	public int isDetectOpen() {
		// Returns the raw deviceState code (DEVICE_* values), not a boolean.
		return deviceState;
	}

}
