/*
 * Decodes the hardware and firmware version strings and their build times from a reply made of
 * four fixed 10-byte fields at offsets 0, 10, 20 and 30. The reply must therefore hold at least 40
 * bytes. It logs the four values and sends no payload.
 */
package com.soldanix.sveye.commandlib;

import android.util.Log;

import com.soldanix.base.util.UtilOther;
import com.soldanix.sveye.command.CmdBase;

/**
 * 获取硬件版本号和固件版本号
 */
public class Cmd_0500 extends CmdBase {
	private String hwVersion;
	private String hwVersionTime;
	private String fwVersion;
	private String fwVersionTime;

	public String getHwVersion() {
		return hwVersion;
	}

	public String getHwVersionTime() {
		return hwVersionTime;
	}

	public String getFwVersion() {
		return fwVersion;
	}

	public String getFwVersionTime() {
		return fwVersionTime;
	}

	@Override
	public void updateByData(byte[] netdata) {
		hwVersion = getString(netdata, 0);
		hwVersionTime = getString(netdata, 10);
		fwVersion = getString(netdata, 20);
		fwVersionTime = getString(netdata, 30);
		Log.e("列表", "hwVersion:" + hwVersion + "|hwVersionTime:" + hwVersionTime + "|fwVersion:"
				+ fwVersion + "|fwVersionTime:" + fwVersionTime);
	}

	/**
	 * Copies 10 bytes starting at index, so bytes must reach index+10 or arraycopy throws. The
	 * text is then cut to the length UtilOther.getCharLength returns, decoded with the default
	 * charset, and trimmed.
	 */
	public String getString(byte[] bytes, int index) {
		byte[] strBytes = new byte[10];
		System.arraycopy(bytes, index, strBytes, 0, 10);
		int length = UtilOther.getCharLength(strBytes);
		return new String(strBytes, 0, length).trim();
	}

	@Override
	public byte[] getNetData() {
		return null;
	}

}
