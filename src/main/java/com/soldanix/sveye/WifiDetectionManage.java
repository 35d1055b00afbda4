/*
 * Calls OwlEye's TimingDetection every 10 seconds, starting 1 second after construction. A Timer
 * task posts a message, so the check runs on the Looper of the constructing thread rather than on
 * the timer thread. cancel() stops the timer and clears the singleton, so the next getInstance()
 * starts a new schedule.
 */
package com.soldanix.sveye;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class WifiDetectionManage {
    private final int PERIOD=10000;
    private Handler handler;
    private Timer timer= new Timer();
    private TimerTask task;
    private static WifiDetectionManage instance;

    public WifiDetectionManage() {
        task=new TimerTask() {
            @Override
            public void run() {
                Message message=new Message();
                message.what=1;
                handler.sendMessage(message);
            }
        };

        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                OwlEye.getInstance().TimingDetection();
            }
        };

        // Scheduling comes last, so handler is assigned before the task can first run.
        timer.schedule(task,1000,PERIOD);
    }

    public synchronized static WifiDetectionManage getInstance() {
        if (instance==null){
            instance=new WifiDetectionManage();
        }
        return instance;
    }

    public void cancelTimer(){
        timer.cancel();
    }

    public synchronized static void cancel(){
        instance.cancelTimer();
        instance=null;
    }

}
