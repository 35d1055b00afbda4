/*
 * Base class for queued downloads. startDownload sets the start flag, runs the subclass's
 * downloading and posts a timeout that calls downloaded(false) after OUT_TIME milliseconds.
 * ThreadQueue reads the start flag to decide what to launch.
 */
package com.soldanix.datacenter;

import android.os.Handler;
import android.os.Message;

public abstract class Downloader {
	private Object symbol;
	private boolean start = false;//是否已经开始下载
	protected int count = 0;
	protected final int OUT_TIME = 2000;
	public void setSymbol(Object obj) {
		symbol = obj;
	}
	
	/**
	 * 开始下载
	 */
	public void startDownload(){
		start = true;
		downloading();
		// This message is posted on every start and nothing here removes it, so downloaded(false)
		// also runs after a result has arrived.
		handler.sendEmptyMessageDelayed(0, OUT_TIME);
	}
	
	public Object getSymbol() {
		return symbol;
	}

	public boolean getStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 正在下载
	 */
	public abstract void downloading();

	/**
	 * 下载完成
	 * @param suc 是否成功
	 */
	public abstract void downloaded(boolean suc);
	/**
	 * The no-arg Handler uses the Looper of the thread that constructs the Downloader.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			downloaded(false);
		}
	};
}
