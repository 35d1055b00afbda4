/*
 * Base class for tests that need a running camera and a connected app. Before each test, it clears
 * the app's folders and static state and writes the test's camera files. It then starts the camera
 * on a temporary folder, launches the app from SplashActivity, waits for the connection and opens
 * the video tab. The helpers drive the main looper by hand, so posted socket and broadcast work is
 * seen only after idle(), waitFor() or settle().
 */
package com.soldanix.sveye;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.soldanix.sveye.ui.MainActivity;
import com.soldanix.sveye.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.soldanix.datacenter.ThreadQueue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.CameraStandIn;

/**
 * Starts the camera stand-in on a folder of its own and the app from its launcher, as a user does,
 * and waits until the app is connected and shows its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CameraTestCase {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	protected File cameraFolder;
	protected CameraStandIn camera;
	protected SplashActivity splash;
	protected ActivityController<MainActivity> mainController;
	protected MainActivity main;

	@Before
	public void startCameraAndApp() throws Exception {
		// The app's folders are the same for every test, so files left by an earlier test are
		// deleted first.
		for (String dir : new String[] { Config.FILE_DIR, Config.IMAGES_DIR, Config.OBJ_DIR, Config.PICTURE_DIR }) {
			File[] files = new File(dir).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
		}
		DeviceStateList.phoneConnect = 0;
		// A new process on Android: no thumbnail queue is left from an earlier test.
		Field queue = ThreadQueue.class.getDeclaredField("threadQueue");
		queue.setAccessible(true);
		queue.set(null, null);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(new ArrayList<>());
		cameraFolder = temp.newFolder("camera");
		// The files are written before the camera is built on the folder.
		addCameraFiles();
		camera = new CameraStandIn(cameraFolder, 2014);
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Fails with "timed out" if Device does not connect within ten seconds.
		waitFor(() -> Device.instance().isNetConnected());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
		main = mainController.get();
		tab("video");
	}

	/** The files that the camera holds when the test starts; none unless a test adds them. */
	protected void addCameraFiles() throws Exception {
	}

	protected File cameraFile(String name, int size, long ageMillis) throws Exception {
		File file = new File(cameraFolder, name);
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			// A fixed pattern: byte i is (i * 31 + 7) cut to a byte, so index 9 holds 30, and the
			// same size always gives the same content.
			bytes[i] = (byte) (i * 31 + 7);
		}
		Files.write(file.toPath(), bytes);
		// Back-dates the file, so an ageMillis of 86400000 makes it one day old.
		file.setLastModified(System.currentTimeMillis() - ageMillis);
		return file;
	}

	@After
	public void stopCameraAndApp() throws Exception {
		Retry.instance().stopAll();
		Device.setDisable();
		camera.close();
	}

	/** Runs what the main looper holds now. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app and the camera talk until the condition holds, for at most ten seconds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10_000;
		while (true) {
			// The looper runs before each check, so work the socket thread posted is delivered
			// first. The 10 ms sleep then gives the other threads time.
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Lets the app and the camera talk for a while, for what must not happen. */
	protected static void settle() throws InterruptedException {
		// Thirty rounds of roughly 10 ms each, so a test can only show that something did not
		// happen within this window.
		for (int i = 0; i < 30; i++) {
			idle();
			Thread.sleep(10);
		}
	}

	protected Activity tab(String tag) {
		return tab(main, tag);
	}

	/**
	 * Shows a tab and gives its activity; Robolectric's activity shadow keeps a parent of its own,
	 * so it is handed the host as Android would.
	 */
	protected static Activity tab(TabActivity host, String tag) {
		host.getTabHost().setCurrentTabByTag(tag);
		idle();
		Activity child = host.getLocalActivityManager().getActivity(tag);
		// This makes getParent() in the child return the host, which VideoActivity's dialogs are
		// built on.
		shadowOf(child).setParent(host);
		return child;
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick is true only when a click listener ran, so a view without one fails the
		// test.
		assertTrue(view.performClick());
		idle();
	}

	/** Hands the broadcasts that the app sent to its receivers. */
	protected void broadcast(String action) {
		// The broadcast is sent through main, and its receivers run in the idle() that follows.
		main.sendBroadcast(new Intent(action));
		idle();
	}
}
