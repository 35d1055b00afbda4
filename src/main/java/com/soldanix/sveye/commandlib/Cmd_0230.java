/*
 * Parses the camera angle reply: bytes 0 and 1 form the horizontal value and bytes 2 and 3 the
 * vertical value, each joined by UtilMath.getShort. The request has no payload.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.base.util.UtilMath;
import com.soldanix.sveye.command.CmdBase;

/*
 * 读取摄像机角度
 */
public class Cmd_0230 extends CmdBase
{

	private short h_axis;
	private short v_axis;
	
	
	
	
	public short getHAxis()
	{
		return h_axis;
	}
	
	public short getVAxis()
	{
		return v_axis;
	}

	@Override
	public void updateByData(byte[] netdata) 
	{
		h_axis = UtilMath.getShort(netdata[0], netdata[1]);
		v_axis = UtilMath.getShort(netdata[2], netdata[3]);
	}

	@Override
	public byte[] getNetData() 
	{
		return null;
	}

}
