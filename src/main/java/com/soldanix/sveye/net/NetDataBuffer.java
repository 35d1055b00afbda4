package com.soldanix.sveye.net;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.soldanix.base.util.O;
import com.soldanix.base.util.UtilMath;
import com.soldanix.socket.SocketConnector;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class NetDataBuffer {
    private int port = 2014;
    private String address = System.getProperty("sveye.address", "192.168.42.1");
    private boolean isConnected = false;
    private boolean m_isQuit = false;
    private SocketConnector socket;

    private OnReceiveAComListener onReceiveAComListener;

    private byte[] heartbeatBytes;

    private byte[] getSSIDBytes;

    private SocketConnectedListener socketConnectedListener;

    //心跳时间
    private final int HEARTBEAT = 3000;

    private TimerTask heartbeatTask;

    private Timer timer;

    public static final int CONNECT_OUT_TIME = 5000;

    /**
     * Heartbeats sent since data was last received; it is written both by the timer thread and by
     * the receive callback.
     */
    private volatile int lose = 0;

    private final int MAX_LOSE_COUNT = 6;


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Acts only while disconnected and not closed: it closes the old socket, queues
                // the next check CONNECT_OUT_TIME later and connects again, so retries repeat
                // every 5 s until connected() sets isConnected.
                case H_RECONNECT:
                    if (!isConnected && !m_isQuit) {
                        try {
                            socket.close();
                            O.o("尝试断开旧Socket");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        sendEmptyMessageDelayed(H_RECONNECT, CONNECT_OUT_TIME);

                        connect();
                        O.o("socket connect");
                    }
                    break;
                case H_CONNECT_BREAK:
                    if (socketConnectedListener != null) {
                        socketConnectedListener.onSocketConnected(false);
                    }
                    O.o("socket connect broken");
                    break;
            }
        }

    };

    private SocketConnector.ConnectedListener connectedListener = new SocketConnector.ConnectedListener() {

        @Override
        public void connected() {
            isConnected = true;
            if (socketConnectedListener != null) {
                socketConnectedListener.onSocketConnected(true);
            }
            O.o("socket connected");
        }

        @Override
        public void connectionBroken() {
            isConnected = false;
            handler.sendEmptyMessage(H_CONNECT_BREAK);
            try {
                socket.close();
                O.o("尝试断开旧Socket");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                handler.sendEmptyMessage(H_RECONNECT);
                O.o("发起重连Socket");
            }
        }
    };

    private final int H_RECONNECT = 0;
    private final int H_CONNECT_BREAK = 1;

    private SocketConnector.SocketListener socketListener = new SocketConnector.SocketListener() {

        // Carry-over buffer holding bytes that do not yet form a whole frame, kept across calls.
        byte[] bytes = new byte[0];

        @Override
        public void onSocketReceivedHandle(byte[] bt) {
            // Any incoming data counts as a reply and resets the heartbeat loss counter.
            lose = 0;
            byte[] bytes2 = new byte[bytes.length + bt.length];
            System.arraycopy(bytes, 0, bytes2, 0, bytes.length);
            System.arraycopy(bt, 0, bytes2, bytes.length, bt.length);

            bytes = bytes2;
            boolean noEnd = true;
            while (noEnd) {
                noEnd = false;
                // Drops everything before the first 0xEE 0xAA pair; if there is no pair, the
                // buffer is kept until more data arrives.
                int head = firstIndex(bytes);
                if (head == -1) {
                    break;
                } else if (head != 0) {
                    byte[] b = new byte[bytes.length - head];
                    System.arraycopy(bytes, head, b, 0, bytes.length - head);
                    bytes = b;
                }

                // Frames carry 11 bytes around the payload, so a shorter buffer cannot hold a
                // length field yet.
                if (bytes.length < 11) {
                    break;
                }
                int msgSize = getDataSize(bytes);
                // A negative length (top bit set in byte 4) or one that would overflow msgSize +
                // 11 marks a false header; dropping those two header bytes and scanning again
                // finds the next 0xEE 0xAA.
                if (msgSize < 0 || msgSize > Integer.MAX_VALUE - 11) {
                    byte[] b = new byte[bytes.length - 2];
                    System.arraycopy(bytes, 2, b, 0, b.length);
                    bytes = b;
                    noEnd = true;
                    continue;
                }
                // Example: bytes 4–7 of 00 00 00 05 give msgSize 5 and a 16-byte frame; with 20
                // bytes buffered, the first 16 are delivered and 4 are kept for the next pass.
                int allSize = msgSize + 11;
                if (msgSize == -1 || bytes.length < allSize) {
                    break;
                } else if (allSize == bytes.length) {
                    if (onReceiveAComListener != null) {
                        onReceiveAComListener.onReceive(bytes);
                    }
                    bytes = new byte[0];
                } else {
                    byte[] b = new byte[allSize];
                    System.arraycopy(bytes, 0, b, 0, allSize);
                    byte[] b2 = new byte[bytes.length - allSize];
                    System.arraycopy(bytes, allSize, b2, 0, b2.length);
                    bytes = b2;
                    if (onReceiveAComListener != null) {
                        onReceiveAComListener.onReceive(b);
                    }
                    noEnd = true;
                }
            }
        }

    };

    /**
     * Connects first, then queues the 5 s reconnect check in case the connection never comes up,
     * then starts the heartbeat.
     */
    public NetDataBuffer() {
        connect();
        handler.sendEmptyMessageDelayed(H_RECONNECT, CONNECT_OUT_TIME);
        heartbeat();
    }

    public void close() {
        // Set before anything is cancelled so that queued reconnect messages and heartbeat runs
        // stop acting.
        m_isQuit = true;
        heartbeatTask.cancel();
        timer.cancel();
        try {
            socket.close();
            socket = null;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void connect() {
        // Each call builds a new SocketConnector and replaces the field, and the blocking connect
        // runs on its own thread. Success arrives through connectedListener.connected.
        socket = new SocketConnector(socketListener);
        socket.setConnectedListener(connectedListener);
        Thread t = new Thread() {
            public void run() {
                try {
                    socket.connect(address, port);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    public void setSocketConnectedListener(
            SocketConnectedListener socketConnectedListener) {
        this.socketConnectedListener = socketConnectedListener;
    }

    /**
     * Returns the offset of the first 0xEE followed by 0xAA, or -1; the loop ends one byte early
     * so bt[i + 1] stays in range.
     */
    private int firstIndex(byte[] bt) {
        int index = -1;

        if (bt != null) {
            for (int i = 0; i < bt.length - 1; i++) {
                if (UtilMath.getInt(bt[i]) == 0xee
                        && UtilMath.getInt(bt[i + 1]) == 0xaa) {
                    return i;
                }
            }
        }

        return index;
    }

    /**
     * Reads bytes 4–7 as a big-endian 32-bit payload length; returns -1 for buffers shorter than
     * 11 bytes.
     */
    private int getDataSize(byte[] bt) {
        int t = -1;
        if (bt.length >= 11) {
            t = UtilMath.getInt(bt[4]);
            t = (t << 8) + UtilMath.getInt(bt[5]);
            t = (t << 8) + UtilMath.getInt(bt[6]);
            t = (t << 8) + UtilMath.getInt(bt[7]);
        }
        return t;
    }

    public void setOnReceiveAComListener(
            OnReceiveAComListener onReceiveAComListener) {
        this.onReceiveAComListener = onReceiveAComListener;
    }

    /**
     * An IOException on send counts as a broken link and starts the reconnect path; other
     * exceptions are only printed.
     */
    public void send(byte[] bt) {
        try {
            socket.send(bt);
        } catch (IOException e) {
            e.printStackTrace();
            connectedListener.connectionBroken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnect() {
        return isConnected;
    }

    private void heartbeat() {
        timer = new Timer();
        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                // Runs every HEARTBEAT ms from time 0 on the timer thread, but acts only when
                // connected, not closed and with heartbeat bytes set. Once MAX_LOSE_COUNT
                // heartbeats have gone out with no data in reply, the link is declared broken
                // before this heartbeat is sent.
                if (isConnected && heartbeatBytes != null) {
                    if (!m_isQuit) {
                        if (lose >= MAX_LOSE_COUNT) {
                            connectedListener.connectionBroken();
                            lose = 0;
                        }
                        send(heartbeatBytes);
                        lose++;
                        // When set, the SSID request goes out with every heartbeat.
                        if (getSSIDBytes != null) {
                            send(getSSIDBytes);
                        }
                    }
                }
            }

        };
        timer.schedule(heartbeatTask, 0, HEARTBEAT);
    }

    public void setHeartbeatBytes(byte[] heartbeatBytes) {
        this.heartbeatBytes = heartbeatBytes;
    }


    public void setGetSSIDBytes(byte[] getSSIDBytes) {
        this.getSSIDBytes = getSSIDBytes;
    }

    /**
     * 监听socket是否连接的接口
     */
    public interface SocketConnectedListener {
        void onSocketConnected(boolean isSocketConnected);
    }

    public interface OnReceiveAComListener {
        void onReceive(byte[] bt);
    }

}
