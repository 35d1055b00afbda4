/*
 * Drives Device calls straight from the test and checks the answers against the camera object's
 * stored settings or Device's state values. Every call answers asynchronously, so each test starts
 * the call and then polls with waitFor before asserting. Listeners are added before the calls they
 * observe, so no early answer is lost. The help page is checked as an asset.
 */
package com.soldanix.sveye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.soldanix.sveye.commandlib.Cmd_0203;
import com.soldanix.sveye.commandlib.Cmd_0221;
import com.zalvitec.mn6000.R;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The help page, and the Device calls that no screen makes yet. */
public class DeviceCallsTest extends CameraTestCase {

	@Test
	public void helpPageLoadsFromTheAssets() throws Exception {
		// The help tab's WebView is read through its Robolectric shadow, which records the last
		// URL handed to it instead of rendering the page.
		WebView web = (WebView) tab("helper").findViewById(R.id.helper_web_view);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("file:///android_asset/help.html", url);
		// Stripping the asset prefix turns the URL back into an asset path, so the test proves the
		// page the URL names really ships in the assets.
		try (InputStream page = main.getAssets().open(url.substring("file:///android_asset/".length()))) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<html>"));
		}
	}

	@Test
	public void cameraParametersAreSavedAndReadBack() throws Exception {
		Device.instance().saveParamSetting(150, 90, 20, 160, 270);
		// The comparison is against (byte) 270, which is 14, so it passes once byte 9 of the
		// stored 0221 setting holds the low byte of the last saved value.
		waitFor(() -> camera.setting("0221")[9] == (byte) 270);
		Device.instance().LoadParamSetting();
		// The state key stays null until the load's answer is parsed, so waiting for non-null
		// avoids casting before a Cmd_0221 is there.
		waitFor(() -> Device.instance().getStateValue("STATE_CFG_PARAM_LOAD") != null);
		Cmd_0221 params = (Cmd_0221) Device.instance().getStateValue("STATE_CFG_PARAM_LOAD");
		// The getters' results are cast to int so the list compares with the boxed Integers of the
		// expected list rather than with the getters' own types.
		assertEquals(Arrays.asList(150, 90, 20, 160, 270), Arrays.asList((int) params.getHeight(), (int) params.getFrontAxis(),
				(int) params.getHeadOffset(), (int) params.getLeftWheel(), (int) params.getRightWheel()));
	}

	@Test
	public void axisBottomLineAndVehicleAreSavedAndReadBack() throws Exception {
		Device device = Device.instance();
		device.loadOBDSetting();
		// The vehicle value is first loaded and awaited as -1, so the later wait for 1 can only
		// pass once the newly saved value has been read back.
		waitFor(() -> Integer.valueOf(-1).equals(device.getStateValue("STATE_CFG_OBD_VEHICLE_LOAD")));
		device.saveCamAxisSetting(-12, 34);
		device.saveBottomLineSetting(77);
		device.saveOBDSetting(1);
		// One wait covers all three saves: byte 2 of 0234, byte 1 of 0232 and byte 3 of 0230 must
		// hold 1, 77 and 34 before any load starts.
		waitFor(() -> camera.setting("0234")[2] == 1 && camera.setting("0232")[1] == 77 && camera.setting("0230")[3] == 34);
		device.loadCamAxisSetting();
		device.loadBottomLineSetting();
		device.loadOBDSetting();
		// The OBD load is issued last, and the assertions below rely on the earlier axis and
		// bottom-line answers being in once its value reads 1.
		waitFor(() -> Integer.valueOf(1).equals(device.getStateValue("STATE_CFG_OBD_VEHICLE_LOAD")));
		// The state values are Shorts, so the expected values are cast to short; an int literal
		// would box to Integer and never equal them.
		assertEquals((short) -12, device.getStateValue("STATE_CFG_CAM_H_AXIS"));
		assertEquals((short) 34, device.getStateValue("STATE_CFG_CAM_V_AXIS"));
		assertEquals((short) 77, device.getStateValue("STATE_CFG_CAM_BOTTOM_LOAD"));
	}

	@Test
	public void calibrationStateDateAndUpgradeAreAnswered() throws Exception {
		Device device = Device.instance();
		List<Object> upgrade = new ArrayList<>();
		// Registered before any call, so both upgrade answers are collected in arrival order.
		device.addListener("STATE_UPGRADE_SDCARD", (key, value) -> upgrade.add(value));
		device.camCaliState();
		waitFor(() -> Integer.valueOf(0).equals(device.getStateValue("STATE_CAM_CALI_STATE")));
		device.camCaliFinish();
		device.camCaliState();
		// The state reads 0 before camCaliFinish and 1 after it, so the finish call is shown to
		// change what the camera reports.
		waitFor(() -> Integer.valueOf(1).equals(device.getStateValue("STATE_CAM_CALI_STATE")));
		device.loadDateSetting();
		device.upgrade();
		// The test expects loadDateSetting and upgrade together to produce exactly two
		// STATE_UPGRADE_SDCARD values, true then false.
		waitFor(() -> upgrade.size() == 2);
		assertEquals(Arrays.asList(true, false), upgrade);
	}

	@Test
	public void ssidPollingStopsOnTheAnswer() throws Exception {
		Device device = Device.instance();
		List<Object> answers = new ArrayList<>();
		device.addListener("STATE_SSID_LOADED", (key, value) -> answers.add(((Cmd_0203) value).getSsid()));
		device.startGetSSID();
		waitFor(() -> answers.size() == 1);
		assertEquals(camera.ssid(), answers.get(0));
		// The 3.5-second sleep gives a poll that is still running time to fire again; the count
		// staying at 1 shows polling ended with the first answer.
		Thread.sleep(3500);
		settle();
		assertEquals(1, answers.size());
	}

	@Test
	public void setDisableClosesTheLinkAndTheNextDeviceConnectsAgain() throws Exception {
		// setDisable is static: the camera's connection count falls to 0, then the
		// Device.instance() call inside the next wait links again, and a count of exactly 1 shows
		// a single new link.
		Device.setDisable();
		waitFor(() -> camera.connectionCount() == 0);
		waitFor(() -> Device.instance().isNetConnected());
		assertEquals(1, camera.connectionCount());
	}
}
