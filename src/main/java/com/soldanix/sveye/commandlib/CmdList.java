package com.soldanix.sveye.commandlib;

/**
 *client 2 host
 */
public class CmdList {
	/**
	 * 开始录像
	 *<br> 单独一个socket连接请求必须要回复，
	 * 回复指令 CMD_RECORD_BEGIN即可；
	 * 
	 */
	public final static String CMD_RECORD_BEGIN = "0101";
	/**
	 * 停止录像
	 * 无数据域
	 * netData[0] 1:成功 2:失败
	 */
	public final static String CMD_RECORD_END = "0102";
	/**
	 * 拉近[zoom in]
	 * 无数据域
	 */
	public final static String CMD_ZOOM_IN = "0103";
	/**
	 * 拉远[zoom out]
	 * 无数据域
	 */
	public final static String CMD_ZOOM_OUT = "0104";
	/**
	 * 抓拍[capture]
	 * netData[0] 1:成功 2:失败
	 */
	public final static String CMD_CAPTURE = "0105";
	/**
	 * 开始正常录制
	* netData[0] 1:成功 2:失败     
	 * */
	public final static String CMD_CTL_RECORD_NORMAL_BEGIN = "0120";
	/**
	 * 开始紧急录制     
	* netData[0] 1:成功 2:失败     
	 * */
	public final static String CMD_CTL_RECORD_EMERGE_BEGIN = "0121";
	/**
	 * 停止紧急录制     
	* netData[0] 1:成功 2:失败     
	 * */
	public final static String CMD_CTL_RECORD_EMERGE_END = "0122";
	/**
	 * 校准开始     
	* netData[0] 1:成功 2:失败     
	 * */
	public final static String CMD_CAM_CALI_START = "0110";
	/**
	 * 校准完成     
	* netData[0] 1:成功 2:失败     
	 * */
	public final static String CMD_CAM_CALI_FINISH = "0111";
	/**
	 * 获取校准参数     
	* netData[0] 校准状态
	* */
	public final static String CMD_CAM_CALI_STATE = "0112";
	/**
	 * 开始/结束ADAS
	 * netData[0] 1:成功 2:失败
	 * */
	public final static String CMD_CAM_ADAS_SET_STATE = "0113";

	/**
	 * 车身协议版本号     
	* netData[0] 1:成功 2:失败     
	 * */
	public final static String CMD_CFG_TP_VER = "0200";
	/**
	 * 获取日期时间
	 * NULL
	 */
	public final static String CMD_CFG_DATETIME_LOAD = "0201";
	/**
	 * 设置日期时间
	 * void
	 */
	public final static String CMD_CFG_DATETIME_SAVE = "0202";
	/**
	 * SSID密码      
	 * NULL
	 */
	public final static String CMD_CFG_SSID_PWD_LOAD = "0203";
	/**
	 * SSID密码     
	 * netData[0] 1:成功 2:失败  
	 */
	public final static String CMD_CFG_SSID_PWD_SAVE = "0204";
	/**
	 * OSD设置    
	 * NULL
	 */
	public final static String CMD_CFG_OSD_LOAD = "0205";
	/**
	 * OSD设置
	 * netData[0] 1:成功 2:失败      
	 */
	public final static String CMD_CFG_OSD_SAVE = "0206";
	/**
	 * 语音提示设置     
	* NULL           
	 * */
	public final static String CMD_CFG_AUDIO_PLAY_LOAD = "0207";
	/**
	 * 语音提示设置     
	* netData[0] 1:成功 2:失败     
	 * */
	public final static String CMD_CFG_AUDIO_PLAY_SAVE = "0208";
	/**
	 * 录制设置     
	* NULL           
	 * */
	public final static String CMD_CFG_RECORD_LOAD = "0213";
	/**
	 * 录制设置     
	* netData[0] 1:成功 2:失败     
	 * */
	public final static String CMD_CFG_RECORD_SAVE = "0214";
	/**
	 * 紧急录制灵敏度设置     
	* netData[0] normal; 正常 
	* netData[1] high; 高 
	* netData[2] low; 低
	 * */
	public final static String CMD_CFG_EMERGE_LOAD = "0215";
	/**
	 * 紧急录制灵敏度设置     
	* netData[0] 1:成功 2:失败     
	 * */
	public final static String CMD_CFG_EMERGE_SAVE = "0216";
	/**
	 * 视频输出
	* NULL           
	 * */
	public final static String CMD_CFG_VIDEO_OUT_LOAD = "0219";
	/**
	 * 视频输出     
	* netData[0] 1:成功 2:失败     
	 * */
	public final static String CMD_CFG_VIDEO_OUT_SAVE = "0220";
	/**
	 * 外置模块配置参数
	* NULL           
	 * */
	public final static String CMD_CFG_PARAM_LOAD = "0221";
	/**
	 * 外置模块配置参数
	* netData[0] 1:成功 2:失败     
	 * */
	public final static String CMD_CFG_PARAM_SAVE = "0222";
	/**
	 * ADAS配置参数
	* NULL           
	 * */
	public final static String CMD_CFG_ADAS_LOAD = "0211";
	/**
	 * ADAS配置参数
	* netData[0] 1:成功 2:失败
	 */
	public final static String CMD_CFG_ADAS_SAVE = "0212";

	/**
	 * 相机位置和角度
	* NULL           
	 * */
	public final static String CMD_CFG_CAM_AXIS_LOAD = "0230";
	/**
	 * 相机位置和角度
	* netData[0] 1:成功 2:失败     
	 * */
	public final static String CMD_CFG_CAM_AXIS_SAVE = "0231";
	/**
	 * 相机机头额角度
	* NULL           
	 * */
	public final static String CMD_CFG_CAM_BOTTOM_LOAD = "0232";
	/**
	 * 相机机头额角度
	* netData[0] 1:成功 2:失败     
	 * */
	public final static String CMD_CFG_CAM_BOTTOM_SAVE ="0233";
	/**
	 * 车辆参数
	* NULL           
	 * */
	public final static String CMD_CFG_OBD_VEHICLE_LOAD = "0234";
	/**
	 * 车辆参数
	* netData[0] 1:成功 2:失败     
	 * */
	public final static String CMD_CFG_OBD_VEHICLE_SAVE = "0235";
	
	/**
	 * 重置设备
	* void           
	 * */
	public final static String CMD_CFG_DEV_RESTORE = "02AA";
	
	/**
	 * 文件查询
	* struct FILETIME {
	*	uint dwLowDateTime;
	*	uint dwHighDateTime;
	*};
	*
	* struct ITEM
	*{
	*	char szFileName[256];
	*	uchar eFileAttribute; // 0- record file,  1- capture file, 2 - normal file
	*	int fileSize ;//字节
	*	FILETIME fileTime;
	*};
	* struct LIST
	*{
	*	uint nFileNum;
	*	ITEM[nFileNum];
	*};                    
	 * */
	public final static String CMD_FILE_LIST = "0301";
	/**
	 * 查询图片或录像
	* NULL           
	 * */
	public final static String CMD_FILE_IMAGE = "0302";
	/**
	 * 文件下载
	* void
	 * */
	public final static String CMD_FILE_DOWNLOAD = "0303";
	/**
	 * 删除文件
	* netData[0] 1:成功 2:失败             
	 * */
	public final static String CMD_FILE_DELETE = "0304";
	/**
	 * 格式化硬盘
	* netData[0] 1:成功 2:失败             
	 * */
	public final static String CMD_FORMATTING = "0402";
	/**
	 * 系统状态更新
	* void             
	 * */
	public final static String CMD_UPDATE_STATUS = "0401";
	/**心跳包
	 * 设备同时返回ssid和密码，msg_body: ssid+密码（50字节+50字节）
	 * 
	 * */
	public final static String CMD_HEARTBEAT = "0403";
	/**升级协议
	 * 
	 */
	public final static String CMD_UPGRADE = "0404";
	/**查询设备系统版本
	 * return
	 * char version[128];
     * char config[128];
	 */
	public final static String CMD_VERSION = "0500";
}
