/*
 * Shows the help page in a JavaScript-enabled ProgressWebView, with a modal loading dialog from
 * before the load starts until the page finishes. Back, from the title bar or the key, broadcasts
 * ACTION_SETTING once when DeviceStateList.interfaceState is set, clearing the flag, and
 * ACTION_VIDEO otherwise. Lifecycle calls are passed to the OwlEye singleton, and onResume
 * registers device callbacks that save the device's SSID and look up its network id.
 */
package com.soldanix.sveye.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvitec.mn6000.R;
import com.soldanix.base.ui.BaseActivity;
import com.soldanix.sveye.Device;
import com.soldanix.sveye.DeviceStateList;
import com.soldanix.sveye.OwlEye;
import com.soldanix.sveye.constant.Constant;

import java.util.List;

public class HelperActivity extends BaseActivity {

	private LinearLayout backLinear;
	private TextView titleText;
	private TextView backName;
	private final int D_LOADING = 1;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helper);
		
		titleText = (TextView) findViewById(R.id.setting_text_title);
		titleText.setText(R.string.helper_title);
		backLinear = (LinearLayout) findViewById(R.id.click_back);
		backName = (TextView) findViewById(R.id.back_title);
		backName.setText(R.string.back_title);
		backLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if(DeviceStateList.interfaceState){
					DeviceStateList.interfaceState = false;
					intent.setAction(Constant.ACTION_SETTING);
				}else{
					intent.setAction(Constant.ACTION_VIDEO);
				}
				sendBroadcast(intent);
			}
		});
		
		// showDialog comes before loadUrl so the loading dialog is already up when onPageFinished
		// dismisses it.
		ProgressWebView helper = (ProgressWebView) findViewById(R.id.helper_web_view);
		WebSettings webSettings = helper.getSettings();
		webSettings.setJavaScriptEnabled(true);

		String url = "" + getResources().getText(R.string.helepath);
		helper.setWebViewClient(webViewClient);
		showDialog(D_LOADING);
		helper.loadUrl(url);

	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog ret = null;
		ProgressDialog prodialog = null;
		switch (id) {
		case D_LOADING:
			prodialog = new ProgressDialog(this);
			prodialog.setCancelable(false);
			prodialog.setMessage(""+getResources().getText(R.string.loading));
			ret = prodialog;
			break;
		}
		// Returns null for any id other than D_LOADING.
		return ret;
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			dismissDialog(D_LOADING);
		}
	};
	
	@Override
	protected void onStop() {
		OwlEye owlEye = OwlEye.getInstance();
		owlEye.onStop();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		OwlEye owlEye = OwlEye.getInstance();
		owlEye.onResume();

		Device.instance().setOnDeviceListener(new Device.OnDeviceListener() {

			/**
			 * 获得无线设备SSID和PASSWORD
			 */
			@Override
			public void getSsidAndPassword(String ssid, String password) {
				SharedPreferences preferences = getSharedPreferences("SSID_PWD", MODE_PRIVATE);
				// Only the SSID is stored; the password argument is not saved.
				preferences.edit().putString("ssid", ssid).commit();

				WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
				List<WifiConfiguration> wifiList = wifiManager.getConfiguredNetworks();
				if (wifiList != null)
				for (WifiConfiguration wifi : wifiList) {
					// Configured networks keep text SSIDs wrapped in double quotes, so the name is
					// quoted before comparing; with several matches the last one's id is kept.
					if (("\"" + ssid + "\"").equals(wifi.SSID)) {
						OwlEye owlEye = OwlEye.getInstance();
						owlEye.netID = wifi.networkId;
					}
				}
			}
		});
		
		Device.instance().setOnConnectedListener(onConnectedListener);
	}
	
	private Device.OnConnectedListener onConnectedListener = new Device.OnConnectedListener() {
		public void onConnected() {
			// Once connected, the device is told to switch to the activity_video_second layout.
			Device.instance().setActivity(R.layout.activity_video_second);
		}
	};  

	@Override
	protected void onPause() {
		OwlEye owlEye = OwlEye.getInstance();
		owlEye.onPause();
		super.onPause();
	}
	
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		if(DeviceStateList.interfaceState){
			DeviceStateList.interfaceState = false;
			intent.setAction(Constant.ACTION_SETTING);
		}else{
			intent.setAction(Constant.ACTION_VIDEO);
		}
		sendBroadcast(intent);
	}
}
