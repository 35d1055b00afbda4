package com.soldanix.sveye.commandlib;

import com.soldanix.base.util.O;
import com.soldanix.base.util.UtilMath;
import com.soldanix.sveye.command.CmdBase;

/**
 * <p>
 * wifi get ssid and pwd<br>
 */
public class Cmd_0203 extends CmdBase {
	/**
	 * SSID byte 50
	 */
	private String ssid = "";
	/**
	 * 密码 byte 50
	 */
	private String pwd = "";

	public String getSsid() {
		return ssid;
	}

	public String getPwd() {
		return pwd;
	}

	@Override
	public void updateByData(byte[] netdata) {
		// A wrong length is only logged; parsing continues on whatever bytes exist.
		if(netdata.length!=100){
			O.o("error ssid data from SVEye device");
		}
		// Bytes 0–49 hold the SSID, 50–99 the password, each ending at the first zero byte.
		// Characters append to the current strings, so parse each instance once.
		for(int i=0; i<50 && i<netdata.length; i++){
			if(netdata[i]==0)
				break;
			char c = (char)UtilMath.getInt(netdata[i]);
			ssid+=c;
		}
		for(int i=0; i<50 && i+50<netdata.length; i++){
			if(netdata[i+50]==0)
				break;
			char c = (char)UtilMath.getInt(netdata[i+50]);
			pwd+=c;
		}
	}

	@Override
	public byte[] getNetData() {
		return null;
	}

}
