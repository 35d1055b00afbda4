/*
 * Outgoing message that carries no payload, so getNetData returns null instead of bytes.
 */
package com.soldanix.sveye.commandlib;

/**
 * 设置 Wi-Fi的传递
 * 
 * 本条数据指令无有效数据
 */
public class Cmd_0401 extends CmdMsg {

	@Override
	public byte[] getNetData() {
		return null;
	}

}
