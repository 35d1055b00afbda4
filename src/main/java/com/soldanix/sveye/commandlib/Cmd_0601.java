/*
 * Keeps the raw power-on recording status reply. isRecord is true only once data has arrived and
 * its first byte is 1; an empty array throws.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.sveye.command.CmdBase;

/**
 * 上电发送录像状态
 */
public class Cmd_0601 extends CmdBase {
    byte[] bytes;

    @Override
    public void updateByData(byte[] netdata) {
        bytes = netdata;
    }

    @Override
    public byte[] getNetData() {
        return null;
    }

    public boolean isRecord() {
        return bytes != null && 1 == bytes[0];
    }
}
