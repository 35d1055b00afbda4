/*
 * Converts between CmdBase objects and binary frames. getCmdByNetData first checks the 0xEEAA
 * marker. It then turns bytes 2 and 3 into a four-digit uppercase hex ID, has getCommand build the
 * matching Cmd_<ID> class by reflection, and hands that object the bytes after the 11-byte header.
 * getNetDatabyCmd goes the other way: it takes the ID from the class name and puts the header in
 * front of the object's body.
 */
package com.soldanix.sveye.command;

import com.soldanix.base.util.O;
import com.soldanix.base.util.UtilMath;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**创建指令对应的命令类以解析指令数据内容
 */
public class CmdFactory {
	/**要获取的类型，类型是父类的子类
	 * @param cmdName ： 对应的指令ID, 这里要保持与二进制命令一致
	 * @return  该指令对应的实现类
	 */
	public static CmdBase getCommand(String cmdName){
		CmdBase rt = null;
		@SuppressWarnings("rawtypes")
		Class myCls;
		try {
			// The ID must match the class name exactly, so "0105" loads Cmd_0105. The uppercase
			// output of byteToHexString is what lets names like Cmd_02AA resolve.
			String clsName = "com.soldanix.sveye.commandlib.Cmd_"+cmdName;
			myCls = Class.forName(clsName);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			// 这里认定为程序问题，所以直接返回了，实际上如果进入这里了，有可能是指令出错了，发送了无法解释的指令
			return rt;
		}
		Constructor<?> cons = null;
		try {
			// The class needs a public no-argument constructor; without one cons stays null and
			// the method returns null.
			cons = myCls.getConstructor();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if(cons!=null){
			try {
				rt = (CmdBase) (cons.newInstance());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return rt;
	}
	/**根据网络二进制指令数据生成命令对应的处理类
	 * @param netData
	 * @return
	 */
	public static CmdBase getCmdByNetData(byte[] netData){
		CmdBase rt = null;
		// Four bytes is the least that holds both the marker and the command ID.
		if (netData == null || netData.length < 4) {
			O.o("net data error!!! data too short");
			return rt;
		}
		// 若指令开头不是0xEEAA，表示指令错误；
		if (UtilMath.getShort(netData[0],netData[1]) != (short)0xEEAA) {
			O.o("net data error!!! don't have the 0xEEAA first");
			return rt;
		}
		String cmdID = byteToHexString(netData[2]) + byteToHexString(netData[3]);
		rt = getCommand(cmdID);
		// Only bytes from index 11 onward reach updateByData, so a 14-byte frame gives a 3-byte
		// body. A frame of 11 bytes or fewer returns the object without calling updateByData at
		// all.
		if(rt != null && netData.length>0x0b)
		{
			byte[] dataBody = new byte[netData.length-0x0b];
			for(int i=0;i<netData.length-0x0b;i++){
				dataBody[i] = netData[i+0x0b];
			}
			rt.updateByData(dataBody);
		}
		return rt;
	}
	public static String byteToHexString(byte b) {
		StringBuffer sb = new StringBuffer();
		char []arr = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
		// The mask stops sign extension: (byte)0xAA is -86, & 0xF0 gives 0xA0, and the shift gives
		// 10, so the result is "AA".
		int high = (b & 0xF0) >> 4;
		int low = b & 0x0F;
		sb.append(arr[high]);
		sb.append(arr[low]);
		return sb.toString();
	}
	/**根据命令实现类对比生成对应的可以发送的二进制指令数据
	 * @param cmd
	 * @return
	 */
	public static byte[] getNetDatabyCmd(CmdBase cmd)
	{
		String cmdName = cmd.getClass().getSimpleName();
		// Relies on names shaped Cmd_XXYY; each pair is read as an unsigned hex byte, 00–FF.
		byte cmdType = (byte) Integer.parseInt((cmdName.substring(4, 6)),16);
		byte cmdSubType = (byte) Integer.parseInt((cmdName.substring(6, 8)),16);
		byte[] dataBody = cmd.getNetData();
		int dataLength = 0;
		if (dataBody!=null) {
			dataLength =dataBody.length;
		}
		// A null body gives an 11-byte frame that is only a header. Bytes 8 to 10 are never
		// written and stay zero.
		byte[] netData = new byte[dataLength+0x0b];
		netData[0] = UtilMath.getByte((short)0xEEAA)[0];
		netData[1] = UtilMath.getByte((short)0xEEAA)[1];
		netData[2] = cmdType;
		netData[3] = cmdSubType;
		netData[4] = UtilMath.getByte(dataLength)[0];
		netData[5] = UtilMath.getByte(dataLength)[1];
		netData[6] = UtilMath.getByte(dataLength)[2];
		netData[7] = UtilMath.getByte(dataLength)[3];
		for(int i=0;i<dataLength;i++){
			netData[i+0x0b] = dataBody[i];
		}
		O.o(netData);
		return netData;
	}

}
