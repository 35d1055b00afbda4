/*
 * Reply to a date-time read. It parses six 2-byte values, year, month, day, hour, minute and
 * seconds, in that order using UtilMath.getShort, and sends no request body. getDetect returns the
 * seconds.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.base.util.UtilMath;
import com.soldanix.sveye.command.CmdBase;

/**
 * <p>
 * Time<br>
 */
public class Cmd_0201 extends CmdBase {
	private short year; // 年
	private short month;// 月
	private short day; // 日
	private short hour;// 时
	private short minute; // 分
	private short seconds; // 秒

	public short getHour() {
		return hour;
	}

	public short getYear() {
		return year;
	}

	public short getMonth() {
		return month;
	}

	public short getDay() {
		return day;
	}

	public short getMinute() {
		return minute;
	}

	public short getDetect() {
		return seconds;
	}

	@Override
	public void updateByData(byte[] netdata) {
		// A null body, or one shorter than 12 bytes, leaves every field unchanged, which is 0 on a
		// new instance.
		if (netdata == null || netdata.length < 12) {
			return;
		}
		// Each field takes two adjacent bytes, so seconds sits at bytes 10 and 11.
		year = UtilMath.getShort(netdata[0], netdata[1]);
		month = UtilMath.getShort(netdata[2], netdata[3]);
		day = UtilMath.getShort(netdata[4], netdata[5]);
		hour = UtilMath.getShort(netdata[6], netdata[7]);
		minute = UtilMath.getShort(netdata[8], netdata[9]);
		seconds = UtilMath.getShort(netdata[10], netdata[11]);
	}

	@Override
	public byte[] getNetData() {
		return null;
	}

}
