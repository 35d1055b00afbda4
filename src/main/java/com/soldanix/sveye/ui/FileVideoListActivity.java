/*
 * Lists the video recordings known from the local serialized store and the device, and lets the
 * user download, play or delete each one. onCreate fills fileItems with stored video cells, and
 * from onResume on the activity keeps querying the device's file list every two seconds until a
 * non-empty list arrives. Device events reach deviceFileListener, which updates cell states and
 * merges lists through updateFileList. Row buttons, dialogs and the scroll listener all work on
 * the shared fileItems, DocAdapter and the FILE_ID preference, which holds the id of the file
 * being downloaded (-1 for none).
 */
package com.soldanix.sveye.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.soldanix.sveye.Preferences;
import com.soldanix.sveye.adapter.DocAdapter;
import com.soldanix.sveye.constant.Constant;
import com.soldanix.sveye.dialog.AlertDialogConnected;
import com.soldanix.sveye.model.FileCell;
import com.soldanix.sveye.model.FileCellList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FileVideoListActivity extends BaseActivity {

	private ListView listView;
	private DocAdapter docAdapter;
	
	private Preferences preferences;
	FileCellList<FileCell> fileItems;
	private LxitSerialize serialize;
	/**
	 * True once an empty device list has been handled, so later empty lists return early in
	 * updateFileList.
	 */
	private boolean isEmpty;
	
	private String[] imageStr;
	/**
	 * Filled only when the image folder holds more than 150 entries, the same threshold
	 * updateFileList checks before pruning.
	 */
	private List<String> imageList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_doc);

		preferences = new Preferences();
		imageStr = new File(Config.IMAGES_DIR).list();
		if(imageStr.length > 150) {
			for(String pathImg : imageStr){
				imageList.add(pathImg);
			}
		}

		fileItems = new FileCellList<FileCell>();
		serialize = new LxitSerialize();
		List<Object> list = serialize.getObjList();
		@SuppressWarnings("unchecked")
		List<FileCell> list1 = (List) list;
		List<FileCell> listVideo = new ArrayList<FileCell>();
		// Keeps only the stored cells whose getFileType() is true.
		for(FileCell fc : list1){
			if(fc.getFileType())
				listVideo.add(fc);
		}
		fileItems.addFileAll(listVideo);

		listView = (ListView) findViewById(R.id.doc_listView);

		docAdapter = new DocAdapter(this, fileItems);
		docAdapter.setOnItemButtonClickListener(onItemButtonClickListener);
		listView.setAdapter(docAdapter);
		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnScrollListener(picLoadScrollListener);

	}

	/**
	 * 播放事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Plays only cells in DOC_LOADED state; every other state shows the playwarn toast.
			FileCell file = fileItems.get(position);
			if(file.getState() == FileCell.DOC_LOADED)
			{
				String path = file.getFilePath();
				openVideo(path);
			}else {
				((BaseApplication) getApplication()).showToast(""+getResources().getText(R.string.playwarn));
			}
		}
	};

	public void openVideo(String path) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		Uri uri = Uri.parse("file://" + path);
		intent.setDataAndType(uri, "video/mp4");
		startActivity(intent);
	}

	private final int H_QUERY_FILE_LIST = 0;
	private final int RE_QUERY_TIME = 2000;
	/**
	 * Polls the device while the activity is visible: each tick re-queries unless a download is
	 * running, then reschedules itself RE_QUERY_TIME ms later. The loop stops only when onPause
	 * removes the message or when a non-empty file list arrives.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case H_QUERY_FILE_LIST:
				if (!Device.instance().isOnDownloadFile()) {
					Device.instance().reQueryFileList();
				}
				sendEmptyMessageDelayed(H_QUERY_FILE_LIST, RE_QUERY_TIME);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// Registration happens here and removal in onStop, so events are received only between
		// these two callbacks.
		if (!Device.instance().isOnDownloadFile()) {
			Device.instance().queryFileList();
		}
		handler.sendEmptyMessageDelayed(H_QUERY_FILE_LIST, RE_QUERY_TIME);
		addListener();
		super.onResume();
	}

	@Override
	protected void onPause() {
		handler.removeMessages(H_QUERY_FILE_LIST);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		removeListener();
	}

	private DeviceListenerInterface deviceFileListener = new DeviceListenerInterface() {
		@Override
		public void onStateMachineChanged(String key, Object newValue) {
			if (key.equals("STATE_CUR_ACTIVITY")) {
				// Leaving the tab whose layout is activity_doc_tab stops the running download and
				// empties the thread queue.
				if (R.layout.activity_doc_tab != (Integer) newValue) {
					Device.instance().stopDownload();
					ThreadQueue.instance().removeAll();
				}
			}
			if (key.equals("STATE_DOWNLOAD_FILE_FAIL")) {
				// A failed download resets every cell still in DOC_LOADING to DOC_NONE, because
				// the event does not say which cell failed.
				for (int i = 0; i < fileItems.size(); i++) {
					FileCell doc = fileItems.get(i);
					if (doc.getState() == FileCell.DOC_LOADING) {
						doc.setState(FileCell.DOC_NONE);
					}
				}
			} else if (key.equals("STATE_START_DOWNLOAD_FILE")) {
				int index = getDocIndexById((Integer) newValue);
				if (index < 0)
					return;
				FileCell file = fileItems.get(index);
				file.setState(FileCell.DOC_LOADING);
			} else if (key.equals("STATE_DOWNLOAD_FILE_SUCCESS")) {
				int index = getDocIndexById((Integer) newValue);
				if (index < 0)
					return;
				preferences.setInt("FILE_ID", -1);
				FileCell fc = fileItems.get(index);
				// A cell marked DOC_DELETE while it was downloading is dropped together with its
				// image once the download completes, not marked loaded.
				if(fc.getState() == FileCell.DOC_DELETE){
					String imgPath = fc.getImgPath();
					UtilFile.deleteFile(imgPath);
					fileItems.remove(fc);
					docAdapter.notifyDataSetChanged();
					return;
				}
				
				fc.setState(FileCell.DOC_LOADED);
				serialize.updateObject(fc);
			} else if (key.equals("STATE_STOP_DOWNLOAD_FILE")) {
				int index = getDocIndexById((Integer) newValue);
				if (index < 0)
					return;
				FileCell doc = fileItems.get(index);
				doc.setState(FileCell.DOC_NONE);
			} else if (key.equals("STATE_GET_FILE_LIST")) {
				@SuppressWarnings("unchecked")
				List<FileCell> list = (List<FileCell>) newValue;
				// 取消重新取
				if (list.size() > 0) {
					handler.removeMessages(H_QUERY_FILE_LIST);
				}
				updateFileList(list);
			}
			// Reached after each branch except the early returns, so the list redraws after any
			// state change.
			docAdapter.notifyDataSetChanged();
		}
	};
	private int itemIndex;
	private DocAdapter.OnItemButtonClickListener onItemButtonClickListener = new DocAdapter.OnItemButtonClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(Button btn) {
			// Kept in a field because the cancel dialog's confirm handler reads it later to find
			// the cell.
			itemIndex = (Integer) btn.getTag();
			FileCell file = fileItems.get(itemIndex);
			if (btn.getId() == R.id.doc_item_del) {
				if(file.isFacilityNoFile() && file.getState() == FileCell.DOC_LOADED){//机器无有手机有
					setDeleteVideoStateDialog(""+getResources().getText(R.string.delphonevideo), file, false);
				}else if(!file.isFacilityNoFile() && file.getState() != FileCell.DOC_LOADED){//机器有手机无
					if(file.getState() == FileCell.DOC_LOADING){
						Device.instance().stopDownloadFile(file.getId());
						preferences.setInt("FILE_ID", -1);
					}
					setDeleteVideoDialog(file);
					file.setState(FileCell.DOC_NONE);
					file.setIndex(0);
					UtilFile.deleteFile(file.getImgPath());
					fileItems.remove(itemIndex);
					UtilFile.deleteFile(file.getFilePath());
					serialize.removeObjForList(file);
					docAdapter.notifyDataSetChanged();
				}else{//两边都有
					setDeleteVideoStateDialog(""+getResources().getText(R.string.delphonevideo), file, true);
				}
			} else {
				if (file.getState() == FileCell.DOC_LOADING) {
					setCancelDownloadStateDialog();
				} else if (file.getState() == FileCell.DOC_NONE) {
					Device.instance().startDownloadFile(file);
					// Saving the id lets updateFileList restart this download when a fresh device
					// list arrives.
					preferences.setInt("FILE_ID", file.getId());
				}
			}
		}
	};

	/**
	 * 添加监听
	 */
	private void addListener() {
		Device.instance().addListener("STATE_DOWNLOAD_FILE_FAIL", deviceFileListener);
		Device.instance().addListener("STATE_START_DOWNLOAD_FILE", deviceFileListener);
		Device.instance().addListener("STATE_DOWNLOAD_FILE_SUCCESS", deviceFileListener);
		Device.instance().addListener("STATE_STOP_DOWNLOAD_FILE", deviceFileListener);
		Device.instance().addListener("STATE_GET_FILE_LIST", deviceFileListener);
		Device.instance().addListener("STATE_CUR_ACTIVITY", deviceFileListener);
	}

	/**
	 * 删除监听
	 */
	private void removeListener() {
		// One call covers all six keys registered in addListener, since the same listener object
		// was used for each.
		Device.instance().removeListener(deviceFileListener);
	}

	
	private AbsListView.OnScrollListener picLoadScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Stays empty for the two scrolling cases, so setLoadLimit gets an empty list with
			// flag true while the list moves.
			ArrayList<Integer> arrayList = new ArrayList<Integer>();
			ThreadQueue tq = ThreadQueue.instance();
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
				// 停止动画，加载WIFI上的图片
				int start = listView.getFirstVisiblePosition();
				int end = listView.getLastVisiblePosition();
				// The last visible position can pass the data range, for example through footer
				// rows, so it is clamped to the last valid index.
				if (end >= fileItems.size()) {
					end = fileItems.size() - 1;
				}

				arrayList.clear();
				for (int i = start; i <= end; i++) {
					arrayList.add(fileItems.get(i).getId());
				}
				// Once scrolling stops, the queue is limited to the ids of the visible rows and
				// restarted.
				tq.setLoadLimit(arrayList, false);

				tq.startState();
				tq.startNext();
				break;
			}
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// 停止加载图片
				// 正在滚动
				tq.setLoadLimit(arrayList, true);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				// 停止加载图片
				// 手指抛动时,即滚动条滑动时
				tq.setLoadLimit(arrayList, true);
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	
	
	/**
	 * 更新
	 * 
	 * @param list
	 */
	public void updateFileList(List<FileCell> list) {
		int fileId = preferences.getInt("FILE_ID");
		// A repeated empty list does no work; the first empty one still runs the merge below and
		// removes cells that are not loaded.
		if(list.size() == 0 && isEmpty){
        	return;
        }else if(list.size() == 0){
        	isEmpty = true;
        }else{
        	isEmpty = false;
        }
		List<FileCell> oldList = new ArrayList<FileCell>();
		for (int i = 0; i < fileItems.size(); i++) {
			FileCell oldFile = fileItems.get(i);
			boolean have = false;
			for(int j = 0; j < list.size(); j++){
				FileCell newfile = list.get(j);
				// Cells are matched by name; a match takes the device's current id and is marked
				// as present on the device.
				if (oldFile.getName().equals(newfile.getName())) {
					oldFile.setId(newfile.getId());
					oldFile.setFacilityNoFile(false);
					have = true;
					break;
				}
			}
			// Loaded only on the phone: kept and given a random id of -10 or lower, which cannot
			// pass the fileId >= 0 resume check and differs from the -1 used for no download.
			if(!have && oldFile.getState() == FileCell.DOC_LOADED){//机器无，手机有
				oldFile.setFacilityNoFile(true);
				oldFile.setId(RandomNum());
				serialize.updateObject(oldFile);
				continue;
			} else if(!have){//都没有的
				oldList.add(oldFile);
				// Cells that are neither on the device nor loaded are removed from the list, and
				// their stored entry is removed too unless they are in DOC_NONE.
				if(oldFile.getState() != FileCell.DOC_NONE)
					serialize.removeObjForList(oldFile);
				continue;
			}
		}
		for(int i = 0; i < oldList.size(); i++){
			fileItems.remove(oldList.get(i));
		}

		List<FileCell> newList = new ArrayList<FileCell>();
		// Device entries whose names are not yet listed are appended after the existing cells.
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
		do {
			// When a saved download id matches a cell, only that download restarts and the method
			// returns, so the image cleanup below is skipped this time.
			if (fileId >= 0) {
				for (FileCell file : fileItems) {
					if (fileId == file.getId()) {
						// 不需要都下载，只下载正在下载的
						file.setState(FileCell.DOC_LOADING);
						Device.instance().startDownloadFile(file);
						return;
					}
				}

			}
		} while (false);
		
		// Pruning runs only when more than 150 images exist and they outnumber the list by more
		// than 50. For example, 210 images and 100 cells gives 110 extra.
		if(imageStr.length > 150 && (imageStr.length - fileItems.size()) > 50){
			for(FileCell fileCellPath : fileItems){
				String pathImg = fileCellPath.getTag();
				for(String imgStr : imageList){
					// Compares the image name without its last four characters, so the cached
					// "abc.jpg" matches a cell tag "abc"; the break right after removal ends that
					// loop before it iterates the changed list again.
					if(pathImg.equals(imgStr.substring(0, imgStr.length()-4))){
						imageList.remove(imgStr);
						break;
					}
				}
				
			}
			// Whatever is left in imageList matched no listed cell, and those files are deleted
			// from the images directory.
			for(String imgStr : imageList){
				File file = new File(Config.IMAGES_DIR + imgStr);
				file.delete();
			}
		}
	}

	/**
	 * Linear search returning the first cell with that id, or -1, which every caller treats as
	 * "ignore the event".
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

	// Random id of -10 or less
	public int RandomNum() {
		Random random = new Random();
		int result = 0;
		// Draws until a value of -10 or lower comes up; roughly half of all ints qualify, so few
		// draws are needed.
		while (result > -10) {
			result = random.nextInt();
		}
		return result;
	}
	
	/**
	 * dialog 显示框
	 */
	private void setCancelDownloadStateDialog(){
		// Dialogs are built on the parent activity, so they appear over the hosting screen.
		AlertDialogConnected dialogConnected = new AlertDialogConnected(FileVideoListActivity.this.getParent());
		dialogConnected.builder();
		dialogConnected.setCancelable(false);
		dialogConnected.setTitle(""+getResources().getText(R.string.prompt));
		dialogConnected.setContent(""+getResources().getText(R.string.surecancel));
		dialogConnected.setCancelOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialogConnected.setOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the itemIndex saved at button time, which points at the cell that was
				// tapped if the list has not changed since.
				FileCell doc = fileItems.get(itemIndex);
				Device.instance().stopDownloadFile(doc.getId());
				preferences.setInt("FILE_ID", -1);
			}
		}).show();
	}
	
	/**
	 * 是否要删除的dialog 显示框
	 */
	private void setDeleteVideoStateDialog(String content, final FileCell file, final boolean isDevice){
		AlertDialogConnected dialogConnected = new AlertDialogConnected(FileVideoListActivity.this.getParent());
		dialogConnected.builder();
		dialogConnected.setCancelable(false);
		dialogConnected.setTitle(""+getResources().getText(R.string.prompt));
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
				// isDevice is true only when the file exists on both sides, so the device copy is
				// deleted only in that case.
				if(isDevice)
					Device.instance().deleteFile(file);
			}
		}).show();
	}
	
	/**
	 * 删除的dialog 显示框
	 */
	private void setDeleteVideoDialog(final FileCell file){
		AlertDialogConnected dialogConnected = new AlertDialogConnected(FileVideoListActivity.this.getParent());
		dialogConnected.builder();
		dialogConnected.setCancelable(false);
		dialogConnected.setTitle(""+getResources().getText(R.string.prompt));
		dialogConnected.setContent(""+getResources().getText(R.string.delete_device_video));
		dialogConnected.setCancelOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialogConnected.setOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Device.instance().deleteFile(file);
			}
		}).show();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setAction(Constant.ACTION_VIDEO);
		sendBroadcast(intent);
	}
	
}
