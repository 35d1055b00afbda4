/*
 * Opens each settings screen from the settings tab as a user would, waits until the screen shows
 * the camera's current values, changes one, and checks the bytes the camera object stored under
 * that command's id. Screens that save after a delay are advanced with afterSaveDelay; ADAS saves
 * through a confirmation dialog; AV out saves on back. Format, reset and version tests click menu
 * rows and read the result dialogs.
 */
package com.soldanix.sveye;

import static com.soldanix.sveye.StartAndLinkTest.dialogText;
import static com.soldanix.sveye.StartAndLinkTest.string;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.soldanix.sveye.ui.SettingADASActivity;
import com.soldanix.sveye.ui.SettingAudioPlayActivity;
import com.soldanix.sveye.ui.SettingEmergencyActivity;
import com.soldanix.sveye.ui.SettingOSDActivity;
import com.soldanix.sveye.ui.SettingRecordActivity;
import com.soldanix.sveye.ui.SettingVideoOutActivity;
import com.soldanix.sveye.ui.VersionInformationActivity;
import com.zalvitec.mn6000.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The six settings screens; format, factory reset and version information. */
public class SettingsTest extends CameraTestCase {

	/** Opens a screen from the settings menu as the user does. */
	private <T extends Activity> T open(int row, Class<T> screen) {
		click(tab("setting"), row);
		// Robolectric records the started intent instead of launching it, so the screen is built
		// from that intent after checking its target class.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static int background(Activity activity, int id) {
		// getCreatedFromResId gives the drawable resource the background came from, so switch
		// positions are compared as resource ids.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static String dialogTitle() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_titile)).getText().toString();
	}

	/** Lets the screen's five-second delay before a save run out. */
	private static void afterSaveDelay() {
		// idleFor moves the main looper's clock on five seconds and runs what falls due, so no
		// real waiting happens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	@Test
	public void osdShowsTheCameraSwitchesAndSavesAChange() throws Exception {
		SettingOSDActivity osd = open(R.id.setting_recorder_OSD, SettingOSDActivity.class);
		// The open date switch shows the camera's values have arrived; the ADAS switch then starts
		// closed, so the click turns it on.
		waitFor(() -> background(osd, R.id.ODS_date_switch) == R.drawable.switch_open);
		assertEquals(R.drawable.switch_close, background(osd, R.id.ODS_ADAS_switch));
		click(osd, R.id.ODS_ADAS_switch);
		afterSaveDelay();
		waitFor(() -> camera.setting("0205")[3] == 1);
		// After the change byte 3 of 0205 holds 1, making all four bytes 1.
		assertArrayEquals(new byte[] { 1, 1, 1, 1 }, camera.setting("0205"));
	}

	@Test
	public void voicePromptsShowTheCameraVolumeAndSaveAChange() throws Exception {
		SettingAudioPlayActivity audio = open(R.id.setting_recorder_prompt, SettingAudioPlayActivity.class);
		waitFor(() -> shown(audio, R.id.prompt_volume_centre_selected));
		click(audio, R.id.prompt_volume_high);
		click(audio, R.id.prompt_wifi_switch);
		afterSaveDelay();
		// Choosing the high volume stores 3 in byte 0 of 0207; the whole seven bytes are then
		// compared.
		waitFor(() -> camera.setting("0207")[0] == 3);
		assertArrayEquals(new byte[] { 3, 1, 1, 1, 1, 1, 0 }, camera.setting("0207"));
	}

	@Test
	public void adasSavesOnceTheCameraStopsRecording() throws Exception {
		SettingADASActivity adas = open(R.id.setting_adas, SettingADASActivity.class);
		waitFor(() -> shown(adas, R.id.lane_departure_low_selected));
		click(adas, R.id.distance_warning_high);
		click(adas, R.id.setting_text_save);
		// btn_neg confirms the save, and by the test's name the camera stores it only once
		// recording has stopped.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		waitFor(() -> camera.setting("0211")[2] == 3);
		assertArrayEquals(new byte[] { 1, 1, 3 }, camera.setting("0211"));
		// The save_data_ok dialog follows the camera's answer, so it is waited for after the
		// stored bytes.
		waitFor(() -> string(R.string.save_data_ok).equals(dialogText()));
	}

	@Test
	public void anAdasSaveResultWithNoSaveAskedOnTheScreenIsShown() throws Exception {
		open(R.id.setting_adas, SettingADASActivity.class);
		// Moving Device's current activity to the settings layout with no save pressed must still
		// bring up the save_data_ok dialog.
		Device.instance().setActivity(R.layout.activity_setting);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && string(R.string.save_data_ok).equals(dialogText()));
	}

	@Test
	public void recordingShowsTheCameraBitrateAndSavesAChange() throws Exception {
		SettingRecordActivity record = open(R.id.setting_recorder_video_format, SettingRecordActivity.class);
		waitFor(() -> shown(record, R.id.bitrate_2048_selected));
		click(record, R.id.cycle_file_size_5);
		afterSaveDelay();
		// Choosing the cycle size 5 button stores 2 in byte 2 of 0213.
		waitFor(() -> camera.setting("0213")[2] == 2);
		assertArrayEquals(new byte[] { 1, 0, 2, 0, 1 }, camera.setting("0213"));
	}

	@Test
	public void emergencySensitivityShowsTheCameraLevelsAndSavesAChange() throws Exception {
		SettingEmergencyActivity emergency = open(R.id.setting_recorder_wake_up, SettingEmergencyActivity.class);
		waitFor(() -> shown(emergency, R.id.wakeup_level_2g_selected));
		click(emergency, R.id.motion_level_high);
		afterSaveDelay();
		waitFor(() -> camera.setting("0215")[2] == 3);
		assertArrayEquals(new byte[] { 1, 1, 3, 1 }, camera.setting("0215"));
	}

	@Test
	public void avOutShowsTheCameraValueAndSavesOnBack() throws Exception {
		SettingVideoOutActivity avOut = open(R.id.setting_recorder_av_out, SettingVideoOutActivity.class);
		waitFor(() -> shown(avOut, R.id.video_out_close_selected));
		click(avOut, R.id.video_out_pal);
		// The back press itself triggers the save; PAL is stored as 2.
		avOut.onBackPressed();
		waitFor(() -> camera.setting("0219")[0] == 2);
	}

	@Test
	public void settingsScreensSayWhenTheCameraIsNotConnected() throws Exception {
		// Closing the camera and waiting for the drop ensures the screen opens while unlinked.
		camera.close();
		waitFor(() -> !Device.instance().isNetConnected());
		open(R.id.setting_recorder_OSD, SettingOSDActivity.class);
		assertEquals(string(R.string.wifi_no_connect_content), dialogText());
	}

	@Test
	public void formatEmptiesTheCardOnceRecordingStops() throws Exception {
		cameraFile("20261216_120000.mp4", 1000, 0);
		click(tab("setting"), R.id.setting_sdcar);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		// The camera folder is empty once the format runs; the result title is compared with a
		// literal, not a string resource, so it must match the text exactly.
		waitFor(() -> cameraFolder.list().length == 0);
		waitFor(() -> "格式化SD卡成功".equals(dialogTitle()));
	}

	@Test
	public void formatAndResetResultsWithNoDialogOfTheSettingsScreenAreShown() throws Exception {
		// tab only opens the settings tab; format and reset are then called directly, with no
		// confirmation dialog of that screen shown, and their results must still appear.
		tab("setting");
		Device.instance().formatting();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && "格式化SD卡成功".equals(dialogTitle()));
		Device.instance().devRestoreSetting();
		waitFor(() -> "恢复出厂设置成功".equals(dialogTitle()));
	}

	@Test
	public void formatIsRefusedWhileTheCardIsNotReady() throws Exception {
		camera.cardState = 4;
		// Waiting until STATE_SDCARD holds 4 makes sure the refusal below follows from the card
		// state.
		waitFor(() -> Integer.valueOf(4).equals(Device.instance().getStateValue("STATE_SDCARD")));
		click(tab("setting"), R.id.setting_sdcar);
		assertEquals(string(R.string.stop_formating), dialogText());
	}

	@Test
	public void factoryResetPutsTheCameraDefaultsBack() throws Exception {
		// The AV-out value is first set to 2, so the reset back to 0 can be seen.
		Device.instance().saveVideoOutSetting((byte) 2);
		waitFor(() -> camera.setting("0219")[0] == 2);
		click(tab("setting"), R.id.factory_setting);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		waitFor(() -> camera.setting("0219")[0] == 0);
		waitFor(() -> "恢复出厂设置成功".equals(dialogTitle()));
	}

	@Test
	public void versionInformationShowsTheAppAndCameraVersions() throws Exception {
		VersionInformationActivity version = open(R.id.setting_version_information, VersionInformationActivity.class);
		assertEquals("1.0", ((TextView) version.findViewById(R.id.app_version)).getText().toString());
		click(version, R.id.hw_device_version_click);
		waitFor(() -> "HW1.0".equals(((TextView) version.findViewById(R.id.hw_device_version)).getText().toString()));
		// The software version is read without a wait once the hardware version shows, so it must
		// arrive with or before it.
		assertEquals("FW2.3", ((TextView) version.findViewById(R.id.sw_device_version)).getText().toString());
	}
}
