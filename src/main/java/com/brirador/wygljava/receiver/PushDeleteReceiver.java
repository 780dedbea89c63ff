/*
 * Resets the merged-message counter for one notification kind when that notification is dismissed.
 * The NotiID extra indexes BriradorNotify.MsgPushCount. Any index outside the array, including the
 * default -1 when the extra is absent, is ignored.
 */
package com.brirador.wygljava.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirador.wygljava.application.BriradorNotify;

/**
 * 通知被划掉时 (notification_cancelled) 清零该类消息的合并计数, 下一条重新单独显示.
 */
public class PushDeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action leave every counter unchanged.
        if ("notification_cancelled".equals(intent.getAction())) {
            int kind = intent.getIntExtra("NotiID", -1);
            if (kind >= 0 && kind < BriradorNotify.MsgPushCount.length) {
                BriradorNotify.MsgPushCount[kind] = 0;
            }
        }
    }
}
