/*
 * Capture command with no request body. succeed is true only when the reply's first byte is 1; 2
 * or any other value counts as failure.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/**
 * <p>
 * Take photo<br>
 */
public class Cmd_0105 extends CmdBase {

	/*
	 * 1:succeed 2：fail
	 */
	private boolean succeed;

	@Override
	public void updateByData(byte[] netdata) {
		// Reads netdata[0] with no length check; CmdFactory only calls this with a body of at
		// least one byte.
		if(netdata[0]==1)
			succeed = true;
		else
			succeed = false;
			
	}

	@Override
	public byte[] getNetData() {
		return null;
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
