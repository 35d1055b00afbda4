/*
 * Requests and parses one chunk of a file transfer. getNetData sends a six-byte request holding
 * the file id and index. updateByData reads back the id, an error byte, a four-byte index and the
 * chunk bytes that follow, so callers set fileId and index, send, then read data, index and
 * isError.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.base.util.UtilMath;
import com.soldanix.sveye.command.CmdBase;

public class Cmd_0303 extends CmdBase 
{

	private byte[] data;
	private long index = 0;
	private int fileId;
	private boolean error;
	
	public long getIndex()
	{
		return index;
		
	}
	
	public void setIndex(long ind)
	{
		this.index = ind;
	}
	
	public boolean isError()
	{
		return error;
	}
	
	public byte[] getData()
	{
		return data;
	}
	
	public int getFileId()
	{
		return fileId;
	}
	public void setFileId(int fileId)
	{
		this.fileId = fileId;
	}
	
	
	@Override
	public void updateByData(byte[] netdata) 
	{
		byte[] fileIdArr = new byte[2];
		System.arraycopy(netdata, 0, fileIdArr, 0, 2);
		fileId = UtilMath.bigEndianInt(fileIdArr);
		
		
		// Any nonzero status byte marks the reply as an error.
		if(netdata[2] == 0)
		{
			error = false;
		}
		else
		{
			error = true;
		}
		
		byte[] countArr = new byte[4];
		System.arraycopy(netdata, 3, countArr, 0, 4);
		index = UtilMath.bigEndianLong(countArr);
		
		// Everything after the 7-byte header is the chunk. A reply of exactly 7 bytes gives an
		// empty array, and a shorter one throws before this line.
		data = new byte[netdata.length-7];
		
		System.arraycopy(netdata, 7, data, 0, data.length);
	}

	@Override
	public byte[] getNetData() 
	{
		// This local array shadows the data field, so building a request leaves the last received
		// chunk untouched.
		byte[] data = new byte[6];
		
		byte[] fileIdArr = UtilMath.nsShortToByteArr(fileId);
		System.arraycopy(fileIdArr, 0, data, 0, 2);
		
		// Index fills bytes 2 to 5, after the 2-byte file id.
		byte[] indexArr = UtilMath.nsIntToByteArr(index);
		System.arraycopy(indexArr, 0, data, 2, 4);
		
		return data;
	}

}
