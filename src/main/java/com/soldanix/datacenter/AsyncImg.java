/*
 * Shows images in ImageViews from a local file when one decodes; otherwise it shows a default
 * image and queues a download from the device. The file path is the String held in the view's tag.
 * Each MyDownloader sends a Cmd_0302 for its imgId and waits for a state change keyed by that id.
 * It then saves the returned bytes to the path on a background task and reports back, so
 * ThreadQueue drops the entry and starts the next.
 */
package com.soldanix.datacenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldanix.base.util.UtilBitmap;
import com.soldanix.statemachine.StateMachineListenerInterface;
import com.soldanix.sveye.Device;
import com.soldanix.sveye.commandlib.Cmd_0302;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AsyncImg {
	/**
	 * width and height size both the decoded bitmap and the view's layout params; the layout is
	 * set on both branches, so the default image also gets the final size.
	 */
	public static void setImage(ImageView imgView, int width, int height, int defImg,
			int imgId) {  
		Bitmap sBitmap = AsyncImg.getLocalBitmap(width, height,imgView);
		
		if (sBitmap !=null) {
			imgView.setImageBitmap(sBitmap); 
		} else {
			imgView.setImageResource(defImg);
			ThreadQueue threadQueue = ThreadQueue.instance();
			// MyDownloader is a non-static inner class, so it needs an enclosing instance, hence
			// the throwaway new AsyncImg().
			MyDownloader md = new AsyncImg().new MyDownloader(imgView, width, height, imgId);
			threadQueue.download(md);
		}
		ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		imgView.setLayoutParams(layoutParams);
	}

	public static Bitmap getLocalBitmap(int width, int height, ImageView imageView) {
		// The view's tag must be a String path or null; any other tag type throws
		// ClassCastException here.
		String imgPath = (String)imageView.getTag();
		Bitmap sBitmap = UtilBitmap.getBitmap(imgPath,
				width, height);
		return sBitmap;
	}
	
	/**
	 * Decoding first means only bytes that form a valid image are written, re-encoded as JPEG at
	 * quality 80. Returns true only when the image is decoded and written; write errors are
	 * printed.
	 */
	private static boolean saveImg(Cmd_0302 cmd,String path) {
		Bitmap sSaveBitmap = null;
		try {
			sSaveBitmap = BitmapFactory.decodeByteArray(cmd.getImage(),
					0, cmd.getImage().length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sSaveBitmap != null) {
			File myCaptureFile = new File(path);
			BufferedOutputStream bos = null;
			boolean saved = false;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
				// 采用压缩转档方法
				sSaveBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				// 调用flush()方法，更新BufferStream
				bos.flush();
				saved = true;
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();				
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return saved;
		}
		return false;
	}
	
	/**
	 * Equality is by ImageView alone, and ArrayList.remove relies on it, so ThreadQueue removals
	 * take out the first entry bound to the same view, whatever its imgId.
	 */
	class MyDownloader extends Downloader{

		private ImageView imgView;
		private int width;
		private int height;
		private int imgId;
		private String imgPath;
		public int getImgId() {
			return imgId;
		}
		public boolean equals(Object object) {
			if (object instanceof AsyncImg.MyDownloader) {
				MyDownloader md = (MyDownloader) object;
				if (md.getImgView().equals(imgView)) {
					return true;
				}
			}
			return false;
		}
		public ImageView getImgView() {
			return imgView;
		}

		public MyDownloader(ImageView img, int width, int height, int imgId){
			imgView = img;
			this.width = width;
			this.height = height;
			this.imgId = imgId;
			imgPath = (String) img.getTag();
			setSymbol(img);
		}
		public void downloading(){
			// If the file already decodes, the device is not asked and the entry leaves both queue
			// lists at once.
			if(haveDownloaded()){
				ThreadQueue tq = ThreadQueue.instance();
				tq.removeTotalDownloader(this);
				moveToNext();
			}else{
				Cmd_0302 cmd = new Cmd_0302();
				cmd.setId(imgId);
				Device device = Device.instance();
				device.downloadImg(cmd);
				// The key joins the prefix and imgId; moveToNext removes the listener under the
				// same key.
				Device.instance().addListener("STATE_DOWNLOAD_IMAGE"+imgId,
						recordChangeListener);
			}
		}
		public void downloaded(boolean suc){
			// Only a success drops the entry from totalList, so a failed or timed-out image stays
			// there and can be requeued by ThreadQueue.startState.
			if(suc){
				ThreadQueue tq = ThreadQueue.instance();
				tq.removeTotalDownloader(this);
			}
			moveToNext();
			// Shows the saved file if it now decodes and applies the size; the return value is
			// ignored.
			haveDownloaded();
		}
		
		/**
		 * removeDownloader already calls startNext; the second call starts another entry only if
		 * count is still below threadCount.
		 */
		public void moveToNext(){
			ThreadQueue tq = ThreadQueue.instance();
			tq.removeDownloader(this);
			tq.startNext();
			Device.instance().removeListener("STATE_DOWNLOAD_IMAGE"+imgId,
					recordChangeListener);
		}
		
		public boolean haveDownloaded(){
			boolean suc = false;
			Bitmap sBitmap = AsyncImg.getLocalBitmap(width, height, imgView);
			if (sBitmap != null) {
				suc = true;
				imgView.setImageBitmap(sBitmap);
				ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				imgView.setLayoutParams(layoutParams);
			}
			return suc;
		}
		
		private StateMachineListenerInterface recordChangeListener = new StateMachineListenerInterface() {
			public void onStateMachineChanged(String newStatus, Object arg) {
				Cmd_0302 cmd = (Cmd_0302) arg;
				// The file goes to the path the view held when this image was asked for, even if
				// the view now shows another item. Saving runs off the main thread, and
				// onPostExecute returns to it.
				new MyAsyncTask().execute(cmd, imgPath);
			}
		};
		
		/**
		 * Params are positional: the Cmd_0302 first, then the save path as a String.
		 */
		class MyAsyncTask extends AsyncTask<Object, String, Boolean>{

			@Override	
			protected Boolean doInBackground(Object... params) {
				return AsyncImg.saveImg((Cmd_0302) params[0], (String) params[1]);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				downloaded(result);
			}
		}
	}
}
