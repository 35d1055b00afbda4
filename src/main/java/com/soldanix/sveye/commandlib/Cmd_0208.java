/*
 * Builds the seven-byte request that sets the prompt volume and six on/off prompt switches, and
 * records whether the reply reports success. Callers set the fields, send getNetData, then read
 * isSucceed once updateByData has parsed the reply.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/*
 * 设置提示音量
 */
public class Cmd_0208 extends CmdBase 
{
	private byte volume;
	private byte start;
	private byte end;
	private byte snap;
	private byte adas;
	private byte emerge;
	private byte wifi;
	
	public void setVolume(byte volume)
	{
		this.volume = volume;
	}
	
	/**
	 * Each switch setter stores 1 for open and 0 for closed, so every flag byte on the wire is
	 * only ever 0 or 1.
	 */
	public void setStart(boolean isOpen)
	{
		if(isOpen)
		{
			start = 1;
		}else
			start = 0;
	}
	
	public void setEnd(boolean isOpen)
	{
		if(isOpen)
		{
			end = 1;
		}else
			end = 0;
	}
	
	public void setSnap(boolean isOpen)
	{
		if(isOpen)
		{
			snap = 1;
		}else
			snap = 0;
	}
	
	public void setAdas(boolean isOpen)
	{
		if(isOpen)
		{
			adas = 1;
		}else
			adas = 0;
	}
	
	public void setEmerge(boolean isOpen)
	{
		if(isOpen)
		{
			emerge = 1;
		}else
			emerge = 0;
	}
	
	public void setWifi(boolean isOpen)
	{
		if(isOpen)
		{
			wifi = 1;
		}else
			wifi = 0;
	}
	
	
	
	/**
	 * Only ever set to true, so once a reply reports success it stays true for this instance.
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
		// Byte order is fixed: volume first, then start, end, snap, adas, emerge and wifi. With
		// volume 5 and only start open, the array is {5,1,0,0,0,0,0}.
		byte[] netData = new byte[7];
		netData[0] = volume;
		netData[1] = start;
		netData[2] = end;
		netData[3] = snap;
		netData[4] = adas;
		netData[5] = emerge;
		netData[6] = wifi;
		
		return netData;
	}
	
	public boolean isSucceed()
	{
		return isSucceed;
	}

}
