/*
 * Parses a ten-byte reply into five 16-bit values (height, front axis, head offset, left wheel and
 * right wheel), each joined from a byte pair by UtilMath.getShort. No request payload is sent, so
 * getNetData returns null.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.base.util.UtilMath;
import com.soldanix.sveye.command.CmdBase;

public class Cmd_0221 extends CmdBase {

	private short height;
	private short front_axis;
	private short head_offset;
	private short left_wheel;
	private short right_wheel;
	
	
	public short getHeight()
	{
		return height;
	}
	
	public short getFrontAxis()
	{
		return front_axis;
	}
	
	public short getHeadOffset()
	{
		return head_offset;
	}
	
	public short getLeftWheel()
	{
		return left_wheel;
	}

	public short getRightWheel()
	{
		return right_wheel;
	}
	
	
	@Override
	public void updateByData(byte[] netdata) 
	{
		// Pairs are taken in order (0,1), (2,3) and so on up to (8,9); a reply shorter than ten
		// bytes throws ArrayIndexOutOfBoundsException.
		height = UtilMath.getShort(netdata[0], netdata[1]);
		front_axis = UtilMath.getShort(netdata[2], netdata[3]);
		head_offset = UtilMath.getShort(netdata[4], netdata[5]);
		left_wheel = UtilMath.getShort(netdata[6], netdata[7]);
		right_wheel = UtilMath.getShort(netdata[8], netdata[9]);
	}

	@Override
	public byte[] getNetData() 
	{
		return null;
	}

}
