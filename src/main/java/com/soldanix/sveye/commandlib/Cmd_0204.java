/*
 * Wi-Fi set command. It builds a 100-byte body with the SSID in bytes 0–49 and the password in
 * bytes 50–99, the layout Cmd_0203 parses back. Any reply body is ignored.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

import java.io.UnsupportedEncodingException;

/**
 * <p>
 * wifi set ssid and password<br>
 */
public class Cmd_0204 extends CmdBase {
	/**
	 * SSID byte 50
	 */
	private String ssid;
	/**
	 * 密码 byte 50
	 */
	private String pwd;

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	@Override
	public void updateByData(byte[] netdata) {

	}

	@Override
	public byte[] getNetData() {
		// Each UTF-8 string is cut at 50 bytes and padded with zeros. A 6-byte SSID leaves bytes
		// 6–49 zero, which Cmd_0203 treats as its end. Both setters must be called first, because
		// getBytes on a null field throws.
		byte[] arrByte = new byte[100];
		try {
			byte[] data = ssid.getBytes("UTF8");
			byte[] data1 = pwd.getBytes("UTF8");
			for (int i = 0; i < Math.min(data.length, 50); i++) {
				arrByte[i] = data[i];
			}
			for (int i = 0; i < Math.min(data1.length, 50); i++) {
				arrByte[i+50] = data1[i];
			}
			return arrByte;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

}
