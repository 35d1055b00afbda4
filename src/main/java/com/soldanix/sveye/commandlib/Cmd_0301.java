/*
 * Parses the card's file listing, which arrives as fixed 68-byte records, into FileCell objects
 * split between a video list and a picture list. updateByData cuts the reply into records and
 * hands each one to updateDoc. updateDoc decodes the id, name, size, timestamp, protection and
 * type, and appends the result to one of the two lists. Both lists live as long as the instance
 * and are only ever appended to, never cleared.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.base.util.UtilMath;
import com.soldanix.sveye.command.CmdBase;
import com.soldanix.sveye.model.FileCell;

import java.util.ArrayList;
import java.util.List;

/*
 * 获取卡上视频文件个数、列表
 */
public class Cmd_0301 extends CmdBase 
{

	private List<FileCell> list;
	private List<FileCell> pictureList;
	
	/**
	 * Size of one record: 2 id bytes, 50 name bytes, 4 size bytes, five 2-byte time fields, one
	 * protect byte and one type byte.
	 */
	private final int Length = 68;
	
	public Cmd_0301()
	{
		list = new ArrayList<FileCell>();
		pictureList = new ArrayList<FileCell>();
	}
	
	
	
	public List<FileCell> getList()
	{
		return list;
	}
	
	public List<FileCell> getPictureList()
	{
		return pictureList;
	}
	
	@Override
	public void updateByData(byte[] netdata) 
	{
		// Integer division drops a trailing partial record; a 140-byte reply yields 2 records, and
		// its last 4 bytes are ignored.
		int num = netdata.length/Length;
		
		for(int i=0;i<num;i++)
		{
			byte[] fileArr = new byte[Length];
			System.arraycopy(netdata, i*Length,fileArr, 0, Length);
			
			updateDoc(fileArr);
		}
	}
	
	/**
	 * Can also be called directly with one 68-byte record. It returns null, without touching
	 * either list, when the decoded name is shorter than ten characters.
	 */
	public FileCell updateDoc(byte[] netdata)
	{
		FileCell file = new FileCell();
		byte[] fileIdArr = new byte[2];
		System.arraycopy(netdata, 0, fileIdArr, 0, 2);
		int fileId = UtilMath.bigEndianInt(fileIdArr);
		file.setId(fileId);
		
		
		byte[] fileNameArr = new byte[50];
		System.arraycopy(netdata, 2, fileNameArr, 0, 50);
		
		String fileName = "";
		
		 
		// Each byte becomes one char through UtilMath.getInt; decoding stops at the first zero
		// byte or after 50 bytes.
		for(int i=0;i<50 && fileNameArr[i] != 0;i++)
		{
			char c = (char) UtilMath.getInt(fileNameArr[i]);
			fileName += c;
		}
		
		if(fileName.length() < 10)
		{
			file = null;
		}
		else 
		{
			file.setName(fileName);
			
			byte[] fileSizeArr = new byte[4];
			System.arraycopy(netdata, 52, fileSizeArr, 0, 4);
			long fileSize = UtilMath.bigEndianLong(fileSizeArr);
			// The four-byte size is decoded as a long and then narrowed to int.
			file.setSize((int) fileSize);
			
			byte[] yearArr = new byte[2];
			System.arraycopy(netdata, 56, yearArr, 0, 2);
			// Each 2-byte time field is decoded, cast to short, then widened back to int.
			int year = (short) UtilMath.bigEndianInt(yearArr);
			
			byte[] monthArr = new byte[2];
			System.arraycopy(netdata, 58, monthArr, 0, 2);
			int month = (short) UtilMath.bigEndianInt(monthArr);
			String monStr = ""+month;
			// Month, day, hour and minute get a leading zero when below 10, so month 7 prints as
			// 07 and the time reads year/MM/dd HH:mm.
			if(month < 10)
				monStr = "0"+monStr;
			
			byte[] dayArr = new byte[2];
			System.arraycopy(netdata, 60, dayArr, 0, 2);
			int day = (short) UtilMath.bigEndianInt(dayArr);
			String dayStr = ""+day;
			if(day < 10)
				dayStr = "0"+dayStr;
			
			byte[] hourArr = new byte[2];
			System.arraycopy(netdata, 62, hourArr, 0, 2);
			int hour = (short) UtilMath.bigEndianInt(hourArr);
			String hourStr = ""+hour;
			if(hour < 10)
				hourStr = "0"+hourStr;
			
			byte[] minuteArr = new byte[2];
			System.arraycopy(netdata, 64, minuteArr, 0, 2);
			int minute = (short) UtilMath.bigEndianInt(minuteArr);
			String minStr = ""+minute;
			if(minute < 10)
				minStr = "0"+minStr;
			
			
			String dataStr = ""+year+'/'+monStr+'/'+
			dayStr+' '+hourStr+
			':'+minStr;
			
			
			file.setTime(dataStr);
			
			
			setFileOrder(file, fileNameArr);
			
			file.setState(FileCell.DOC_NONE);
			byte isProtect = netdata[66];
			
			// Only a byte of exactly 1 marks the file read-only.
			if(isProtect == 1)
			{
				file.setReadOnly(true);
			}
			else
			{
				file.setReadOnly(false);
			}
			
			byte fileType = netdata[67];
			// Type 0 goes to the video list with fileType true; every other value goes to the
			// picture list.
			if(fileType == 0)
			{
				//MP4
				file.setFileType(true);
				list.add(file);
			}
			else
			{
				//jpg
				file.setFileType(false);
				pictureList.add(file);
			}
		}
		
		return file;
	}
	
	/**
	 * Builds a numeric sort key from name bytes 2 to 14. Every underscore is first replaced by 0,
	 * then the 13 byte values are folded in order as order = 10 * order + byte value.
	 */
	private void setFileOrder(FileCell file,byte[] filename)
	{
		byte[] nameArr = new byte[13];
		System.arraycopy(filename, 2, nameArr, 0, 13);
		
		
		for(int i=0;i<nameArr.length;i++)
		{
			if(nameArr[i] == '_')
			{
				nameArr[i] = 0;
			}
		}
		
		long order = 0;
		
		for(int i=0;i<nameArr.length;i++)
		{
			order = 10*order+nameArr[i];
		}
		
		file.setOrderType(order);
		
	}
	

	@Override
	public byte[] getNetData() 
	{
		return null;
	}

}
