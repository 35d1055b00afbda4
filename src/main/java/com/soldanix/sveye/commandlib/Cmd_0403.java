/*
 * Turns a layout resource ID into a screen code (0 live view, 1 documents, 2 settings, 3 help) and
 * sends it as a single byte.
 */
package com.soldanix.sveye.commandlib;

import com.zalvitec.mn6000.R;

/**
 * 界面切换
 * 
 * 应用层要求设备切换界面
 * 
 */
public class Cmd_0403 extends CmdMsg {

	// 当前所处界面：0，实时显示 1，资料共享 2，系统设置 3，帮助中心
	public void setActivity(int radioId) {
		// A layout ID that matches no case leaves the inherited activityId unchanged, so the
		// previous screen code is sent again.
		switch (radioId) {
		case R.layout.activity_doc_tab:// 资料
			activityId = 1;
			break;
		case R.layout.activity_setting:// 设置
			activityId = 2;
			break;
		case R.layout.activity_helper:// 帮助
			activityId = 3;
			break;
		case R.layout.activity_video_second:// 实时
			activityId = 0;
			break;
		}
	}

	@Override
	public byte[] getNetData() {
		return new byte[] { activityId };
	}
}
