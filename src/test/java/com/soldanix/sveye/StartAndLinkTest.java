/*
 * Robolectric tests that run the app against the camera on port 2014 and check what the user sees
 * and what the app keeps. They cover connecting at start, reconnecting after dropped links, a
 * second phone, emergency recording, a missing card, requests while offline and clock correction.
 * Replies come back over a socket, so each test acts and then waits for state to settle instead of
 * asserting at once. The static helpers read the latest dialog, the latest toast and resource
 * strings, and VideoTabTest reuses them.
 */
package com.soldanix.sveye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvitec.mn6000.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;

/** The start, and keeping the link. */
public class StartAndLinkTest extends CameraTestCase {

	/**
	 * Reads the content TextView of the most recent dialog; with no dialog shown this throws,
	 * which is why waiting callers first check getLatestDialog() for null.
	 */
	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
	}

	/**
	 * Expects the latest toast to carry a custom view holding R.id.toast_text.
	 */
	static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	static String string(int id) {
		return com.soldanix.base.ui.BaseApplication.getApp().getString(id);
	}

	@Test
	public void startShowsConnectedAndRemembersTheCameraSsid() throws Exception {
		// A non-ASCII SSID: the saved preference below must equal it exactly, so the name has to
		// come through byte for byte.
		camera.setSsid("行车记录仪-01");
		WifiConfiguration network = new WifiConfiguration();
		// Android keeps an SSID in double quotes; addNetwork returns the id that OwlEye is
		// expected to adopt.
		network.SSID = "\"" + camera.ssid() + "\"";
		int networkId = ((WifiManager) splash.getSystemService(Context.WIFI_SERVICE)).addNetwork(network);
		Device.instance().getSSID();
		waitFor(() -> OwlEye.getInstance().netID == networkId);
		assertEquals(string(R.string.wifi_connected), ((TextView) splash.findViewById(R.id.connect)).getText().toString());
		waitFor(() -> camera.ssid().equals(splash.getSharedPreferences("SSID_PWD", Context.MODE_PRIVATE).getString("ssid", "")));
	}

	@Test
	public void heartbeatCarriesTheScreenAndTheLinkComesBackAfterABreak() throws Exception {
		// Recording state 1 is what the camera reports while its screen is not 2 and no emergency
		// is running.
		waitFor(() -> Integer.valueOf(1).equals(Device.instance().getStateValue("STATE_FACILITY_RECORD")));
		assertEquals(R.layout.activity_video_second, Device.instance().getStateValue("STATE_APP_UI"));

		// After the drop the app must mark the link down, reset recording to 0 and reconnect by
		// itself; connectionCount() == 1 shows it keeps a single connection.
		camera.dropConnections();
		waitFor(() -> Boolean.FALSE.equals(Device.instance().getStateValue("STATE_SOCKET_CONNECTED")));
		assertEquals(0, Device.instance().getStateValue("STATE_FACILITY_RECORD"));
		waitFor(() -> Boolean.TRUE.equals(Device.instance().getStateValue("STATE_SOCKET_CONNECTED")));
		waitFor(() -> camera.connectionCount() == 1 && Integer.valueOf(1).equals(Device.instance().getStateValue("STATE_FACILITY_RECORD")));
	}

	@Test
	public void aSecondPhoneIsNoticedBeforeAPicture() throws Exception {
		// While this socket is open the camera counts two connections, so every 0403 frame it
		// answers is followed by an 0601 frame, and the app's own heartbeat reveals the other
		// phone.
		try (Socket other = new Socket(InetAddress.getLoopbackAddress(), 2014)) {
			OutputStream out = other.getOutputStream();
			// Laid out as frame() does: EE AA, command 04 03, length 1 as a four-byte int, three
			// padding bytes, then data byte 0, which also sets the camera's screen to 0.
			out.write(new byte[] { (byte) 0xEE, (byte) 0xAA, 4, 3, 0, 0, 0, 1, 0, 0, 0, 0 });
			out.flush();
			waitFor(() -> DeviceStateList.phoneConnect > 0);
			Device.instance().captureSetting();
			assertEquals(string(R.string.more_than_one_phone), dialogText());
		}
	}

	@Test
	public void emergencyRecordingIsShownAndBlocksOperations() throws Exception {
		// Emergency recording on the camera lasts ten seconds, so both checks below must fall
		// inside that window.
		Device.instance().recordEmergencyBegin();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && string(R.string.urgent_recording_one).equals(dialogText()));
		waitFor(() -> Device.instance().isEmergency(false));
		Device.instance().loadOSDSetting();
		assertEquals(string(R.string.urgentrecording_inoperable), dialogText());
	}

	@Test
	public void aMissingCardIsToldAndGivesAnEmptyList() throws Exception {
		// Card state 1 means missing, and the camera sends it as the first byte of every status
		// reply.
		camera.cardState = 1;
		waitFor(() -> Integer.valueOf(1).equals(Device.instance().getStateValue("STATE_SDCARD")));
		Device.instance().queryFileList();
		assertEquals(string(R.string.nosd), toastText());
		assertTrue(((List<?>) Device.instance().getStateValue("STATE_GET_FILE_LIST")).isEmpty());
	}

	@Test
	public void requestsWhileTheLinkIsDownTellTheUser() throws Exception {
		// close() also stops listening, so unlike dropConnections() the app cannot reconnect.
		camera.close();
		waitFor(() -> !Device.instance().isNetConnected());
		Device.instance().getVersion();
		assertEquals(string(R.string.connect_break), toastText());
	}

	@Test
	public void aCameraClockTenMinutesOffIsSetAgain() throws Exception {
		// The camera clock is put two hours behind local time; the test passes once the app has
		// set it within two minutes of now.
		camera.setClock(LocalDateTime.now().minusHours(2));
		waitFor(() -> Duration.between(camera.clock(), LocalDateTime.now()).abs().toMinutes() < 2);
	}
}
