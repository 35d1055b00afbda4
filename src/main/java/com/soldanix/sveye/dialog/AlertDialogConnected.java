/*
 * Wraps a centered confirmation dialog with title, content, confirm and cancel texts in a chained
 * builder. builder() must run before any other method because it inflates the views and creates
 * the Dialog. Text setters ignore null, which keeps the layout's own text. Both click handlers run
 * the caller's listener and then close the dialog, and an optional timer closes it after three
 * seconds.
 */
package com.soldanix.sveye.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvitec.mn6000.R;

public class AlertDialogConnected {
	private Context context;
	private Dialog dialog;
	private TextView yesText;
	private TextView txt_cancel;
	private ImageView img_line;
	private Display display;

	private TextView titleText;
	private TextView contentText;

	public AlertDialogConnected(Context context) {
		this.context = context;
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
	}

	/**
	 * The confirm text view is looked up by the btn_neg id of the dialog_connected layout.
	 */
	public AlertDialogConnected builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_connected, null);
		// 获取自定义Dialog布局中的控件
		yesText = (TextView) view.findViewById(R.id.btn_neg);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		img_line = (ImageView) view.findViewById(R.id.img_line);
		titleText=(TextView) view.findViewById(R.id.dialog_titile);
		contentText=(TextView) view.findViewById(R.id.dialog_content);
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        //调整dialog位置
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
		return this;
	}

	public AlertDialogConnected setTitle(String title){
		if(title!=null){
			titleText.setText(title);
		}
		return this;
	}
	public AlertDialogConnected setContent(String title){
		if(title!=null){
			contentText.setText(title);
		}
		return this;
	}

	public AlertDialogConnected setYes(String title){
		if(title!=null){
			yesText.setText(title);
		}
		return this;
	}

	public  AlertDialogConnected setCancel(String title){
		if(title!=null){
			txt_cancel.setText(title);
		}
		return this;
	}


	/**
	 * The 3000 ms timer starts at this call, not at show(), so calling it early shortens the time
	 * the dialog stays on screen. The dismiss runs even if the dialog is already closed. new
	 * Handler() binds to the calling thread's Looper, so this call must come from such a thread,
	 * normally the UI thread.
	 */
	public AlertDialogConnected setDelayed(boolean isDelayed) {
		if (isDelayed) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
                    dialog.dismiss();
				}
			}, 3000);
		}
		return this;
	}
	
	/**
	 * Makes the confirm text and the divider visible and wires the confirm click; the listener
	 * runs before the dialog closes.
	 */
	public AlertDialogConnected setOnclick(final View.OnClickListener listener){
		img_line.setVisibility(View.VISIBLE);
        yesText.setVisibility(View.VISIBLE);
        yesText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClick(v);
                dialog.dismiss();
				
			}
		});
		return this;
	}
	
	/**
	 * Only wires the cancel click and changes no visibility. The listener runs first and the
	 * dialog then closes.
	 */
	public AlertDialogConnected setCancelOnclick(final View.OnClickListener listener){
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClick(v);
                dialog.dismiss();
				
			}
		});
		return this;
	}

	public AlertDialogConnected setCancelable(boolean cancel){
        dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialogConnected setCanceledOnTouchOutside(boolean cancel){
        dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}
	public AlertDialogConnected dismiss(){
        dialog.dismiss();
		return this;
	}
	public void show() {
		// The system alert window type lets the dialog appear above other windows without an
		// activity in front; on Android this needs the overlay permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
	}

	public Dialog getDialog(){
		return dialog;
	}
}
