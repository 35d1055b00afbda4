/*
 * Reads the device's one-byte Wi-Fi setup reply: succeed is true only when the first byte equals
 * 1, and nothing is sent back.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/**
 * 设置 Wi-Fi的结果
 */
public class Cmd_0402 extends CmdBase {
	private boolean succeed;

	public boolean isSucceed() {
		return succeed;
	}

	@Override
	public void updateByData(byte[] netdata) {
		if (netdata[0] == 1) {
			succeed = true;
		} else {
			succeed = false;
		}
	}

	@Override
	public byte[] getNetData() {
		return null;
	}

}
