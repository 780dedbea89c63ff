/*
 * Broadcast receiver kept as one lazily made shared instance; getInstance is synchronized, so
 * concurrent first calls get the same object and every caller shares one receiver.
 */
package com.brirador.wygljava.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送保活检查 (按分钟的 TIME_TICK 广播). 本版本没有个推 SDK, 无需拉起的推送服务.
 */
public class GetuiCheckAliveReceiver extends BroadcastReceiver {
    private static GetuiCheckAliveReceiver instance;

    public static synchronized GetuiCheckAliveReceiver getInstance() {
        if (instance == null) {
            instance = new GetuiCheckAliveReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
