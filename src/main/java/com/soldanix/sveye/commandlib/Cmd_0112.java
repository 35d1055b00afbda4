/*
 * Calibration-state query with no request body. It keeps the reply's first byte, sign-extended to
 * int, as the raw state; byte 0xFF would read as -1.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/**
 * <p>
 * Calibration Checked<br>
 */
public class Cmd_0112 extends CmdBase {

	/*
	 * 校准状态
	 */
	private int succeed;

	@Override
	public void updateByData(byte[] netdata) {
		succeed = netdata[0];
	}

	@Override
	public byte[] getNetData() {
		return null;
	}

	/**
	 * 校准状态，即设备返回的第一个字节
	 * 
	 * @return
	 */
	public int isSucceed() {
		return succeed;
	}

}
