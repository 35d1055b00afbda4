/*
 * Shows picture files as a list built by merging pictures saved earlier in LxitSerialize with the
 * picture list reported by the device, matched by file name. Tapping a row opens a downloaded
 * picture in PictureBrowsingActivity; row buttons start or cancel a download or delete a file.
 * Device state events, subscribed in onResume and dropped in onStop, move each FileCell between
 * none, loading, loaded and delete states and refresh the adapter. Scrolling hands the ids of
 * visible rows to ThreadQueue, so loading resumes for on-screen rows once the list stops.
 */
package com.soldanix.sveye.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zalvitec.mn6000.R;
import com.soldanix.base.ui.BaseActivity;
import com.soldanix.base.ui.BaseApplication;
import com.soldanix.base.util.UtilFile;
import com.soldanix.datacenter.ThreadQueue;
import com.soldanix.serialize.LxitSerialize;
import com.soldanix.sveye.Config;
import com.soldanix.sveye.Device;
import com.soldanix.sveye.DeviceListenerInterface;
import com.soldanix.sveye.adapter.DocPictureAdapter;
import com.soldanix.sveye.constant.Constant;
import com.soldanix.sveye.dialog.AlertDialogConnected;
import com.soldanix.sveye.model.FileCell;
import com.soldanix.sveye.model.FileCellList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FilePictureListActivity extends BaseActivity {
	private DocPictureAdapter docAdapter;
	/**
	 * Set when the last device list was empty, so updateFileList ignores a repeated empty list.
	 */
	private boolean isEmpty;
	/**
	 * Backing list shared with the adapter; changes here are followed by notifyDataSetChanged to
	 * redraw.
	 */
	FileCellList<FileCell> fileItems;
	private ListView listView;
	private LxitSerialize serialize;
	private List<String> imageList = new ArrayList<String>();
	private String[] imageStr;
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FileCell file = fileItems.get(position);
			// Only loaded pictures open; any other state shows a warning toast.
			if (file.getState() == FileCell.DOC_LOADED) {
				String path = file.getPicturePath();
				Intent intent = new Intent(FilePictureListActivity.this, PictureBrowsingActivity.class);
				intent.putExtra("PICTURE_PATH", path);
				startActivity(intent);
			} else {
				((BaseApplication) getApplication()).showToast("" + getResources().getText(R.string.playwarn_picture));
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doc);
		fileItems = new FileCellList<FileCell>();
		serialize = new LxitSerialize();
		// The folder listing is copied into imageList only when it holds more than 150 names;
		// updateFileList uses that copy to prune picture files that no item refers to.
		imageStr = new File(Config.PICTURE_DIR).list();
		if (imageStr.length>150) {
			for (String pathImg : imageStr) {
				imageList.add(pathImg);
			}
		}
		// Saved items include videos too; getFileType returning false selects pictures.
		List<FileCell> fileCells = (List) serialize.getObjList();
		List<FileCell> pictureFileCellList = new ArrayList<FileCell>();
		for (FileCell fc : fileCells) {
			if (!fc.getFileType())
				pictureFileCellList.add(fc);
		}
		fileItems.addFileAll(pictureFileCellList);
		// The last list the device reported is merged right away, so the screen fills before the
		// next STATE_GET_PICTURE_FILE_LIST event.
		List<FileCell> oldList = (List<FileCell>) Device.instance().getStateValue("STATE_GET_PICTURE_FILE_LIST");
		updateFileList(oldList);
		listView = (ListView) findViewById(R.id.doc_listView);
		docAdapter = new DocPictureAdapter(this, fileItems);
		docAdapter.setOnItemButtonClickListener(onItemButtonClickListener);
		listView.setAdapter(docAdapter);
		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ArrayList<Integer> arrayList = new ArrayList<Integer>();
				ThreadQueue tq = ThreadQueue.instance();
				switch (scrollState) {
				// 停止滾動時
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					int start = listView.getFirstVisiblePosition();
					int end = listView.getLastVisiblePosition();
					// Clamps end to the last valid index. The loop includes end, so first=3 and
					// last=9 collect the ids of rows 3 to 9.
					if (end >= fileItems.size()) {
						end = fileItems.size() - 1;
					}
					arrayList.clear();
					for (int i = start; i <= end; i++) {
						arrayList.add(fileItems.get(i).getId());
					}
					// While still, loading is limited to the visible ids and the queue is
					// restarted; during drag or fling an empty list with true is passed and
					// nothing is restarted.
					tq.setLoadLimit(arrayList, false);
					tq.startState();
					tq.startNext();
					break;
				// 拖動时
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					tq.setLoadLimit(arrayList, true);
					break;
				// 滑行时
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					tq.setLoadLimit(arrayList, true);
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		addListener();
	}

	@Override
	protected void onStop() {
		super.onStop();
		removeListener();
	}

	private void addListener() {
		Device.instance().addListener("STATE_DOWNLOAD_FILE_FAIL", deviceFileListener);
		Device.instance().addListener("STATE_START_DOWNLOAD_FILE", deviceFileListener);
		Device.instance().addListener("STATE_DOWNLOAD_FILE_SUCCESS", deviceFileListener);
		Device.instance().addListener("STATE_STOP_DOWNLOAD_FILE", deviceFileListener);
		Device.instance().addListener("STATE_DELECTE_FLIE", deviceFileListener);
		Device.instance().addListener("STATE_GET_PICTURE_FILE_LIST", deviceFileListener);
		Device.instance().addListener("STATE_CUR_ACTIVITY", deviceFileListener);
	}

	private void removeListener() {
		Device.instance().removeListener(deviceFileListener);
	}

	private DeviceListenerInterface deviceFileListener = new DeviceListenerInterface() {
		public void onStateMachineChanged(String key, Object newValue) {	
			// Whenever a layout other than the doc tab host becomes current, the device download
			// is stopped and the load queue emptied.
			if (key.equals("STATE_CUR_ACTIVITY")) {
				if (R.layout.activity_doc_tab != (int) newValue) {
					Device.instance().stopDownload();
					ThreadQueue.instance().removeAll();
				}
			}
			// A failure carries no id, so every item still loading is reset to none.
			if (key.equals("STATE_DOWNLOAD_FILE_FAIL")) {
				for (int i = 0; i < fileItems.size(); i++) {
					FileCell doc = fileItems.get(i);
					if (doc.getState() == FileCell.DOC_LOADING) {
						doc.setState(FileCell.DOC_NONE);
					}
				}
			} else if (key.equals("STATE_START_DOWNLOAD_FILE")) {
				// An id not in this list gives -1 and is ignored; the early return also skips the
				// adapter refresh.
				int index = getDocIndexById((Integer) newValue);
				if (index < 0) {
					return;
				}
				FileCell file = fileItems.get(index);
				file.setState(FileCell.DOC_LOADING);
			} else if (key.equals("STATE_DOWNLOAD_FILE_SUCCESS")) {
				int index = getDocIndexById((Integer) newValue);
				if (index < 0) {
					return;
				}
				FileCell fc = fileItems.get(index);
				// An item marked for deletion while downloading has its image file removed and is
				// dropped instead of being marked loaded.
				if (fc.getState() == FileCell.DOC_DELETE) {
					String path = fc.getImgPath();
					UtilFile.deleteFile(path);
					fileItems.remove(fc);
					docAdapter.notifyDataSetChanged();
					return;
				}
				fc.setState(FileCell.DOC_LOADED);
				// Writes the loaded state back to the stored copy that onCreate reads through
				// getObjList.
				serialize.updateObject(fc);
			} else if (key.equals("STATE_STOP_DOWNLOAD_FILE")) {
				int index = getDocIndexById((Integer) newValue);
				if (index < 0) {
					return;
				}
				FileCell doc = fileItems.get(index);
				doc.setState(FileCell.DOC_NONE);
			} else if (key.equals("STATE_GET_PICTURE_FILE_LIST")) {
				List<FileCell> list = (List<FileCell>) newValue;
				updateFileList(list);
			}
			docAdapter.notifyDataSetChanged();
		}
	};
	public void updateFileList(List<FileCell> list) {
		// A null list, or a second empty list in a row, changes nothing.
		if (list == null || (list.size() == 0 && isEmpty == true)) {
			return;
		} else {
			if (list.size() == 0) {
				isEmpty = true;
			} else {
				isEmpty = false;
			}
			List<FileCell> oldList = new ArrayList<FileCell>();
			// Pass one matches current items to the device list by name. Example: current {a
			// loaded, b none}, device {a, c}: a takes the device id, b is unmatched and not loaded
			// so it is removed, and pass two appends c.
			for (int i = 0; i < fileItems.size(); i++) {
				FileCell oldFile = fileItems.get(i);
				boolean have = false;
				for (int j = 0; j < list.size(); j++) {
					FileCell newfile = list.get(j);
					if (oldFile.getName().equals(newfile.getName())) {
						oldFile.setId(newfile.getId());
						oldFile.setFacilityNoFile(false);
						have = true;
						break;
					}
				}
				// Loaded pictures missing from the device stay listed with the no-file flag set,
				// so delete later offers a local-only removal.
				if (!have && oldFile.getState() == FileCell.DOC_LOADED) {
					oldFile.setFacilityNoFile(true);
					serialize.updateObject(oldFile);
				} else if (!have) {
					// Removal waits until after the loop so positions in fileItems stay valid
					// while iterating.
					oldList.add(oldFile);
					if (oldFile.getState() != FileCell.DOC_NONE)
						serialize.removeObjForList(oldFile);
				}

			}
			for (int i = 0; i < oldList.size(); i++) {
				fileItems.remove(oldList.get(i));
			}
			// Pass two appends device files whose names are not already listed.
			List<FileCell> newList = new ArrayList<FileCell>();
			for (int i = 0; i < list.size(); i++) {
				FileCell newfile = list.get(i);
				boolean isHave = false;
				for (int j = 0; j < fileItems.size(); j++) {
					FileCell oldfile = fileItems.get(j);
					if (newfile.getName().equals(oldfile.getName())) {
						isHave = true;
						break;
					}
				}
				if (!isHave) {
					newList.add(newfile);
				}
			}
			fileItems.addFileAll(newList);
			// Pruning runs only when the folder had over 150 names and exceeds the list by more
			// than 50, e.g. 220 names and 100 items gives 120. Names with their last four
			// characters cut off are compared with each item's tag; matched names leave imageList
			// and every remaining name is deleted from PICTURE_DIR.
			if (imageStr.length>150 && (imageStr.length-fileItems.size())>50) {
				for (FileCell fileCellPath : fileItems) {
				    String pathImg = fileCellPath.getTag();
					for (String imgStr : imageList) {
						if (pathImg.equals(imgStr.substring(0, imgStr.length()-4))) {
							// Breaking right after the remove stops the for-each before it moves
							// on over the changed list.
							imageList.remove(imgStr);
							break;
						}
					}
				}
				for (String imgStr:imageList) {
				        File file = new File(Config.PICTURE_DIR + imgStr);
				        file.delete();
				}
			}
		}
	}

	/**
	 * Linear search by device id returning the first matching position, or -1 when none matches;
	 * the event handler treats -1 as an item not on this screen.
	 */
	public int getDocIndexById(int fileId) {
		int index = -1;
		for (int i = 0; i < fileItems.size(); i++) {
			FileCell doc = fileItems.get(i);
			int id = doc.getId();
			if (id == fileId) {
				index = i;
				break;
			}
		}
		return index;
	}

	private com.soldanix.sveye.adapter.DocPictureAdapter.OnItemButtonClickListener onItemButtonClickListener = new DocPictureAdapter.OnItemButtonClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(Button button) {
			// The button tag holds the row position; it is kept in itemIndex so the cancel dialog
			// reads the same row later.
			itemIndex = (int) button.getTag();
			final FileCell file = fileItems.get(itemIndex);
			if (button.getId() == R.id.doc_item_del) {
				// A loaded picture no longer on the device can only be removed locally, so the
				// dialog runs with isDevice false.
				if (file.isFacilityNoFile() && file.getState() == FileCell.DOC_LOADED) {
					setDeleteVideoStateDialog("" + getResources().getText(R.string.delphonepicture), file, false);
				} else {
					// Otherwise the local copy, saved entry and list row go at once, while the
					// dialog only asks whether to also delete the file on the device.
					setDeleteVideoDialog(file);
					file.setState(FileCell.DOC_NONE);
					file.setIndex(0);
					UtilFile.deleteFile(file.getImgPath());
					fileItems.remove(itemIndex);
					UtilFile.deleteFile(file.getFilePath());
					serialize.removeObjForList(file);
					docAdapter.notifyDataSetChanged();	
				}
			} else {
				// The other button drives downloads: loading asks to cancel, none starts one,
				// loaded does nothing.
				if (file.getState() == FileCell.DOC_LOADING) {
					setCancelDownloadStateDialog();
				} else if (file.getState() == FileCell.DOC_NONE) {
					File pictureFile = new File(file.getPicturePath());
					if (pictureFile.exists()) {
						file.setState(FileCell.DOC_LOADED);
						// When no item has id -1, the first write is ignored by the success
						// handler; the second then marks this file loaded and saves it, reusing
						// the file already on disk.
						Device.instance().setStateMachineValue("STATE_DOWNLOAD_FILE_SUCCESS", -1);
						Device.instance().setStateMachineValue("STATE_DOWNLOAD_FILE_SUCCESS", file.getId());
					} else {
						Device.instance().startDownloadFile(file);
					}
				}
			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	private int itemIndex;

	// 生成不大於 -10 的隨機數
	public int RandomNum() {
		int randomNum = 0;
		Random random = new Random();
		while (randomNum > -10) {
			randomNum = random.nextInt();
		}
		return randomNum;
	}

	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setAction(Constant.ACTION_VIDEO);
		sendBroadcast(intent);
	};

	private void setCancelDownloadStateDialog() {
		// getParent() is the hosting tab activity; the dialog is built on it because this activity
		// runs as tab content.
		AlertDialogConnected dialogConnected = new AlertDialogConnected(getParent());
		dialogConnected.builder();
		dialogConnected.setCancelable(false);
		dialogConnected.setTitle("" + getResources().getText(R.string.prompt));
		dialogConnected.setContent("" + getResources().getText(R.string.surecancel));
		dialogConnected.setCancelOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		dialogConnected.setOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the item at itemIndex only when confirmed, so it cancels whichever row the
				// last button press chose.
				FileCell doc = fileItems.get(itemIndex);
				Device.instance().stopDownloadFile(doc.getId());
			}
		}).show();
	}

	/**
	 * Confirm removes the image, the file, the list row and the saved copy; with isDevice true it
	 * also asks the device to delete the file.
	 */
	private void setDeleteVideoStateDialog(String content, final FileCell file, final boolean isDevice) {
		AlertDialogConnected dialogConnected = new AlertDialogConnected(getParent());
		dialogConnected.builder();
		dialogConnected.setCancelable(false);
		dialogConnected.setTitle("" + getResources().getText(R.string.prompt));
		dialogConnected.setContent(content);
		dialogConnected.setCancelOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialogConnected.setOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				file.setState(FileCell.DOC_NONE);
				file.setIndex(0);
				UtilFile.deleteFile(file.getImgPath());
				fileItems.remove(file);
				UtilFile.deleteFile(file.getFilePath());
				serialize.removeObjForList(file);
				docAdapter.notifyDataSetChanged();
				if (isDevice) {
					Device.instance().deleteFile(file);
				}
			}
		}).show();
	}

	private void setDeleteVideoDialog(final FileCell file) {
		AlertDialogConnected dialogConnected = new AlertDialogConnected(getParent());
		dialogConnected.builder();
		dialogConnected.setCancelable(false);
		dialogConnected.setTitle("" + getResources().getText(R.string.prompt));
		dialogConnected.setContent("" + getResources().getText(R.string.delete_device_picture));
		dialogConnected.setCancelOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		dialogConnected.setOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the device deletion happens here, since the caller already removed the
				// local copy.
				Device.instance().deleteFile(file);
			}
		}).show();
	}
}
