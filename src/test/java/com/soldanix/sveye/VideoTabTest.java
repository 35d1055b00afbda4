/*
 * Robolectric tests of the video tab's buttons: switching tabs while telling the camera which
 * screen is shown, capturing a picture, starting emergency recording, and the calibration flow
 * that Settings starts. They reuse StartAndLinkTest's text helpers and wait on the camera's screen
 * value, saved settings and folder.
 */
package com.soldanix.sveye;

import static com.soldanix.sveye.StartAndLinkTest.dialogText;
import static com.soldanix.sveye.StartAndLinkTest.string;
import static com.soldanix.sveye.StartAndLinkTest.toastText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.soldanix.sveye.constant.Constant;
import com.zalvitec.mn6000.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The video tab's buttons and the calibration that Settings asks for. */
public class VideoTabTest extends CameraTestCase {

	@Test
	public void buttonsOpenTheOtherTabsAndTellTheCamera() throws Exception {
		Activity video = tab("video");
		click(video, R.id.video_setting);
		assertEquals("setting", main.getTabHost().getCurrentTabTag());
		// The screen value is the data byte of the app's last 0403 frame.
		waitFor(() -> camera.screen() == 0);
		assertEquals(R.layout.activity_video_second, Device.instance().getStateValue("STATE_CUR_ACTIVITY"));

		broadcast(Constant.ACTION_VIDEO);
		click(video, R.id.filelist);
		assertEquals("doc", main.getTabHost().getCurrentTabTag());
		waitFor(() -> camera.screen() == 1);

		broadcast(Constant.ACTION_VIDEO);
		click(video, R.id.video_Helper);
		assertEquals("helper", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void captureAddsAPictureAndUrgentStartsEmergencyRecording() throws Exception {
		Activity video = tab("video");
		click(video, R.id.capture);
		// Capture writes one .jpg named from the camera clock, so a count of one assumes the
		// folder starts empty.
		waitFor(() -> cameraFolder.list().length == 1 && cameraFolder.list()[0].endsWith(".jpg"));

		click(video, R.id.urgent);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && string(R.string.urgent_recording_one).equals(dialogText()));
		waitFor(() -> Integer.valueOf(2).equals(Device.instance().getStateValue("STATE_FACILITY_RECORD")));
	}

	@Test
	public void calibrationFromSettingsSavesTheVehicleAndFinishes() throws Exception {
		Activity settings = tab("setting");
		click(settings, R.id.resetting_and_calibration);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		idle();
		assertEquals("video", main.getTabHost().getCurrentTabTag());

		Dialog vehicle = ShadowDialog.getLatestDialog();
		vehicle.findViewById(R.id.type_linear).performClick();
		ListView types = (ListView) vehicle.findViewById(R.id.type_listview);
		// Picks position 2 with id 2, which the save of setting 0234 must carry in its third byte.
		types.performItemClick(null, 2, 2);
		vehicle.findViewById(R.id.btn_pos).performClick();
		waitFor(() -> camera.setting("0234")[2] == 2);
		// The default 0234 ends with two 0xFF bytes and a save copies only what it is sent, so the
		// trailing 0 shows all four bytes arrived.
		assertArrayEquals(new byte[] { 0, 0, 2, 0 }, camera.setting("0234"));

		waitFor(() -> string(R.string.to_calibrate).equals(dialogText()) && ShadowDialog.getLatestDialog() != vehicle);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		// Confirming sends the command that sets the camera's calibration state to 1.
		waitFor(() -> camera.calibrationState() == 1);
		waitFor(() -> string(R.string.save_data_ok).equals(toastText()));
	}
}
