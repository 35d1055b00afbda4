/*
 * Sends the display output setting as a one-byte request and records success when the reply's
 * first byte is 1. The flag is never reset on the same instance.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

public class Cmd_0220 extends CmdBase 
{

	private byte video_out;
	
	

	
	public void setVideoOut(byte video_out)
	{
		this.video_out = video_out;
	}
	
	private boolean isSucceed;
	@Override
	public void updateByData(byte[] netdata) 
	{
		//上传成功
		if(netdata[0] == 1)
			isSucceed = true;
	}

	@Override
	public byte[] getNetData() 
	{
		byte[] netData = new byte[1];
		
		netData[0] = video_out;
		
		return netData;
	}
	
	public boolean isSucceed()
	{
		return isSucceed;
	}

}
