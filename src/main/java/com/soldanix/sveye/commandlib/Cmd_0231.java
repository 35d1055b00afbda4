/*
 * Sends the horizontal and vertical camera angles and records success from the reply's first byte.
 * The request array is fifteen bytes long; the two angles fill bytes 0 to 3 through
 * UtilMath.getByte, and the other eleven bytes stay zero.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.base.util.UtilMath;
import com.soldanix.sveye.command.CmdBase;

/*
 * 设置摄像机角度
 */
public class Cmd_0231 extends CmdBase 
{

	private short h_axis;
	private short v_axis;
	
	
	
	public void setHAxis(short h_axis)
	{
		this.h_axis = h_axis;
	}
	
	public void setVAxis(short v_axis)
	{
		this.v_axis = v_axis;
	}
	
	/**
	 * Only a reply byte of 1 changes this, and only to true.
	 */
	private boolean isSucceed;
	@Override
	public void updateByData(byte[] netdata) 
	{
		if(netdata[0] == 1)//上传成功
			isSucceed = true;
	}

	@Override
	public byte[] getNetData() 
	{
		byte[] netData = new byte[15];
		
		netData[0] = UtilMath.getByte(h_axis)[0];
		netData[1] = UtilMath.getByte(h_axis)[1];
		netData[2] = UtilMath.getByte(v_axis)[0];
		netData[3] = UtilMath.getByte(v_axis)[1];
		
		return netData;
	}
	
	public boolean isSucceed()
	{
		return isSucceed;
	}

}
