/*
 * Part of the vivo push stand-in (com.vivo.push, not served here): the base of the app's vivo receiver.
 * Its messages would come from the vendor's push service, which this device lacks, so no broadcast is
 * turned into a callback here; the callbacks run when called.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
