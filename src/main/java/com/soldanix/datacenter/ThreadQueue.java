/*
 * Shared queue that limits how many MyDownloader entries run at once. list holds entries waiting
 * or running. totalList holds every entry not yet saved successfully, so startState can rebuild
 * list from it for the visible ids given to setLoadLimit. count tracks running slots against
 * threadCount, and removeDownloader frees a slot and starts the next entry.
 */
package com.soldanix.datacenter;

import java.util.ArrayList;
import java.util.List;

public class ThreadQueue {

	private static ThreadQueue threadQueue;

	private int count = 0;

	private int threadCount = 1;
	private boolean pause = false;
	private ArrayList<Integer> arrayList;

	private List<AsyncImg.MyDownloader> list = new ArrayList<AsyncImg.MyDownloader>();
	private List<AsyncImg.MyDownloader> totalList = new ArrayList<AsyncImg.MyDownloader>();

	private ThreadQueue() {
	}

	public static ThreadQueue instance() {
		if (threadQueue == null) {
			threadQueue = new ThreadQueue();
		}
		return threadQueue;
	}

	/**
	 * 设置下载的可见范围，如果为空则表示可全部下载
	 */
	public void setLoadLimit(ArrayList<Integer> array, boolean pause) {
		arrayList = array;
		this.pause = pause;
	}

	public void download(AsyncImg.MyDownloader downloader) {
		// Duplicates are found by imgId: the existing entry gets its start flag cleared and the
		// new downloader is dropped, with no startNext call.
		for (int i = 0; i < list.size(); i++) {
			if (downloader.getSymbol() == null) {
				break;
			} else if (downloader.getImgId() == list.get(i).getImgId()) {
				list.get(i).setStart(false);
				return;
			}
		}
		totalList.add(downloader);
		list.add(downloader);
		startNext();
	}

	public void startState() {
		list.clear();
		AsyncImg.MyDownloader downloader;
		for (int i = 0; i < totalList.size(); i++) {
			downloader = totalList.get(i);
			// Needs a non-null arrayList from setLoadLimit; count is not reset, and nothing starts
			// until startNext runs.
			if (arrayList.contains(downloader.getImgId())) {
				downloader.setStart(false);
				list.add(downloader);
			}
		}
	}

	public void startNext() {
		AsyncImg.MyDownloader downloader;
		for (int i = 0; i < list.size(); i++) {
			// With threadCount 1, count 0 and list [A started, B idle], B starts and count becomes
			// 1, so the next pass breaks here.
			if (count >= threadCount) {
				break;
			}
			if (pause) {
				count = 0;
				break;
			}
			downloader = list.get(i);
			if (arrayList == null || arrayList.isEmpty()) {
				if (downloader.getStart() == false) {
					downloader.startDownload();
					count++;
				}
			} else if (arrayList.contains(downloader.getImgId())
					&& downloader.getStart() == false) {
				downloader.startDownload();
				count++;
			}
		}
	}

	public void removeDownloader(Downloader downloader) {
		list.remove(downloader);
		count--;
		// Clamped because one download can be removed twice, once by its timeout and once by its
		// result.
		if (count < 0) {
			count = 0;
		}
		startNext();
	}

	public void removeTotalDownloader(Downloader downloader) {
		totalList.remove(downloader);
	}

	public void removeAll() {
		list.clear();
		totalList.clear();
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}
}
