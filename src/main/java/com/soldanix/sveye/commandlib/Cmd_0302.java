/*
 * Requests one car-dv video or picture by its id and parses the reply into the id, the declared
 * size and the content bytes. getNetData encodes id through UtilMath.nsShortToByteArr;
 * updateByData overwrites id with the one in the reply.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.base.util.UtilMath;
import com.soldanix.sveye.command.CmdBase;

/*
 * 下载car-dv视频或图片
 */
public class Cmd_0302 extends CmdBase 
{

	private int id;
	private byte[] image;
	private int imageSize;
	
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public byte[] getImage()
	{
		return image;
	}
	
	public int getImageSize()
	{
		return imageSize;
	}
	
	
	@Override
	public void updateByData(byte[] netdata) 
	{
		byte[] idArr = new byte[2];
		System.arraycopy(netdata, 0, idArr, 0, 2);
		id = UtilMath.bigEndianInt(idArr);
		
		
		byte[] imageSizeArr = new byte[4];
		System.arraycopy(netdata, 2, imageSizeArr, 0,4);
		// The reply must hold at least 6 + imageSize bytes, or the copy below throws
		// IndexOutOfBoundsException. A size of 0 gives an empty image, and a negative size throws
		// NegativeArraySizeException.
		imageSize = UtilMath.bigEndianInt(imageSizeArr);
		
		image = new byte[imageSize];
		System.arraycopy(netdata, 6, image, 0,imageSize);
	}

	@Override
	public byte[] getNetData() 
	{
		byte[] idArr = UtilMath.nsShortToByteArr(id);
		return idArr;
	}

}
