/*
 * Sends the app's protocol version string and records whether the device accepted it. The version
 * defaults to "1.5.1" unless setDetect replaces it.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

import java.io.UnsupportedEncodingException;

/**
 * <p>
 * Get Protocol Version<br>
 */
public class Cmd_0200 extends CmdBase {
	/**
	 * 协议版本 版本名称, String 10个字节
	 */
	private String protocolVersion = "1.5.1";

	public void setDetect(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	private boolean isSucceed;

	@Override
	public void updateByData(byte[] netdata) {
		// A first byte other than 1 leaves the flag as it was, which is false on a new instance.
		if (netdata[0] == 1) {
			isSucceed = true;
		}
	}

	@Override
	public byte[] getNetData() {
		// The field is a fixed 10 bytes of UTF-8. "1.5.1" fills 5 bytes followed by 5 zeros;
		// longer text is cut at 10 bytes.
		byte[] arrByte = new byte[10];
		try {
			byte[] data = protocolVersion.getBytes("UTF8");
			for (int i = 0; i < Math.min(data.length, 10); i++) {
				arrByte[i] = data[i];
			}
			return arrByte;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 设备是否接受了协议版本
	 * 
	 * @return
	 */
	public boolean isSucceed() {
		return isSucceed;
	}

}
