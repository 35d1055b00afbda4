/*
 * Sends bottomLine as a two-byte request, split by UtilMath.getByte into the same positions the
 * read command joins, and sets the success flag when the reply's first byte is 1.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.base.util.UtilMath;
import com.soldanix.sveye.command.CmdBase;

/*
 * 设置导航角度
 */
public class Cmd_0233 extends CmdBase
{

	private short bottomLine;
	
	public void setBottomLine(short bottomLine)
	{
		this.bottomLine = bottomLine;
	}
	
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
		byte[] netData = new byte[2];
		
		netData[0] = UtilMath.getByte(bottomLine)[0];
		netData[1] = UtilMath.getByte(bottomLine)[1];
		
		return netData;
	}
	
	public boolean isSucceed()
	{
		return isSucceed;
	}

}
