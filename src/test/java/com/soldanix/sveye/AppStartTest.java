/*
 * Checks the launcher flow without waiting for a camera. After three seconds of looper time, the
 * splash must have started MainActivity with four tabs, and each tab must create its activity. The
 * doc tab's two inner tabs must each show a list view.
 */
package com.soldanix.sveye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.soldanix.sveye.ui.DocActivity;
import com.soldanix.sveye.ui.MainActivity;
import com.soldanix.sveye.ui.SplashActivity;
import com.zalvitec.mn6000.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@After
	public void tearDown() {
		// Called after each test, as CameraTestCase and AppLauncher also do at their end.
		Device.setDisable();
	}

	@Test
	public void splashOpensMainWithFourTabsAndTheFileLists() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
		for (String tag : new String[] { "video", "setting", "doc", "helper" }) {
			// A tab's activity exists only after the tab has been shown, so each tag is selected
			// before the lookup.
			main.getTabHost().setCurrentTabByTag(tag);
			assertNotNull(tag, main.getLocalActivityManager().getActivity(tag));
		}
		DocActivity doc = (DocActivity) main.getLocalActivityManager().getActivity("doc");
		for (String tag : new String[] { "fileVideoList", "filePictureList" }) {
			doc.getTabHost().setCurrentTabByTag(tag);
			Activity list = doc.getLocalActivityManager().getActivity(tag);
			assertNotNull(tag, (ListView) list.findViewById(R.id.doc_listView));
		}
	}
}
