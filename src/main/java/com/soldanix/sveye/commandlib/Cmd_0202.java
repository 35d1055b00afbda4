/*
 * Date-time set command. The setters fill six shorts, and getNetData writes each one as two bytes
 * via UtilMath.getByte, in the same year-to-seconds order Cmd_0201 reads. A reply whose first byte
 * is 1 means the device accepted the time.
 */
package com.soldanix.sveye.commandlib;

import com.soldanix.base.util.UtilMath;
import com.soldanix.sveye.command.CmdBase;

/**
 * <p>
 * Time<br>
 */
public class Cmd_0202 extends CmdBase {
	private short year; // 年
	private short month;// 月
	private short day; // 日
	private short hour;// 时
	private short minute; // 分
	private short seconds; // 秒

	public void setHour(short hour) {
		this.hour = hour;
	}

	public void setYear(short year) {
		this.year = year;
	}

	public void setMonth(short month) {
		this.month = month;
	}

	public void setDay(short day) {
		this.day = day;
	}

	public void setMinute(short minute) {
		this.minute = minute;
	}

	/**
	 * setDetect sets the seconds field.
	 */
	public void setDetect(short seconds) {
		this.seconds = seconds;
	}

	private boolean isSucceed;

	@Override
	public void updateByData(byte[] netdata) {
		// Only netdata[0] is read; CmdFactory calls this only with a non-empty body.
		if (netdata[0] == 1) {
			isSucceed = true;
		} else {
			isSucceed = false;
		}
	}

	@Override
	public byte[] getNetData() {
		// The body is always 12 bytes. A field whose setter was never called is sent as the short
		// 0.
		return new byte[] {
				UtilMath.getByte(year)[0],
				UtilMath.getByte(year)[1],
				UtilMath.getByte(month)[0],
				UtilMath.getByte(month)[1],
				UtilMath.getByte(day)[0],
				UtilMath.getByte(day)[1],
				UtilMath.getByte(hour)[0],
				UtilMath.getByte(hour)[1],
				UtilMath.getByte(minute)[0],
				UtilMath.getByte(minute)[1],
				UtilMath.getByte(seconds)[0],
				UtilMath.getByte(seconds)[1]
		};
	}

	/**
	 * 是否设置成功
	 * 
	 * @return
	 */
	public boolean isSucceed() {
		return isSucceed;
	}

}
