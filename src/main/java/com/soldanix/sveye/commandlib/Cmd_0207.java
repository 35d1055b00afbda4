package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/**
 * <p>
 * Audio and Play voice get<br>
 */
public class Cmd_0207 extends CmdBase {
	private byte volume; // 音量
	private byte start; // 是否开机语音提示 0：关闭 1：打开
	private byte end; // 是否关机语音提示 0：关闭 1：打开
	private byte snap; // 是否抓拍语音提示 0：关闭 1：打开
	private byte adas; // 是否ADAS语音提示 0：关闭 1：打开
	private byte emerge; // 是否紧急录制语音提示 0：关闭 1：打开
	private byte wifi; // 是否WiFi语音提示 0：关闭 1：打开

	public byte getVolume() {
		return volume;
	}

	public byte getStart() {
		return start;
	}

	public byte getEnd() {
		return end;
	}

	public byte getSnap() {
		return snap;
	}

	public byte getAdas() {
		return adas;
	}

	public byte getEmerge() {
		return emerge;
	}

	public byte getWifi() {
		return wifi;
	}

	@Override
	public void updateByData(byte[] netdata) {
		// Needs seven bytes in field order; shorter data leaves every field 0.
		if (netdata == null || netdata.length < 7) {
			return;
		}
		// Volume is a signed byte, so values above 0x7F read as negative.
		volume = netdata[0];
		start = netdata[1];
		end = netdata[2];
		snap = netdata[3];
		adas = netdata[4];
		emerge = netdata[5];
		wifi = netdata[6];
	}

	@Override
	public byte[] getNetData() {
		return null;
	}

}
