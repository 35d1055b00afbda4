/*
 * Zoom-in command with no body: it goes out as an 11-byte header and ignores any reply data.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/**
 * <p>
 * ZOOM IN<br>
 */
public class Cmd_0103 extends CmdBase {

	@Override
	public void updateByData(byte[] netdata) {
	}

	@Override
	public byte[] getNetData() {
		return null;
	}

}
