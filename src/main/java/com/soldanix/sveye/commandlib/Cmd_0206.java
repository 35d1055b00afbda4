/*
 * OSD set command. Each setter stores 1 for on and 0 for off, and getNetData sends the four bytes
 * in the same date, signals, system and ADAS order that Cmd_0205 reads. A reply whose first byte
 * is 1 means success.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/**
 * <p>
 * OSD set<br>
 */
public class Cmd_0206 extends CmdBase {
	private byte date; // 0：关闭 1：打开
	private byte signals; // 0：关闭 1：打开
	private byte system; // 0：关闭 1：打开
	private byte adas; // 0：关闭 1：打开

	public void setDate(boolean isOpen) {
		if(isOpen)
			date = 1;
		else
			date = 0;
	}

	public void setSignals(boolean isOpen) {
		if(isOpen)
			signals = 1;
		else
			signals = 0;
	}

	public void setSystem(boolean isOpen) {
		if(isOpen)
			system = 1;
		else
			system = 0;
	}

	public void setAdas(boolean isOpen) {
		if(isOpen)
			adas = 1;
		else
			adas = 0;
	}

	private boolean isSucceed;

	@Override
	public void updateByData(byte[] netdata) {
		// Only netdata[0] is read; CmdFactory calls this only with a non-empty body.
		if (netdata[0] == 1) {
			isSucceed = true;
		} else {
			isSucceed = false;
		}
	}

	@Override
	public byte[] getNetData() {
		// A flag whose setter was never called goes out as 0, meaning off.
		return new byte[]{date, signals, system, adas};
	}

	/**
	 * 是否设置成功
	 * 
	 * @return
	 */
	public boolean isSucceed() {
		return isSucceed;
	}

}
