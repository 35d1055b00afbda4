/*
 * Reply to an OSD read. It copies four on/off bytes, date, signals, system and ADAS, in that
 * order, and sends no request body.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/**
 * <p>
 * OSD get<br>
 */
public class Cmd_0205 extends CmdBase {
	private byte date; // 0：关闭 1：打开
	private byte signals; // 0：关闭 1：打开
	private byte system; // 0：关闭 1：打开
	private byte adas; // 0：关闭 1：打开

	public byte getDate() {
		return date;
	}

	public byte getSignals() {
		return signals;
	}

	public byte getSystem() {
		return system;
	}

	public byte getAdas() {
		return adas;
	}

	@Override
	public void updateByData(byte[] netdata) {
		// A null body, or one under 4 bytes, leaves the previous values in place, which are 0 on a
		// new instance.
		if (netdata == null || netdata.length < 4) {
			return;
		}
		date = netdata[0];
		signals = netdata[1];
		system = netdata[2];
		adas = netdata[3];
	}

	@Override
	public byte[] getNetData() {
		return null;
	}

}
