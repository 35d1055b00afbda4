/*
 * Reads the display output setting: the first reply byte is stored as video_out, and the request
 * carries no payload.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/*
 * 读取显示输出
 */
public class Cmd_0219 extends CmdBase 
{

	private byte video_out;
	
	

	public byte getVideoOut()
	{
		return video_out;
	}



	@Override
	public void updateByData(byte[] netdata) 
	{
		video_out = netdata[0];
	}

	@Override
	public byte[] getNetData() 
	{
		return null;
	}

}
