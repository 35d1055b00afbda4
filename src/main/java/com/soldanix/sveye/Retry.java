/*
 * Downloads a device file chunk by chunk for a single queue of FileCell entries, using Cmd_0303
 * commands for both requests and replies. download() queues a file only when the queue is empty,
 * then asks the listener to send a request for the head's current chunk. receive() checks each
 * reply against the head's id and index, hands the chunk to an AsyncTask that appends it to the
 * local path, then advances the index and requests the next chunk. A background thread started
 * with the singleton re-sends the head request every five seconds, and once its tick counter
 * passes MAX_COUNT it reports failure through the Handler.
 */
package com.soldanix.sveye;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.soldanix.base.util.UtilFile;
import com.soldanix.sveye.adapter.DocAdapter;
import com.soldanix.sveye.adapter.DocPictureAdapter;
import com.soldanix.sveye.commandlib.Cmd_0303;
import com.soldanix.sveye.model.FileCell;

import java.util.ArrayList;
import java.util.List;

public class Retry {
	/**
	 * Local paths of files whose final chunk was received; receive() adds to it and nothing here
	 * removes entries.
	 */
	public static List<String> paths = new ArrayList<String>();
	private List<FileCell> list = new ArrayList<FileCell>();
	private static Retry retry;
	private long setTime;
	private RetryListener retryListener;
	/**
	 * Counts background ticks that found a non-empty queue; the loop compares it against
	 * MAX_COUNT.
	 */
	private int sendCount = 0;
	private final int OUT_TIME = 5*1000;
	private final int MAX_COUNT = 20000000;
	private final int H_DOWNLOAD_FAIL = 1;
	private boolean onDownload = true;

	 public int getDownloadCount(){
	    	return list.size();
	    }
	    
	    /**
	     * Field initializers run before this body, so thread and handler already exist when the
	     * loop starts.
	     */
	    private Retry(){
			thread.start();
		}
	    
	    /**
	     * The no-argument Handler built during this first construction binds to the calling
	     * thread's Looper, so the first call must come from a thread that has one, normally the
	     * main thread.
	     */
	    public synchronized static Retry instance(){
	    	if(retry==null){
	    		retry = new Retry();
	    	}
	    	return retry;
	    }
	    
	    public void setRetryListener(RetryListener retryListener) {
			this.retryListener = retryListener;
		}
		
		public interface RetryListener{
			public void sendCmd(Cmd_0303 cmd);
			
			public void downloadSuccess(FileCell file);
			
			public void downloadFail();
		}
		    
	    private Cmd_0303 fileCellToCmd(FileCell file){
	    	Cmd_0303 cmd = new Cmd_0303();
	    	cmd.setFileId(file.getId());
	    	cmd.setIndex(file.getIndex());
	    	return cmd;
	    }
	    /**
	     * Each pass with a non-empty queue re-sends the head's current request and then sleeps
	     * OUT_TIME (5,000 ms), so an unanswered chunk is asked for again about every five seconds.
	     */
	    private Thread thread = new Thread(){
	    	public void run() {
	    			while(true){
	    				if(list.size() > 0) {
	    					sendCount++;
	    					if(sendCount > MAX_COUNT) {
	    					// Failure is posted to the handler with a copy of the queue, so the cell
	    					// reset and downloadFail() run on the handler's looper thread, not this one.
	    					handler.obtainMessage(H_DOWNLOAD_FAIL, new ArrayList<FileCell>(list)).sendToTarget();
	    					list.clear();
	    					continue;
	    					}
	    					downloadFirst();
	    				}
	    				try {
	    					sleep(OUT_TIME);
	    				} catch (InterruptedException e) {
	    					e.printStackTrace();
	    				}
	    				if(System.currentTimeMillis() - setTime < OUT_TIME){
	    					
	    				}
	    		}
	    	};
	    };
	    
		/**
		 * Sends nothing while paused or when the queue is empty. The listener is called directly,
		 * so setRetryListener must come before any download; synchronized keeps this from reading
		 * the head while receive changes it.
		 */
		private synchronized void downloadFirst(){
			if(onDownload){
				if(list.size() > 0){
					
					FileCell file = list.get(0);
					Cmd_0303 cmd = fileCellToCmd(file);
					retryListener.sendCmd(cmd);
				}
			}
			
		}
	    
	    /**
	     * The whole call is ignored while any file is still queued.
	     */
	    public void download(FileCell file){
	    	if (list.size() <= 0) {
	    		Device.instance().setStateMachineValue("STATE_START_DOWNLOAD_FILE", -1);
	    		Device.instance().setStateMachineValue("STATE_START_DOWNLOAD_FILE", file.getId());
		    	// File-type cells resume from the index FileDetection derives from the local path;
		    	// other cells start at chunk 0.
		    	if(file.getFileType()){
		    		int index = (int) FileDetection.getIndex(file.getFilePath());
		    		file.setIndex(index);
		    	}else {
		    		file.setIndex(0);
				}
				list.add(file);
				downloadFirst();
			}
	    }
	    
	    public synchronized void receive(Cmd_0303 receivedCmd){
	    	// setTime is updated on every reply, even when nothing is queued.
	    	setTime = System.currentTimeMillis();
	    	if(list.size()==0)return;
	    	FileCell file = list.get(0);
	    	// Any error reply drops the head, marks it DOC_DELETE and reports it through
	    	// downloadSuccess; a non-error reply for another file id is ignored.
	    	if(file.getId()!=receivedCmd.getFileId() || receivedCmd.isError()){
	    		if (receivedCmd.isError()) {
	    			file.setState(FileCell.DOC_DELETE);
	    			list.remove(0);
	    			retryListener.downloadSuccess(file);
				}
	    	}else{
	    		// A reply for any index other than the awaited one is dropped, so a resent request
	    		// cannot write a chunk twice or out of place.
	    		if(file.getIndex()!= receivedCmd.getIndex()){
	    			return;
	    		}
	    		byte[] data = receivedCmd.getData();
	    		boolean success = true;
				// Chunks before the last are appended whole, with size left at -1. With maxCount
				// 3, indexes 0 and 1 take this branch and index 2 ends the file.
				if (receivedCmd.getIndex() < file.getMaxCount()-1) {
					 Params params = new Params();
					 params.data = data;
					 params.path = file.getFilePath();
					 // AsyncTask.execute uses the default serial executor, so chunks are appended
					 // in the order they arrive.
					 new RetryAsyncTask().execute(params); 
				} else {//接收完成
					 // The last chunk keeps only what is left of the file after the earlier 1 MiB
					 // chunks. Example: 2,500,000 - 2 * 1,048,576 = 402,848 bytes.
					 int size = file.getSize() - (int) receivedCmd.getIndex()*(1024*1024);
					 Params params = new Params();
					 params.data = data;
					 params.size = size;
					 params.path = file.getFilePath();
					 paths.add(file.getFilePath());
					 new RetryAsyncTask().execute(params);
					 list.remove(0);
					 retryListener.downloadSuccess(file);
				}
				// After the last chunk the file has already left the queue, so the increment only
				// touches the cell, and downloadFirst requests whatever is now at the head, if
				// anything.
				if (success) {
					file.setIndex(file.getIndex()+1);
					downloadFirst();
				}
				// The matching static adapter must already exist, or this refresh fails.
				if(file.getFileType()){
					DocAdapter.fileCells.notifyDataSetChanged();
				}else{
					DocPictureAdapter.fileCells.notifyDataSetChanged();
				}
				
	    		
	    	}
	    }
	    
	    /**
	     * A size of -1 appends the whole array; any other value appends only the first size bytes.
	     * This shares the Retry lock with receive.
	     */
	    private synchronized void saveData(byte[] data, String path, int size  ) {
	    	if(size==-1){
	    		UtilFile.andBytesToFile(data, path);
	    	}else{
	    		UtilFile.andBytesToFile(data, 0, size, path);
	    	}
		}
	    
	    /**
	     * Runs on the Looper of the thread that first built the singleton.
	     */
	    private Handler handler = new Handler(){
	    	@Override
	    	public void handleMessage(Message msg) {
	    		super.handleMessage(msg);
	    		switch (msg.what) {
				case H_DOWNLOAD_FAIL:
					for (FileCell cell : (List<FileCell>) msg.obj) {
						cell.setState(FileCell.DOC_NONE);
					}
					list.clear();
					retryListener.downloadFail();
					break;
				}
	    	};
	    };
	    
	    /**
	     * Sending stops, including the background resend, but the queue and its indexes are kept;
	     * reDownload resumes with an immediate request for the head.
	     */
	    public void pause(){
	    	onDownload = false;
	    }
	    
	    public void reDownload(){
	    	onDownload = true;
	    	downloadFirst();
	    }
	 
	    public void stopAll(){
	    	list.clear();
	    }
	    
	    /**
	     * Returns the live queue, so a caller's changes alter the download directly.
	     */
	    public List<FileCell> downloadList(){
	    	return list;
	    }
	    
	    /**
	     * A size of -1 marks a chunk to be written in full.
	     */
	    class Params{
	    	byte[] data;
	    	String path;
	    	int size = -1;
	    }
	    
	    /**
	     * Removes only the first entry with this id.
	     */
	    public synchronized void stopDownload(int fileId){
	    	for (int i= 0 ; i< list.size(); i++) {
	    		FileCell file = list.get(i);
	    		if (file.getId() == fileId) {
	    			list.remove(i);
	    			break;
				}
	    	}
	    }
	    
	    class RetryAsyncTask extends AsyncTask<Params, String, String>{

			@Override
			protected String doInBackground(Params... params) {
				Params param = params[0];
				saveData(param.data, param.path, param.size);
				return null;
			}
	    }
}
