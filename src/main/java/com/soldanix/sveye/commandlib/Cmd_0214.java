/*
 * Sends the five video settings as a five-byte request and records whether the reply's first byte
 * reports success. Values are stored and sent as given, with no range check.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/*
 * 设置车载视频
 */
public class Cmd_0214 extends CmdBase 
{
	private byte bitrate;
	private byte file_size_type;
	private byte wakeup_file_size;
	private byte cycle_file_size;
	private byte audio_enable;
	
	
	public void setBitrate(byte bitrate)
	{
		this.bitrate = bitrate;
	}
	
	public void setFileSizeType(byte file_size_type)
	{
		this.file_size_type = file_size_type;
	}
	
	public void setCycleFileSize(byte cycle_file_size)
	{
		this.cycle_file_size = cycle_file_size;
	}

	public void setWakeupFileSize(byte wakeup_file_size)
	{
		this.wakeup_file_size = wakeup_file_size;
	}

	public void setAudioEnable(byte audio_enable)
	{
		this.audio_enable = audio_enable;
	}
	
	/**
	 * Set to true only when a reply byte of 1 arrives, and never cleared afterwards.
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
		byte[] netData = new byte[5];
		
		netData[0] = bitrate;
		netData[1] = file_size_type;
		// Cycle file size goes before wakeup file size, matching the offsets the read command
		// uses, so a value read with one command can be sent back unchanged with the other.
		netData[2] = cycle_file_size;
		netData[3] = wakeup_file_size;
		netData[4] = audio_enable;
		
		return netData;
	}
	
	public boolean isSucceed()
	{
		return isSucceed;
	}

}
