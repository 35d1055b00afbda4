/*
 * Sends the vehicle model value as four bytes taken from UtilMath.getByte, and records whether the
 * reply reports success.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.base.util.UtilMath;
import com.soldanix.sveye.command.CmdBase;

/*
 * 设置车辆型号配置参数
 */
public class Cmd_0235 extends CmdBase 
{

	private int obd_vehicle;
	
	
	
	
	public void setObdVehicle(int obd_vehicle)
	{
		this.obd_vehicle = obd_vehicle;
	}

	
	private boolean isSucceed;
	@Override
	public void updateByData(byte[] netdata) 
	{
		// Unlike most set commands here, a reply byte other than 1 sets the flag back to false, so
		// it always reflects the latest reply.
		if(netdata[0] == 1)//上传成功
			isSucceed = true;
		else
			isSucceed = false;
	}

	@Override
	public byte[] getNetData() 
	{
		byte[] netData = new byte[4];
		
		// Elements 0 and 1 go to bytes 0 and 1, but element 2 goes to byte 3 and element 3 to byte
		// 2, so the last two bytes are swapped relative to getByte's order.
		netData[0] = UtilMath.getByte(obd_vehicle)[0];
		netData[1] = UtilMath.getByte(obd_vehicle)[1];
		netData[3] = UtilMath.getByte(obd_vehicle)[2];
		netData[2] = UtilMath.getByte(obd_vehicle)[3];
		
		return netData;
	}
	
	public boolean isSucceed()
	{
		return isSucceed;
	}

}
