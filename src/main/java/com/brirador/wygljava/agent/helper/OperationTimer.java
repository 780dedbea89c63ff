/*
 * Counts down an inactivity period through one shared instance and tells the registered listener
 * when it runs out. registerActivity stores the listener and period and starts the count,
 * resetTimer restarts it from the full period, and the runnable removes one second per tick until
 * it reaches zero.
 */
package com.brirador.wygljava.agent.helper;

import android.os.Handler;

/**
 * 基于用户过程中间停止操作没触摸屏幕，而切屏到后台的运行计时器
 */

public class OperationTimer {

    private Handler handler = new Handler();
    private OnActionListener listener;
    private long timeDelay;
    private long timer;

    /**
     * Created lazily without locking; its Handler binds to the looper of the thread that first
     * calls getInstance.
     */
    private static OperationTimer instance = null;

    public static OperationTimer getInstance() {
        if (instance == null) {
            instance = new OperationTimer();
        }
        return instance;
    }

    public void registerActivity(OnActionListener listener, long timeDelay) {
        this.listener = listener;
        this.timeDelay = timeDelay;
        resetTimer();
    }

    public void unregisterActivity(OnActionListener listener) {
        // Only the currently registered listener can stop the countdown, and any other one is
        // ignored.
        if (this.listener == listener) {
            handler.removeCallbacks(runnable);
            this.listener = null;
        }
    }

    public void resetTimer() {
        timer = timeDelay;
        handler.removeCallbacks(runnable);
        // Dropping the pending tick first keeps a single countdown chain; e.g. timeDelay 3000
        // fires on the third tick, about three seconds later.
        handler.postDelayed(runnable, 1000);
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //要延长这个操作时间，值设置大一点,小于等于0关闭此功能
            if (timeDelay <= 0) {
                return;
            }

            timer -= 1000;
            if (timer <= 0) {
                handler.removeCallbacks(this);
                if (listener != null) {
                    listener.onOperationTimeOut();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public interface OnActionListener {
        void onOperationTimeOut();
    }
}
