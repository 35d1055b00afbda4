/*
 * Opens one TCP socket with a five-second connect timeout, then a background thread reads it in 64
 * KiB chunks. Every listener call is posted to one main-looper Handler, so connected() always runs
 * before the first chunk and connectionBroken() after the last. close() marks the connector closed
 * for good. After that, send() throws, and a later connect() closes its new socket at once.
 */
package com.soldanix.socket;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * The TCP link to the device. After connect() it reads on its own thread and hands the connect,
 * each chunk read and a broken link to its listeners on the main looper, in order.
 */
public class SocketConnector {
	private static final int CONNECT_TIMEOUT = 5000;
	private final SocketListener socketListener;
	private ConnectedListener connectedListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Socket socket;
	/**
	 * Volatile because the read thread checks it after its loop ends.
	 */
	private volatile boolean closed;

	public SocketConnector(SocketListener socketListener) {
		this.socketListener = socketListener;
	}

	public void setConnectedListener(ConnectedListener connectedListener) {
		this.connectedListener = connectedListener;
	}

	/**
	 * Blocks until connected; a failed connect throws and reports nothing.
	 */
	public void connect(String address, int port) throws IOException {
		Socket s = new Socket();
		s.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT);
		synchronized (this) {
			if (closed) {
				s.close();
				return;
			}
			socket = s;
		}
		final InputStream in = s.getInputStream();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (connectedListener != null) {
					connectedListener.connected();
				}
			}
		});
		new Thread("SocketConnector") {
			@Override
			public void run() {
				read(in);
			}
		}.start();
	}

	private void read(InputStream in) {
		byte[] buffer = new byte[64 * 1024];
		try {
			int count;
			while ((count = in.read(buffer)) != -1) {
				// A copy is needed because the next read overwrites buffer before the posted
				// runnable runs.
				final byte[] chunk = Arrays.copyOf(buffer, count);
				handler.post(new Runnable() {
					@Override
					public void run() {
						socketListener.onSocketReceivedHandle(chunk);
					}
				});
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// closed is set only by close(), so closing from this side reports no broken link. End of
		// stream or a read error while still open does report one.
		if (!closed) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (connectedListener != null) {
						connectedListener.connectionBroken();
					}
				}
			});
		}
	}

	/**
	 * Synchronized with close() and with other senders, so whole arrays are written without
	 * interleaving.
	 */
	public synchronized void send(byte[] data) throws IOException {
		if (socket == null || closed) {
			throw new IOException("not connected");
		}
		OutputStream out = socket.getOutputStream();
		out.write(data);
		out.flush();
	}

	public synchronized void close() throws IOException {
		closed = true;
		if (socket != null) {
			socket.close();
		}
	}

	public interface SocketListener {
		void onSocketReceivedHandle(byte[] data);
	}

	public interface ConnectedListener {
		void connected();

		void connectionBroken();
	}
}
