/*
 * Checks Device and frame handling with a plain Robolectric runner and no camera object; one test
 * stands in for the camera with a loopback ServerSocket on port 2014. recorder appends "key=value"
 * to heard, so each test's expectation is the exact order of notifications. Device is reached
 * through a static instance, so tearDown calls Device.setDisable after every test.
 */
package com.soldanix.sveye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.soldanix.sveye.command.CmdFactory;
import com.soldanix.sveye.commandlib.Cmd_0212;
import com.soldanix.sveye.commandlib.Cmd_0220;
import com.soldanix.sveye.commandlib.Cmd_02AA;
import com.soldanix.sveye.commandlib.Cmd_0301;
import com.soldanix.sveye.commandlib.Cmd_0304;
import com.soldanix.sveye.model.FileCell;
import com.soldanix.sveye.model.FileCellList;
import com.zalvitec.mn6000.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules that the screens rest on: state keys told only on a change, frames cut and joined on the
 * link, the file list's items and the file list's order.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkRulesTest {
	private final List<String> heard = new ArrayList<>();
	/**
	 * One shared listener instance, so adding it twice and removing it by reference act on the
	 * same object.
	 */
	private final DeviceListenerInterface recorder = (key, value) -> heard.add(key + "=" + value);

	@After
	public void tearDown() {
		Device.setDisable();
	}

	@Test
	public void listenersHearOnlyChangesUntilRemoved() {
		Device device = Device.instance();
		device.addListener("STATE_STOP_DOWNLOAD_FILE", recorder);
		device.addListener("STATE_STOP_DOWNLOAD_FILE", recorder);
		device.addListener("STATE_SDCARD", recorder);
		device.stopDownloadFile(7);
		device.stopDownloadFile(7);
		device.setStateMachineValue("STATE_SDCARD", 1);
		device.setStateMachineValue("STATE_SDCARD", 1);
		// stopDownloadFile(7) is heard as -1 and then 7 on both calls, so each call goes through
		// -1 and both values count as changes, and the duplicate add gives one notification each,
		// not two; setting STATE_SDCARD to 1 twice is heard once because the second is no change.
		assertEquals(Arrays.asList("STATE_STOP_DOWNLOAD_FILE=-1", "STATE_STOP_DOWNLOAD_FILE=7",
				"STATE_STOP_DOWNLOAD_FILE=-1", "STATE_STOP_DOWNLOAD_FILE=7", "STATE_SDCARD=1"), heard);

		heard.clear();
		// Removing by key drops only that key's subscription; the listener still hears
		// STATE_STOP_DOWNLOAD_FILE.
		device.removeListener("STATE_SDCARD", recorder);
		device.setStateMachineValue("STATE_SDCARD", 2);
		device.stopDownloadFile(8);
		assertEquals(Arrays.asList("STATE_STOP_DOWNLOAD_FILE=-1", "STATE_STOP_DOWNLOAD_FILE=8"), heard);

		heard.clear();
		// Removing by listener alone drops it from every key.
		device.removeListener(recorder);
		device.stopDownloadFile(9);
		assertTrue(heard.isEmpty());
	}

	@Test
	public void aListenerMayRemoveItselfWhileBeingTold() {
		Device device = Device.instance();
		DeviceListenerInterface once = new DeviceListenerInterface() {
			@Override
			public void onStateMachineChanged(String key, Object value) {
				heard.add("once");
				Device.instance().removeListener(this);
				Device.instance().addListener(key, recorder);
			}
		};
		device.addListener("STATE_SDCARD", once);
		device.setStateMachineValue("STATE_SDCARD", 3);
		device.setStateMachineValue("STATE_SDCARD", 4);
		// Value 3 reaches only once, since recorder is added while 3 is being told, and value 4
		// reaches only recorder, since once removed itself.
		assertEquals(Arrays.asList("once", "STATE_SDCARD=4"), heard);
	}

	@Test
	public void framesCutInTwoAndJoinedComeOutWhole() throws Exception {
		Cmd_0212 adas = new Cmd_0212();
		adas.setLdwLevel((byte) 1);
		Cmd_0220 videoOut = new Cmd_0220();
		videoOut.setVideoOut((byte) 1);
		byte[] first = CmdFactory.getNetDatabyCmd(adas);
		// Three stray bytes, then the ADAS frame, then the video-out frame; the size assumes the
		// second frame is an 11-byte header plus one value byte.
		byte[] both = ByteBuffer.allocate(3 + first.length + 11 + 1).put(new byte[] { 1, 2, 3 }).put(first)
				.put(CmdFactory.getNetDatabyCmd(videoOut)).array();

		// Backlog 1 on the loopback address; the Device opened below connects here.
		try (ServerSocket server = new ServerSocket(2014, 1, InetAddress.getLoopbackAddress())) {
			Device device = Device.instance();
			device.addListener("STATE_ADAS_SETTING_OK", recorder);
			device.addListener("STATE_CUR_ACTIVITY", recorder);
			try (Socket phone = server.accept()) {
				OutputStream out = phone.getOutputStream();
				// Nine bytes are the three stray bytes and the first six of the ADAS frame, so no
				// listener may fire yet; after 100 ms the rest follows, splitting the frame across
				// two reads.
				out.write(both, 0, 9);
				out.flush();
				waitForLink(device);
				assertTrue(heard.isEmpty());
				Thread.sleep(100);
				out.write(both, 9, both.length - 9);
				out.flush();
				long end = System.currentTimeMillis() + 5000;
				while (heard.size() < 2 && System.currentTimeMillis() < end) {
					// The main looper is idled while polling, up to five seconds, so notifications
					// posted to it can be delivered.
					shadowOf(Looper.getMainLooper()).idle();
					Thread.sleep(10);
				}
			}
		}
		// The stray bytes are skipped, and both frames come out whole in order: the ADAS answer as
		// true and the video-out answer as the activity_video_second layout.
		assertEquals(Arrays.asList("STATE_ADAS_SETTING_OK=true", "STATE_CUR_ACTIVITY=" + R.layout.activity_video_second), heard);
	}

	@Test
	public void idsAbove7FAreFramedAndAFailedDeleteIsReported() {
		byte[] reset = CmdFactory.getNetDatabyCmd(new Cmd_02AA());
		// Bytes 2 and 3 carry the id 02AA; 0xAA is above 0x7F, so Java holds it as the negative
		// byte (byte) 0xAA.
		assertEquals(2, reset[2]);
		assertEquals((byte) 0xAA, reset[3]);
		// EE AA, the id 0304, a length of 3 in bytes 4 to 7 with the high byte first, then three
		// zero bytes, making the 11-byte header before the 3-byte payload the test expects
		// Cmd_0304 to read as an error.
		byte[] header = { (byte) 0xEE, (byte) 0xAA, 3, 4, 0, 0, 0, 3, 0, 0, 0 };
		byte[] reply = ByteBuffer.allocate(14).put(header).put(new byte[] { 0, 5, 1 }).array();
		assertTrue(((Cmd_0304) CmdFactory.getCmdByNetData(reply)).isError());
	}

	private static void waitForLink(Device device) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!device.isNetConnected() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(device.isNetConnected());
	}

	private static byte[] item(int id, String name, int size, int protect, int type) {
		// 68 bytes per item: a 2-byte id, the name cut or zero-padded to 50 bytes by
		// Arrays.copyOf, a 4-byte size, five shorts and two single bytes, 2 + 50 + 4 + 10 + 2.
		ByteBuffer item = ByteBuffer.allocate(68).putShort((short) id).put(Arrays.copyOf(name.getBytes(), 50)).putInt(size);
		// The five shorts 2026, 3, 7, 9 and 5 come back as the time "2026/03/07 09:05".
		item.putShort((short) 2026).putShort((short) 3).putShort((short) 7).putShort((short) 9).putShort((short) 5);
		return item.put((byte) protect).put((byte) type).array();
	}

	@Test
	public void fileListItemsKeepWholeNamesIdsSizesDatesAndTypes() {
		String longName = "20260307_090500_front_camera_with_a_long_name.mp4";
		// The length 136 is two 68-byte items; 136 is above 127, so it is written as (byte) 136.
		byte[] header = { (byte) 0xEE, (byte) 0xAA, 3, 1, 0, 0, 0, (byte) 136, 0, 0, 0 };
		// 65534 is above Short.MAX_VALUE, so putShort writes its low 16 bits, and getId returning
		// 65534 shows the id is read unsigned; the 49-character name leaves one zero byte of the
		// 50.
		byte[] frame = ByteBuffer.allocate(11 + 136).put(header).put(item(65534, longName.substring(0, 49), 3_000_000, 1, 0))
				.put(item(2, "20260307_090501.jpg", 40_000, 0, 1)).array();

		Cmd_0301 cmd = (Cmd_0301) CmdFactory.getCmdByNetData(frame);
		FileCell video = cmd.getList().get(0);
		assertEquals(65534, video.getId());
		assertEquals(longName.substring(0, 49), video.getName());
		assertEquals(3_000_000, video.getSize());
		assertEquals("2026/03/07 09:05", video.getTime());
		// Type 0 puts the item in getList with getFileType true, and protect 1 makes it read-only;
		// the type 1 item lands in getPictureList instead.
		assertTrue(video.getFileType());
		assertTrue(video.isReadOnly());
		FileCell picture = cmd.getPictureList().get(0);
		assertEquals("20260307_090501.jpg", picture.getName());
		assertFalse(picture.getFileType());
		assertFalse(picture.isReadOnly());
	}

	private static FileCell cell(long order, int state) {
		FileCell cell = new FileCell();
		cell.setOrderType(order);
		cell.setState(state);
		return cell;
	}

	@Test
	public void fileCellListPutsDownloadedFilesFirstThenNewestFirst() {
		FileCell oldLoaded = cell(1, FileCell.DOC_LOADED);
		FileCell newLoaded = cell(5, FileCell.DOC_LOADED);
		FileCell oldRemote = cell(2, FileCell.DOC_NONE);
		FileCell newRemote = cell(9, FileCell.DOC_NONE);
		FileCellList<FileCell> list = new FileCellList<>();
		list.addFileAll(Arrays.asList(oldRemote, oldLoaded, newRemote, newLoaded));
		// Loaded cells come first and newest first among them, 5 then 1, then the remote ones 9
		// then 2; getDownloadCount counts the two loaded.
		assertEquals(Arrays.asList(newLoaded, oldLoaded, newRemote, oldRemote), list);
		assertEquals(2, list.getDownloadCount());
	}
}
