/*
 * Sends a request with no payload and reports success when the reply's first byte is 1; any other
 * value clears the flag.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

public class Cmd_02AA extends CmdBase 
{

	
	
	private boolean isSucceed;
	@Override
	public void updateByData(byte[] netdata) 
	{
		if(netdata[0] == 1)
			isSucceed = true;
		else
			isSucceed = false;
	}

	@Override
	public byte[] getNetData() 
	{
		return null;
	}
	
	public boolean isSucceed()
	{
		return isSucceed;
	}

}
