/*
 * Calibration-finish command. It sends the single byte set by setDetermine, which is 0 if the
 * setter was never called. The reply counts as success only when its first byte is 1.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/**
 * <p>
 * Calibration Finish<br>
 */
public class Cmd_0111 extends CmdBase {

	/*
	 * 1:succeed 2：fail
	 */
	private boolean succeed;

	private byte determine;

	public void setDetermine(byte determine) {
		this.determine = determine;
	}

	@Override
	public void updateByData(byte[] netdata) {
		if(netdata[0]==1)
			succeed = true;
		else
			succeed = false;
	}

	@Override
	public byte[] getNetData() {
		// The body is always exactly one byte, so call setDetermine before CmdFactory serializes
		// this object.
		return new byte[]{determine};
	}

	/**
	 * true:okay,
	 * false:fail
	 * 
	 * @return
	 */
	public boolean isSucceed() {
		return succeed;
	}

}
