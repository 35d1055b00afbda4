/*
 * Sends the five 16-bit installation values as a ten-byte request and records whether the reply's
 * first byte reports success. UtilMath.getByte splits each value into two bytes, written to the
 * same pair positions that the read command joins with UtilMath.getShort.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.base.util.UtilMath;
import com.soldanix.sveye.command.CmdBase;

public class Cmd_0222 extends CmdBase 
{

	private short height;
	private short front_axis;
	private short head_offset;
	private short left_wheel;
	private short right_wheel;
	
	
	public void setHeight(short height)
	{
		this.height = height;
	}
	
	public void setFrontAxis(short front_axis)
	{
		this.front_axis = front_axis;
	}
	
	public void setHeadOffset(short head_offset)
	{
		this.head_offset = head_offset;
	}
	
	public void setLeftWheel(short left_wheel)
	{
		this.left_wheel = left_wheel;
	}

	public void setRightWheel(short right_wheel)
	{
		this.right_wheel = right_wheel;
	}
	
	/**
	 * Set only on a reply byte of 1, and never cleared.
	 */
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
		byte[] netData = new byte[10];
		
		// Element 0 of getByte goes to the lower offset and element 1 to the next, so height fills
		// bytes 0 and 1, front axis fills bytes 2 and 3, and right wheel ends at byte 9.
		netData[0] = UtilMath.getByte(height)[0];
		netData[1] = UtilMath.getByte(height)[1];
		netData[2] = UtilMath.getByte(front_axis)[0];
		netData[3] = UtilMath.getByte(front_axis)[1];
		netData[4] = UtilMath.getByte(head_offset)[0];
		netData[5] = UtilMath.getByte(head_offset)[1];
		netData[6] = UtilMath.getByte(left_wheel)[0];
		netData[7] = UtilMath.getByte(left_wheel)[1];
		netData[8] = UtilMath.getByte(right_wheel)[0];
		netData[9] = UtilMath.getByte(right_wheel)[1];
		
		return netData;
	}
	
	public boolean isSucceed()
	{
		return isSucceed;
	}

}
