/*
 * Shows a loading dialog with optional text. The Dialog is created in the constructor, while
 * builder() inflates the content view and must come before setContent. Two timer variants close it
 * later: after ten seconds it also calls Device.instance().heartbeatActivity(), and after five
 * seconds it shows a given connected dialog instead.
 */
package com.soldanix.sveye.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvitec.mn6000.R;
import com.soldanix.sveye.Device;

public class ProgressDelayed {
	private Context context;
	private Dialog dialog;
	private TextView contentText;


	public ProgressDelayed(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.LodingDialog);
	}

	public ProgressDelayed builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.layout_progressbar, null);
		// 获取自定义Dialog布局中的控件
		contentText=(TextView) view.findViewById(R.id.progress_content);
		
		// 设置Dialog布局
        dialog.setContentView(view);
		return this;
	}

	public ProgressDelayed setContent(String content){
		// A null content leaves the text view's visibility and text as the layout defines them.
		if(content!=null){
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(content);
		}
		return this;
	}

	/**
	 * The 10-second timer starts at this call. When it fires, the dialog closes and
	 * Device.instance().heartbeatActivity() runs, even if the dialog was closed earlier.
	 */
	public ProgressDelayed setDelayed(boolean isDelayed) {
		if (isDelayed) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
                    dialog.dismiss();
                    Device.instance().heartbeatActivity();
				}
			}, 10000);
		}
		return this;
	}

	/**
	 * The five-second timer starts at this call. dialogConnected must already have run builder(),
	 * since its show() uses its Dialog, and it is shown even if this dialog was dismissed earlier.
	 */
	public ProgressDelayed setDelayed(boolean isDelayed,final AlertDialogConnected dialogConnected) {

		if (isDelayed) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
                    dialog.dismiss();
					dialogConnected.show();
				}
			}, 5000);
		}
		return this;
	}
	
	public ProgressDelayed setCancelable(boolean cancel){
        dialog.setCancelable(cancel);
		return this;
	}

	public ProgressDelayed setCanceledOnTouchOutside(boolean cancel){
        dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}
	public ProgressDelayed dismiss(){
        dialog.dismiss();
		return this;
	}
	public void show() {
        dialog.show();
	}

	public Dialog getDialog(){
		return dialog;
	}
}
