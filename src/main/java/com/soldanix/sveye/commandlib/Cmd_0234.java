/*
 * Reads the vehicle model setting from bytes 2 and 3 of the reply; the request has no payload.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.base.util.UtilMath;
import com.soldanix.sveye.command.CmdBase;

/*
 * 获取车辆型号配置参数
 */
public class Cmd_0234 extends CmdBase
{

	private int obd_vehicle;
	
	

	
	public int getObdVehicle()
	{
		return obd_vehicle;
	}


	@Override
	public void updateByData(byte[] netdata) 
	{
		// When bytes 2 and 3 are both -1, the model is reported as -1. Otherwise only byte 2 is
		// used, converted by UtilMath.getInt, and byte 3 is ignored.
		if(netdata[2] == netdata[3] && netdata[2] == -1)
			obd_vehicle = -1;
		else
			obd_vehicle = UtilMath.getInt(netdata[2]);
	}

	@Override
	public byte[] getNetData() 
	{
		return null;
	}

}
