package com.soldanix.sveye.constant;

/**
 * 常量
 * 
 */
public class Constant {

	/** 视频参数配置完成消息 */
	public static final String ACTION_VIDEO = "com.soldanix.sveye.constant.action_video";
	/** 资料共享参数配置完成消息 */
	public static final String ACTION_DOC = "com.soldanix.sveye.constant.action_doc";
	/** 系统设置参数配置完成消息 */
	public static final String ACTION_SETTING = "com.soldanix.sveye.constant.action_setting";
	/** 帮助中心参数配置完成消息 */
	public static final String ACTION_HELPER = "com.soldanix.sveye.constant.action_helper";
	/** 文件列表图片参数配置完成消息 */
	public static final String ACTION_FILE_PICTURE = "com.soldanix.sveye.constant.action_file_picture";
	/** 文件列表视频参数配置完成消息 */
	public static final String ACTION_FILE_VIDEO = "com.soldanix.sveye.constant.action_file_video";
	
}
