/*
 * Builds a centered dialog through a chained builder, with a brand selector and a car-level
 * selector, each a header that drops down a list, plus up to two buttons. builder() must run first
 * because it inflates the views and creates the Dialog that every other method touches. The
 * flagged setters only record which parts were asked for, and show() turns those flags into
 * visibility and button backgrounds through setLayout. Tapping a header opens its list and closes
 * the other one; picking an item collapses the list, updates the header text and turns the arrow
 * back down.
 */
package com.soldanix.sveye.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvitec.mn6000.R;

public class AlertDialogCarLevel {
	private Context context;
	private Dialog dialog;
	private RelativeLayout lLayout_bg;
	private TextView brand_title;
	private TextView type_title;
	private ListView typeListView;
	private ListView brandListView;
	private Button btn_pos;
	private Button btn_neg;
	private ImageView img_line;
	private Display display;
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;
	private ImageView typeImg;
	private ImageView brandImg;
	private LinearLayout brandLinear,typeLinear;

	public AlertDialogCarLevel(Context context) {
		this.context = context;
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
	}

	/**
	 * Hides the titles, lists, buttons and divider, so only the parts flagged later are made
	 * visible by setLayout. If any other method is called before this one, it fails on null views
	 * or a null dialog.
	 */
	public AlertDialogCarLevel builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		// 获取自定义Dialog布局中的控件
		lLayout_bg = (RelativeLayout) view.findViewById(R.id.lLayout_bg);
		brand_title = (TextView) view.findViewById(R.id.brand_title);
		brand_title.setVisibility(View.GONE);
        brandListView = (ListView) view.findViewById(R.id.brand_listview);
        brandListView.setVisibility(View.GONE);
		type_title = (TextView) view.findViewById(R.id.type_title);
		type_title.setVisibility(View.GONE);
		typeListView = (ListView) view.findViewById(R.id.type_listview);
		typeListView.setVisibility(View.GONE);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);
		img_line = (ImageView) view.findViewById(R.id.img_line);
		img_line.setVisibility(View.GONE);
		typeImg = (ImageView) view.findViewById(R.id.type_img);
        brandImg = (ImageView) view.findViewById(R.id.brand_img);
        brandLinear = (LinearLayout) view.findViewById(R.id.brand_linear);
        typeLinear = (LinearLayout) view.findViewById(R.id.type_linear);
        // 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        //调整dialog位置
        Window dialogWindow = dialog.getWindow();
        // Centers the window with zero x and y offsets, so the dialog sits in the middle of the
        // screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
		return this;
	}

	/**
	 * Changes only the text and leaves showTitle false. If no flagged setTitle or setMsg is called
	 * either, setLayout replaces this text with its default prompt.
	 */
	public AlertDialogCarLevel setTitle(String title) {
        brand_title.setText(title);
		return this;
	}
	
	/**
	 * Flags the brand header for display, and an empty title falls back to a default label. A
	 * click on the header row runs the caller's listener first, then opens the brand list and
	 * turns the arrow up; a null listener throws at click time.
	 */
	public AlertDialogCarLevel setTitle(String title, final View.OnClickListener listener) {
		showTitle = true;
		if ("".equals(title)) {
            brand_title.setText("标题");
		} else {
            brand_title.setText(title);
		}
        brandLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                showBrandListView();
                brandImg.setBackgroundResource(R.drawable.indicator_up);
            }
        });

		return this;
	}

	/**
	 * Changes only the level header text; showMsg stays false, so setLayout keeps that header
	 * hidden.
	 */
	public AlertDialogCarLevel setMsg(String msg) {
        type_title.setText(msg);
		return this;
	}
	
	/**
	 * Flags the level header for display, with a default label for empty text. A header click runs
	 * the listener, then opens the level list in place of the brand list.
	 */
	public AlertDialogCarLevel setMsg(String msg, final View.OnClickListener listener) {
		showMsg = true;
		if ("".equals(msg)) {
            type_title.setText("内容");
		} else {
            type_title.setText(msg);
		}
        typeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                showTypeListView();
                typeImg.setBackgroundResource(R.drawable.indicator_up);
            }
        });


		return this;
	}

	public AlertDialogCarLevel setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialogCarLevel setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * After the caller's listener runs, the list collapses and the header text is set by position,
	 * not by strList. Position 0 gives the A-class label, 1 the B-class label and any other
	 * position SUV; for example, picking index 2 of a three-entry list shows SUV whatever
	 * strList[2] holds.
	 */
	public AlertDialogCarLevel setTypeListView(Context context, final String[] strList, final AdapterView.OnItemClickListener itemClickListener) {
		typeListView.setAdapter(new ArrayAdapter<>(context, R.layout.listview_view, R.id.listview_text, strList));
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClickListener.onItemClick(parent, view, position, id);
                typeListView.setVisibility(View.GONE);
                typeImg.setBackgroundResource(R.drawable.indicator_down);
                if (position == 0){
                    type_title.setText("A级车");
                } else if (position == 1){
                    type_title.setText("B级车");
                } else {
                    type_title.setText("SUV");
                }

            }
        });
		return this;
	}

	/**
	 * Unlike the level list, the brand header shows the picked strList entry itself, e.g. position
	 * 1 shows strList[1].
	 */
	public AlertDialogCarLevel setBrandListView(Context context, final String[] strList, final AdapterView.OnItemClickListener itemClickListener) {
        brandListView.setAdapter(new ArrayAdapter<>(context, R.layout.listview_view, R.id.listview_text, strList));
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClickListener.onItemClick(parent, view, position, id);
                brandListView.setVisibility(View.GONE);
                brand_title.setText(strList[position]);
                brandImg.setBackgroundResource(R.drawable.indicator_down);
            }
        });
		return this;
	}

	/**
	 * The positive button does not close the dialog by itself; the listener has to call dismiss()
	 * if the dialog should close.
	 */
	public AlertDialogCarLevel setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		if ("".equals(text)) {
            btn_pos.setText("确定");
		} else {
            btn_pos.setText(text);
		}
        btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
		return this;
	}

	public AlertDialogCarLevel dismiss(){
        dialog.dismiss();
		return this;
	}
	/**
	 * The negative button runs the listener and then always dismisses the dialog.
	 */
	public AlertDialogCarLevel setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		if ("".equals(text)) {
            btn_neg.setText("取消");
		} else {
            btn_neg.setText(text);
		}
        btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
                dialog.dismiss();
			}
		});
		return this;
	}
    /**
     * Keeps at most one drop-down list visible at a time.
     */
    private void showTypeListView(){
        typeListView.setVisibility(View.VISIBLE);
        brandListView.setVisibility(View.GONE);
    }
    private void showBrandListView(){
        brandListView.setVisibility(View.VISIBLE);
        typeListView.setVisibility(View.GONE);
    }
	/**
	 * When neither header is flagged, the brand header shows a default prompt. The button flags
	 * pick one of four layouts: none, both, positive only, negative only.
	 */
	private void setLayout() {
		if (!showTitle && !showMsg) {
            brand_title.setText("提示");
            brand_title.setVisibility(View.VISIBLE);
		}
		

		if (showTitle) {
            brand_title.setVisibility(View.VISIBLE);
		}
		

		if (showMsg) {
            type_title.setVisibility(View.VISIBLE);
		}

		// With no button requested, a default confirm button appears whose only action is to
		// dismiss.
		if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    dialog.dismiss();
				}
			});
		}

		// Both buttons get the left and right backgrounds, and the divider between them is shown.
		if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
		}
		
		if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		
		if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}
	
	/**
	 * setLayout runs on each show, so flags set since the last show take effect. It only ever
	 * makes views visible and never hides them again.
	 */
	public void show() {
		setLayout();
        dialog.show();
	}
}
