package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/**
 * <p>
 * Record begin<br>
 */
public class Cmd_0101 extends CmdBase {

	/*
	 * 1:Recording 2：no recording
	 */
	byte[] bytes;

	@Override
	public void updateByData(byte[] netdata) {
		bytes = netdata;
	}

	@Override
	public byte[] getNetData() {
		return null;
	}

	/**
	 * 是否录制成功，
	 * 也就是测试设备信息时数据返回情况
	 * 
	 * @return
	 */
	public boolean isRecord() {
		// Only 1 means recording; null data from a header-only reply reads as false.
		return bytes != null && (1 == bytes[0]);
	}

}
