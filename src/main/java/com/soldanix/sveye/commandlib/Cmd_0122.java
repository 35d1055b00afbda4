/*
 * Holds the reply to stopping emergency recording. isStop is true only when a body arrived and its
 * first byte is 1.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/**
 * <p>
 * Stop Emergency Record<br>
 */
public class Cmd_0122 extends CmdBase {

	/*
	 * 1:succeed 2：fail
	 */
	byte[] bytes;

	@Override
	public void updateByData(byte[] netdata) {
		bytes = netdata;
	}

	@Override
	public byte[] getNetData() {
		return null;
	}

	/**
	 * 是否停止成功
	 * 
	 * @return
	 */
	public boolean isStop() {
		return bytes != null && (1 == bytes[0]);
	}

}
