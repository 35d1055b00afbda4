package com.soldanix.sveye.commandlib;

import com.soldanix.base.util.O;
import com.soldanix.sveye.command.CmdBase;

import java.nio.charset.StandardCharsets;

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
		// Bytes 0–49 hold the SSID, 50–99 the password, each in UTF-8 as Cmd_0204 writes them and
		// ending at the first zero byte. The text appends to the current strings, so parse each
		// instance once.
		int ssidLength = 0;
		for(int i=0; i<50 && i<netdata.length; i++){
			if(netdata[i]==0)
				break;
			ssidLength++;
		}
		ssid += new String(netdata, 0, ssidLength, StandardCharsets.UTF_8);
		int pwdLength = 0;
		for(int i=0; i<50 && i+50<netdata.length; i++){
			if(netdata[i+50]==0)
				break;
			pwdLength++;
		}
		pwd += new String(netdata, 50, pwdLength, StandardCharsets.UTF_8);
	}

	@Override
	public byte[] getNetData() {
		return null;
	}

}
