/*
 * Application subclass that publishes itself through a static accessor, shows one custom-layout
 * toast at a time, and builds the connection and emergency alert dialogs. onCreate must run before
 * getApp returns anything but null. It installs a process-wide crash handler, creates the working
 * folders named in Config, and hands this context to the OwlEye singleton.
 */
package com.soldanix.base.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvitec.mn6000.R;
import com.soldanix.sveye.Config;
import com.soldanix.sveye.OwlEye;
import com.soldanix.sveye.dialog.AlertDialogConnected;

import java.io.File;

import org.videolan.vlc.VLCApplication;

public class BaseApplication extends VLCApplication implements
		Thread.UncaughtExceptionHandler {
	/**
	 * Set in onCreate; null until then.
	 */
	private static BaseApplication application;
	/**
	 * Last toast shown, kept so the next call can cancel it; guarded by the lock on this object.
	 */
	private Toast toast;

	public static BaseApplication getApp() {
		return application;
	}

	public void showBreak() {
		showToast(getResources().getString(R.string.connect_break));
	}
	/**
	 * Synchronized so two threads cannot cancel and replace the stored toast at the same time; the
	 * previous toast is cancelled before the new view is shown.
	 */
	public synchronized void showToast(String text) {
		if (toast!=null) {
			toast.cancel();
		}
		toast = new Toast(this);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.toast_view, null);
		TextView textView = (TextView) layout.findViewById(R.id.toast_text);
		textView.setText(text);
		toast.setView(layout);
		toast.show();
	}

	public void setConnectedDialog(){
		AlertDialogConnected alertDialog = new AlertDialogConnected(getAppContext());
		alertDialog.builder();
		alertDialog.setTitle(getResources().getString(R.string.invalid_prompt));
		alertDialog.setContent(getResources().getString(R.string.more_than_one_phone));
		alertDialog.setDelayed(true);
		alertDialog.setCancelOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		}).show();

	}
	public void setEmergencyDialog(String contentString){
		AlertDialogConnected alertDialog = new AlertDialogConnected(getAppContext());
		alertDialog.builder();
		alertDialog.setTitle(getResources().getString(R.string.reminder));
		alertDialog.setContent(contentString);
		alertDialog.setDelayed(true);
		alertDialog.setCancelOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		}).show();

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before anything else so getApp is usable from the steps below.
		application = this;

		// 捕获未处理的异常，打印后结束进程

		Thread.setDefaultUncaughtExceptionHandler(this);

		// 创建文件夹
		File fileDir = new File(Config.FILE_DIR);
		// mkdirs also creates missing parent folders; its result is not checked.
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

		File imgDir = new File(Config.IMAGES_DIR);
		if (!imgDir.exists()) {
			imgDir.mkdirs();
		}
		File objDir = new File(Config.OBJ_DIR);
		if (!objDir.exists()) {
			objDir.mkdirs();
		}
		File pictureDir = new File(Config.PICTURE_DIR);
		if (!pictureDir.exists()) {
			pictureDir.mkdirs();
		}

		// 初始化Owleye SDK
		OwlEye owleye = OwlEye.getInstance();
		owleye.setContext(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The previous default handler is not chained, so an uncaught exception on any thread
		// without its own handler ends here, and the process is killed once the trace is printed.
		ex.printStackTrace();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
