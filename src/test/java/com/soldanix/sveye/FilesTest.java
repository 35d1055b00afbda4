/*
 * Exercises the document tab's video and picture lists against files placed in the camera folder:
 * listing, thumbnails, downloads that are whole, chunked, resumed or cancelled, opening downloaded
 * files, and deletion. addCameraFiles seeds four files before each test and list waits for a tab's
 * adapter to fill. press taps a row button on a freshly built row view. scroll calls the list's
 * own scroll listener through reflection, so a test decides when thumbnails may be asked for.
 * Results are read from the FileCell objects the adapter hands out, from files on disk and from
 * intents the app starts.
 */
package com.soldanix.sveye;

import static com.soldanix.sveye.StartAndLinkTest.dialogText;
import static com.soldanix.sveye.StartAndLinkTest.string;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.soldanix.serialize.LxitSerialize;
import com.soldanix.sveye.model.FileCell;
import com.soldanix.sveye.ui.PictureBrowsingActivity;
import com.zalvitec.mn6000.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** The camera's files on the phone. */
public class FilesTest extends CameraTestCase {
	/**
	 * One day in milliseconds, passed to cameraFile as the third argument.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private static final String TODAY = "20260101_0000.mp4";
	private static final String YESTERDAY = "20270101_0000.mp4";
	/**
	 * Its name is longer than most, so the listing test also shows that names come through whole.
	 */
	private static final String OLDER = "20291231_2359_rear_camera_with_a_long_name.mp4";
	private static final String PICTURE = "20260101_0001.jpg";

	@Override
	protected void addCameraFiles() throws Exception {
		// 2,500,000 bytes is 2,441 blocks of 1,024 plus 416 bytes, whereas OLDER's 2,097,152 bytes
		// divide evenly, so the download tests cover both a partial and a whole last piece.
		cameraFile(TODAY, 2_500_000, 0);
		cameraFile(YESTERDAY, 1000, DAY);
		cameraFile(OLDER, 2 * 1024 * 1024, 5 * DAY);
		// A real 32 by 18 JPEG is written so the full-screen test has an image it can decode into
		// a drawable.
		ImageIO.write(new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB), "jpg", new File(cameraFolder, PICTURE));
	}

	private ListView list(String tag) throws InterruptedException {
		TabActivity doc = (TabActivity) tab("doc");
		ListView list = (ListView) tab(doc, tag).findViewById(R.id.doc_listView);
		// The adapter fills only after the camera's file list arrives, so callers get the list
		// once it has at least one row.
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	private static FileCell item(ListView list, int position) {
		// Tests keep the returned cell and poll its state, which relies on the adapter handing
		// back the same object the app updates.
		return (FileCell) list.getAdapter().getItem(position);
	}

	/** Taps a row's button as the user does. */
	private static void press(ListView list, int position, int button) {
		// With a null convertView, getView builds a new row bound to the position, so the click
		// reaches that row's handler even if the row is not laid out; idle() follows so the work
		// the click posts runs before the test checks.
		list.getAdapter().getView(position, null, list).findViewById(button).performClick();
		idle();
	}

	/** Tells the list that a finger starts or stops scrolling it. */
	private static void scroll(ListView list, int state) throws Exception {
		// mOnScrollListener is AbsListView's private field, and reading it reaches the listener
		// the app installed, since the list offers no getter.
		Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list, state);
	}

	/** The video list, filled and laid out while a finger scrolls it, so no thumbnail is asked for yet. */
	private ListView videosWhileScrolling() throws Exception {
		// Unlike list(), the activities are taken straight from the LocalActivityManagers after
		// switching tab, so the scroll state can be set before the list lays out.
		main.getTabHost().setCurrentTabByTag("doc");
		TabActivity doc = (TabActivity) main.getLocalActivityManager().getActivity("doc");
		ListView list = (ListView) doc.getLocalActivityManager().getActivity("fileVideoList").findViewById(R.id.doc_listView);
		scroll(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// Three children means every row was built while the touch-scroll state was in force.
		waitFor(() -> list.getChildCount() == 3);
		return list;
	}

	private static boolean hasThumbnail(ListView list, int position) {
		// File.length is 0 for a missing file too, so a thumbnail counts only once a non-empty
		// file exists at the cell's image path.
		return new File(item(list, position).getImgPath()).length() > 0;
	}

	private static byte[] bytes(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	@Test
	public void bothListsFillWithWholeNamesAndVideosGroupedByDay() throws Exception {
		ListView videos = list("fileVideoList");
		assertEquals(3, videos.getAdapter().getCount());
		assertEquals(Arrays.asList(TODAY, YESTERDAY, OLDER),
				Arrays.asList(item(videos, 0).getName(), item(videos, 1).getName(), item(videos, 2).getName()));
		ListView pictures = list("filePictureList");
		assertEquals(1, pictures.getAdapter().getCount());
		assertEquals(PICTURE, item(pictures, 0).getName());
	}

	@Test
	public void aThumbnailIsFetchedAndSaved() throws Exception {
		ListView videos = list("fileVideoList");
		ListAdapter adapter = videos.getAdapter();
		// Building every row with no scroll state set starts their thumbnail requests; only the
		// first row's is then awaited.
		for (int i = 0; i < adapter.getCount(); i++) {
			adapter.getView(i, null, videos);
		}
		FileCell today = item(videos, 0);
		waitFor(() -> new File(today.getImgPath()).length() > 0);
	}

	@Test
	public void whenScrollingStopsEveryVisibleRowGetsItsThumbnail() throws Exception {
		ListView videos = videosWhileScrolling();
		scroll(videos, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> hasThumbnail(videos, 0) && hasThumbnail(videos, 1) && hasThumbnail(videos, 2));
	}

	@Test
	public void aThumbnailIsSavedForItsOwnRowWhenTheRowViewIsReused() throws Exception {
		ListView videos = videosWhileScrolling();
		View first = videos.getChildAt(0);
		scroll(videos, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Rebinding the first row's view to position 1 reuses it, so a fetch begun for row 0 must
		// still be saved for row 0, which the wait on both rows checks.
		videos.getAdapter().getView(1, first, videos);
		waitFor(() -> hasThumbnail(videos, 0) && hasThumbnail(videos, 1));
	}

	@Test
	public void aVideoIsDownloadedWholeAndPlays() throws Exception {
		ListView videos = list("fileVideoList");
		press(videos, 0, R.id.doc_item_download);
		FileCell today = item(videos, 0);
		waitFor(() -> today.getState() == FileCell.DOC_LOADED);
		// The wait also needs all 2,500,000 bytes on disk before the contents are compared byte
		// for byte.
		waitFor(() -> new File(today.getFilePath()).length() == 2_500_000);
		assertArrayEquals(bytes(new File(cameraFolder, TODAY).getPath()), bytes(today.getFilePath()));
		// One download leaves one entry in a new LxitSerialize's object list; the delete test
		// expects that list empty again afterwards.
		assertEquals(1, new LxitSerialize().getObjList().size());

		// Clicking the downloaded row must start an ACTION_VIEW intent for video/mp4 on the file
		// URI of the local copy; Robolectric records the intent instead of launching it.
		videos.performItemClick(null, 0, 0);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		assertEquals("file://" + today.getFilePath(), play.getData().toString());
	}

	@Test
	public void aVideoOfWholeChunksIsSavedWhole() throws Exception {
		ListView videos = list("fileVideoList");
		press(videos, 2, R.id.doc_item_download);
		FileCell older = item(videos, 2);
		waitFor(() -> older.getState() == FileCell.DOC_LOADED && new File(older.getFilePath()).length() == 2 * 1024 * 1024);
		assertArrayEquals(bytes(new File(cameraFolder, OLDER).getPath()), bytes(older.getFilePath()));
	}

	@Test
	public void aDownloadResumesFromThePartLeftOnThePhone() throws Exception {
		byte[] whole = bytes(new File(cameraFolder, TODAY).getPath());
		// Leaves the first 1,048,576 of the 2,500,000 bytes at the download path, so the remaining
		// 1,451,424 must be added to give exactly the camera's bytes.
		Files.write(new File(Config.FILE_DIR, TODAY).toPath(), Arrays.copyOf(whole, 1024 * 1024));
		ListView videos = list("fileVideoList");
		press(videos, 0, R.id.doc_item_download);
		FileCell today = item(videos, 0);
		waitFor(() -> today.getState() == FileCell.DOC_LOADED && new File(today.getFilePath()).length() == whole.length);
		assertArrayEquals(whole, bytes(today.getFilePath()));
	}

	@Test
	public void aDownloadCanBeCancelled() throws Exception {
		ListView videos = list("fileVideoList");
		FileCell today = item(videos, 0);
		// With Retry paused the download is expected to stay DOC_LOADING; reDownload in finally
		// runs even if an assertion fails, so Retry is not left paused.
		Retry.instance().pause();
		try {
			press(videos, 0, R.id.doc_item_download);
			assertEquals(FileCell.DOC_LOADING, today.getState());
			// A second press on the same button asks to cancel instead of starting again, and
			// btn_neg is the button that confirms it.
			press(videos, 0, R.id.doc_item_download);
			assertEquals(string(R.string.surecancel), dialogText());
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
			idle();
		} finally {
			Retry.instance().reDownload();
		}
		// After the confirmation the cell is back to DOC_NONE and Device no longer reports a
		// download in progress.
		assertEquals(FileCell.DOC_NONE, today.getState());
		assertFalse(Device.instance().isOnDownloadFile());
	}

	@Test
	public void aDownloadedPictureOpensFullScreen() throws Exception {
		ListView pictures = list("filePictureList");
		press(pictures, 0, R.id.doc_item_download);
		FileCell picture = item(pictures, 0);
		waitFor(() -> picture.getState() == FileCell.DOC_LOADED && new File(picture.getPicturePath()).length() > 0);
		pictures.performItemClick(null, 0, 0);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Robolectric does not start activities by itself, so the captured intent is used to build
		// PictureBrowsingActivity; a non-null drawable shows the downloaded JPEG was decoded.
		Activity browsing = Robolectric.buildActivity(PictureBrowsingActivity.class, open).setup().get();
		assertNotNull(((ImageView) browsing.findViewById(R.id.picture_img)).getDrawable());
	}

	@Test
	public void aPictureDeletedWhileTheListChangesIsTheOneAskedFor() throws Exception {
		ListView pictures = list("filePictureList");
		File newer = new File(cameraFolder, "20270101_0001.jpg");
		Files.copy(new File(cameraFolder, PICTURE).toPath(), newer.toPath());
		Device.instance().queryFileList();
		// The newer picture comes first after the refresh, moving PICTURE to position 1.
		waitFor(() -> pictures.getAdapter().getCount() == 2);
		FileCell picture = item(pictures, 1);
		assertEquals(PICTURE, picture.getName());
		press(pictures, 1, R.id.doc_item_download);
		waitFor(() -> picture.getState() == FileCell.DOC_LOADED && new File(picture.getPicturePath()).length() > 0);
		new File(cameraFolder, PICTURE).delete();
		Device.instance().queryFileList();
		// Once the camera no longer has the file, the downloaded cell is marked isFacilityNoFile
		// while its phone copy stays.
		waitFor(() -> picture.isFacilityNoFile());

		press(pictures, 1, R.id.doc_item_del);
		assertEquals(string(R.string.delphonepicture), dialogText());
		// The list changes while the delete dialog is open: with the newer picture gone it shrinks
		// to one row, so confirming must delete the cell the dialog was opened for, not whatever
		// now sits at position 1.
		newer.delete();
		Device.instance().queryFileList();
		waitFor(() -> pictures.getAdapter().getCount() == 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		idle();
		assertEquals(0, pictures.getAdapter().getCount());
		assertFalse(new File(picture.getPicturePath()).exists());
	}

	@Test
	public void aDownloadedVideoIsDeletedOnThePhoneAndTheCamera() throws Exception {
		ListView videos = list("fileVideoList");
		press(videos, 1, R.id.doc_item_download);
		FileCell yesterday = item(videos, 1);
		waitFor(() -> yesterday.getState() == FileCell.DOC_LOADED);
		press(videos, 1, R.id.doc_item_del);
		assertEquals(string(R.string.delphonevideo), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		idle();
		assertFalse(new File(yesterday.getFilePath()).exists());
		// Deleting a downloaded video removes the phone copy and the row, leaving 2 of 3, and the
		// camera's copy is removed as well.
		assertEquals(2, videos.getAdapter().getCount());
		assertTrue(new LxitSerialize().getObjList().isEmpty());
		waitFor(() -> !new File(cameraFolder, YESTERDAY).exists());
	}
}
