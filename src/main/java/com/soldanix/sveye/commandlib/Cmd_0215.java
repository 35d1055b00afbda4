/*
 * Parses the four-byte ADAS settings reply: wakeup level, acceleration level, motion level and the
 * enable byte, in that order. The request has no payload, so getNetData returns null.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/*
 * 读取ADAS设置
 */
public class Cmd_0215 extends CmdBase 
{

	private byte wakeup_level;
	private byte acceler_level;
	private byte motion_level;
	private byte adas_enable;
	
	
	public byte getWakeupLevel()
	{
		return wakeup_level;
	}
	
	public byte getAccelerLevel()
	{
		return acceler_level;
	}
	
	public byte getMotionLevel()
	{
		return motion_level;
	}

	public byte getAdasEnable()
	{
		return adas_enable;
	}




	@Override
	public void updateByData(byte[] netdata) 
	{
		// A reply shorter than four bytes throws ArrayIndexOutOfBoundsException, after the fields
		// before the missing byte have already been overwritten.
		wakeup_level = netdata[0];
		acceler_level = netdata[1];
		motion_level = netdata[2];
		adas_enable = netdata[3];
	}

	@Override
	public byte[] getNetData() 
	{
		return null;
	}

}
