/*
 * Sends the four ADAS settings as one byte each, in the order the read command parses them. It
 * turns the reply's first byte into a success flag, which callers read through isSucceed after
 * updateByData.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/*
 * 设置ADAS
 */
public class Cmd_0216 extends CmdBase 
{

	private byte wakeup_level;
	private byte acceler_level;
	private byte motion_level;
	private byte adas_enable;
	
	
	public void setWakeupLevel(byte wakeup_level)
	{
		this.wakeup_level = wakeup_level;
	}
	
	public void setAccelerLevel(byte acceler_level)
	{
		this.acceler_level = acceler_level;
	}
	
	public void setMotionLevel(byte motion_level)
	{
		this.motion_level = motion_level;
	}

	public void setAdasEnable(byte adas_enable)
	{
		this.adas_enable = adas_enable;
	}
	
	/**
	 * Becomes true only on a reply byte of 1 and is not reset by a later reply, so reusing one
	 * instance across sends keeps an earlier success.
	 */
	private boolean isSucceed;
	@Override
	public void updateByData(byte[] netdata) 
	{
		if(netdata[0] == 1)
			isSucceed = true;
	}

	@Override
	public byte[] getNetData() 
	{
		byte[] netData = new byte[4];
		
		netData[0] = wakeup_level;
		netData[1] = acceler_level;
		netData[2] = motion_level;
		netData[3] = adas_enable;
		
		return netData;
	}
	
	public boolean isSucceed()
	{
		return isSucceed;
	}

}
