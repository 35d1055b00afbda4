/*
 * Parses the five-byte video settings reply into the bitrate, file size type, cycle and wakeup
 * file sizes and the audio switch. The request carries no payload.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/*
 * 读取车载视频设置
 */
public class Cmd_0213 extends CmdBase 
{

	private byte bitrate;
	private byte file_size_type;
	private byte wakeup_file_size;
	private byte cycle_file_size;
	private byte audio_enable;
	
	
	
	public byte getBitrate()
	{
		return bitrate;
	}
	
	public byte getFileSizeType()
	{
		return file_size_type;
	}
	
	public byte getCycleFileSize()
	{
		return cycle_file_size;
	}

	public byte getWakeupFileSize()
	{
		return wakeup_file_size;
	}

	public byte getAudioEnable()
	{
		return audio_enable;
	}
	
	@Override
	public void updateByData(byte[] netdata) 
	{
		// Byte 2 is the cycle file size and byte 3 the wakeup file size, the reverse of the field
		// declaration order; the setting command writes them back in this same order.
		bitrate = netdata[0];
		file_size_type = netdata[1];
		cycle_file_size = netdata[2];
		wakeup_file_size = netdata[3];
		audio_enable = netdata[4];
	}

	@Override
	public byte[] getNetData() 
	{
		return null;
	}

}
