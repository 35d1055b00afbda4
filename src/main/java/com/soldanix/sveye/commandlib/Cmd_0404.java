/*
 * Reads the device's reply to a screen-state report: success is false when the first byte is 0 and
 * true for any other value. Nothing is sent.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/**
 * 发送当前界面状态
 */
public class Cmd_0404 extends CmdBase {
	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	@Override
	public void updateByData(byte[] netdata) {

		if (netdata[0] == 0) {
			success = false;
		} else {
			success = true;
		}
	}

	@Override
	public byte[] getNetData() {
		return null;
	}

}
