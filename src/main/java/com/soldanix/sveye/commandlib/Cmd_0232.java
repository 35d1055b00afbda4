/*
 * Parses the navigation angle reply: UtilMath.getShort joins the first two bytes into bottomLine.
 * The request has no payload.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.base.util.UtilMath;
import com.soldanix.sveye.command.CmdBase;

/*
 * 读取导航角度
 */
public class Cmd_0232 extends CmdBase
{
	private short bottomLine;
	

	public short getBottomLine()
	{
		return bottomLine;
	}
	
	@Override
	public void updateByData(byte[] netdata) 
	{
		bottomLine = UtilMath.getShort(netdata[0], netdata[1]);
	}

	@Override
	public byte[] getNetData() 
	{
		return null;
	}

}
