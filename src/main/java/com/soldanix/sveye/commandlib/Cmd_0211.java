/*
 * Parses the reply to the sensitivity read request: the first three bytes become the ldw, fcw and
 * hw levels, which the getters return. The request has no payload, so getNetData returns null.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/*
 * 读取灵敏度设置
 */
public class Cmd_0211 extends CmdBase 
{

	private byte ldw_level;
	private byte fcw_level;
	private byte hw_level;
	
	
	
	
	
	public byte getLdwLevel()
	{
		return ldw_level;
	}

	public byte getFcwLevel()
	{
		return fcw_level;
	}
	
	public byte getHwLevel()
	{
		return hw_level;
	}




	@Override
	public void updateByData(byte[] netdata) 
	{
		// The reply needs at least three bytes; a shorter one throws
		// ArrayIndexOutOfBoundsException.
		ldw_level = netdata[0];
		fcw_level = netdata[1];
		hw_level = netdata[2];
	}

	@Override
	public byte[] getNetData() 
	{
		return null;
	}

}
