/*
 * Hosts the document screen as a tab container with a video list tab and a picture list tab, each
 * a child activity, plus a custom bottom bar whose two labels switch tabs and swap their
 * highlighted backgrounds. On resume it tells the shared Device which layout is in front and asks
 * for the file list unless a download is running. A device listener saves the reported SSID and
 * records the matching configured network id in OwlEye. Back and the title-bar back button both
 * broadcast ACTION_VIDEO rather than finishing.
 */
package com.soldanix.sveye.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalvitec.mn6000.R;
import com.soldanix.sveye.Device;
import com.soldanix.sveye.OwlEye;
import com.soldanix.sveye.constant.Constant;

import java.util.List;

public class DocActivity extends TabActivity {
	private LinearLayout backOnClick;
	private TextView textTitle;
	private TextView backTitle;
	private TextView editorTitle;
	private TextView videoText;
	private TextView pictureText;
	private TabHost tabHost;
	private String VIDEO_LIST_TAG = "fileVideoList";
	private String PICTURE_LIST_TAG = "filePictureList";
	private Device.OnDeviceListener onDeviceListener = new Device.OnDeviceListener() {
		@Override
		public void getSsidAndPassword(String ssid, String password) {
			SharedPreferences preferences = getSharedPreferences("SSID_PWD", Context.MODE_PRIVATE);
			preferences.edit().putString("ssid", ssid).commit();
			WifiManager wifiManager;
			wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			// getConfiguredNetworks can return null, for example while Wi-Fi is off, hence the
			// guard before the loop.
			List<WifiConfiguration> wifiList = wifiManager.getConfiguredNetworks();
			if (wifiList != null)
			for (WifiConfiguration wifi : wifiList) {
				// Configured networks keep the SSID wrapped in double quotes, so the plain name is
				// quoted before comparing; if several entries match, the last one's id is kept.
				if (("\"" + ssid + "\"").equals(wifi.SSID)) {
					OwlEye owlEye = OwlEye.getInstance();
					owlEye.netID = wifi.networkId;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doc_tab);
		tabHost = this.getTabHost();
		addTab(VIDEO_LIST_TAG, FileVideoListActivity.class);
		addTab(PICTURE_LIST_TAG, FilePictureListActivity.class);
		initView();
	}

	/**
	 * Each tab's content is an Intent that runs the given activity inside this host, keyed by tag
	 * so the bottom labels can select it with setCurrentTabByTag.
	 */
	private void addTab(String tag, Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		tabSpec.setIndicator("视频");
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);
	}

	private void initView() {
		textTitle = (TextView) findViewById(R.id.setting_text_title);
		backTitle = (TextView) findViewById(R.id.back_title);
		backOnClick = (LinearLayout) findViewById(R.id.click_back);
		videoText = (TextView) findViewById(R.id.doc_bot_video);
		pictureText = (TextView) findViewById(R.id.doc_bot_picture);
		textTitle.setText("文档");
		backTitle.setText("返回");
		backOnClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Constant.ACTION_VIDEO);
				sendBroadcast(intent);
			}
		});
		videoText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Highlighting is done by hand: the chosen label gets the pressed background and
				// the other the normal one, independent of the TabHost state.
				videoText.setBackgroundResource(R.drawable.doc_tab_control_p);
				pictureText.setBackgroundResource(R.drawable.doc_tab_control_n);
				getTabHost().setCurrentTabByTag(VIDEO_LIST_TAG);
			}
		});
		pictureText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoText.setBackgroundResource(R.drawable.doc_tab_control_n);
				pictureText.setBackgroundResource(R.drawable.doc_tab_control_p);
				getTabHost().setCurrentTabByTag(PICTURE_LIST_TAG);
			}
		});
	}

	protected void onResume() {
		// Marks this layout as the current screen on the shared Device; the connect listener
		// repeats this after a reconnect.
		Device.instance().setActivity(R.layout.activity_doc_tab);
		Device.instance().setOnConnectedListener(onConnectedListener);
		// A fresh file list is requested only when no download is in progress.
		if (!Device.instance().isOnDownloadFile()) {
			Device.instance().queryFileList();
		}
		addListener();
		super.onResume();
		OwlEye owlEye = OwlEye.getInstance();
		owlEye.onResume();
	}

	@Override
	protected void onPause() {
		OwlEye owlEye = OwlEye.getInstance();
		owlEye.onPause();
		// The connect listener is cleared on pause and set again in onResume, so a reconnect
		// re-registers the screen only while it is visible.
		Device.instance().setOnConnectedListener(null);
		super.onPause();
	}

	@Override
	protected void onStop() {
		OwlEye owlEye = OwlEye.getInstance();
		owlEye.onStop();
		super.onStop();
	}

	private void addListener() {
		Device.instance().setOnDeviceListener(onDeviceListener);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setAction(Constant.ACTION_VIDEO);
		sendBroadcast(intent);
	}

	private Device.OnConnectedListener onConnectedListener = new Device.OnConnectedListener() {
		@Override
		public void onConnected() {
			Device.instance().setActivity(R.layout.activity_doc_tab);
		}
	};
}
