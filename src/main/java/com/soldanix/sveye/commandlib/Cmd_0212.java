/*
 * Sends the three sensitivity levels as a three-byte request in ldw, fcw, hw order, the same order
 * the matching read command parses, and turns the first reply byte into a success flag.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/*
 * 设置灵敏度
 */
public class Cmd_0212 extends CmdBase 
{

	private byte ldw_level;
	private byte fcw_level;
	private byte hw_level;
	
	
	
	
	public void setLdwLevel(byte ldw_level)
	{
		this.ldw_level = ldw_level;
	}

	public void setFcwLevel(byte fcw_level)
	{
		this.fcw_level = fcw_level;
	}
	
	public void setHwLevel(byte hw_level)
	{
		this.hw_level = hw_level;
	}
	
	private boolean isSucceed;
	@Override
	public void updateByData(byte[] netdata) 
	{
		// Only a first byte of exactly 1 sets the flag; any other value leaves it as it was, so it
		// never goes back to false on this instance.
		if(netdata[0] == 1)//上传成功
			isSucceed = true;
	}

	@Override
	public byte[] getNetData() 
	{
		byte[] netData = new byte[3];
		
		netData[0] = ldw_level;
		netData[1] = fcw_level;
		netData[2] = hw_level;
		
		return netData;
	}
	
	public boolean isSucceed()
	{
		return isSucceed;
	}

}
