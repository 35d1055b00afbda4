package com.soldanix.sveye.command;

/**
 * 一个回传报文类型的基类，用于实现把报文字节码解析成类的对象
 */
public abstract class CmdBase {
	/**由子类实现该数据的实现过程
	 * @param netdata 去掉报文头之后的数据域
	 */
	public abstract void updateByData(byte[] netdata);
	/**
	 * 序列化子类对象为二进制数据域，报文头由 CmdFactory 添加
	 * 
	 * @see CmdBase#updateByData(byte[])
	 * @return 数据域，没有数据时为 null
	 */
	public abstract byte[] getNetData();
}
