/*
 * Zoom-out command with no body: it goes out as an 11-byte header and ignores any reply data.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/**
 * <p>
 * ZOOM OUT<br>
 */
public class Cmd_0104 extends CmdBase {

	@Override
	public void updateByData(byte[] netdata) {
	}

	@Override
	public byte[] getNetData() {
		return null;
	}

}
