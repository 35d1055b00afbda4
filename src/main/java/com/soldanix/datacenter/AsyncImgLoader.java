/*
 * Shows an image from the local images folder in one ImageView, finding the file by the last path
 * segment of a URI. start() decodes on the calling thread, scaled when a size was given. If that
 * fails, it shows the default resource and reads the same file again on a LoadThread. That
 * thread's result reaches the view through loadedHandler.
 */
package com.soldanix.datacenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.soldanix.base.util.UtilBitmap;
import com.soldanix.sveye.Config;

public class AsyncImgLoader {
	private String imageSavePath = Config.IMAGES_DIR;
	private ImageView imgView;
	private int width;
	private int height;
	public AsyncImgLoader(ImageView img, int width, int height) {
		imgView = img;
		this.width = width;
		this.height = height;
	}
	public void start(int defImg, String uri) {
		// Takes everything after the last slash, so "a/b/c.jpg" gives "c.jpg". A URI without a
		// slash is used whole, because lastIndexOf gives -1.
		String name = uri.substring(uri.lastIndexOf("/") + 1, uri.length());		
		Bitmap sBitmap;
		// A zero width or height means decode at full size.
		if (width == 0 || height == 0) {
			sBitmap = BitmapFactory.decodeFile(imageSavePath + "/" + name);
		} else {
			sBitmap = UtilBitmap.getBitmap(imageSavePath + "/" + name, width,
					height);
		}
		if (sBitmap != null) {
			imgView.setImageBitmap(sBitmap);
		} else {
			imgView.setImageResource(defImg);
			// The default image stays unless this second read decodes.
			new LoadThread(uri).start();
		}
	}
	
	private class LoadThread extends Thread{
		private String uri;
		
		public LoadThread(String uri){
			this.uri = uri;
		}
		
		/**
		 * Only the local file is read again; nothing is posted if it still does not decode.
		 */
		public void run() {
			super.run();
			String name = uri.substring(uri.lastIndexOf("/") + 1, uri
					.length());
			Bitmap sBitmap;
			if (width == 0 || height == 0) {
				sBitmap = BitmapFactory.decodeFile(imageSavePath + "/"
						+ name);
			} else {
				sBitmap = UtilBitmap.getBitmap(imageSavePath + "/" + name, width,
						height);
			}
			if (sBitmap != null) {
				// The bitmap travels as the message object, and handleMessage casts it back before
				// setting it on the view.
				Message message = loadedHandler.obtainMessage(0, sBitmap);
				message.sendToTarget();
			}
		}
	}
	
	/**
	 * Built without a Looper, this handler binds to the thread that creates the loader; create it
	 * on the main thread so the view is updated there.
	 */
	private Handler loadedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			imgView.setImageBitmap((Bitmap) msg.obj);
		}
	};
}
