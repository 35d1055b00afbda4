package com.soldanix.sveye.commandlib;

import com.soldanix.base.util.UtilMath;
import com.soldanix.sveye.command.CmdBase;

/**
 * 视频录制
 * 
 */
public class Cmd_0304 extends CmdBase {

	private boolean error;
	private int id;
	
	/**
	 * 录制是否出错
	 * 
	 * @return
	 */
	public boolean isError() {
		return error;
	}

	/**
	 * 录制文件ID
	 * 
	 * @return
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public void updateByData(byte[] netdata) {
		// Needs at least three bytes: the first two are passed to UtilMath.bigEndianInt as the
		// file ID, and index 2 is the status byte.
		byte[] idArr = new byte[2];
		System.arraycopy(netdata, 0, idArr, 0, 2);
		this.id = UtilMath.bigEndianInt(idArr);

		// A status of 0 clears the flag; any other status sets it.
		if(netdata[2] == 0){
			error = false;
		}else{
			error = true;
		}
	}

	@Override
	public byte[] getNetData() {
		return UtilMath.nsShortToByteArr(id);
	}

}
