/*
 * Part of the Honor push stand-in (com.hihonor.push.sdk, not served here): the base of the app's Honor
 * service. Tokens and messages would come from the vendor's push service, which this device lacks; the
 * callbacks run when called.
 */
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HonorMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(HonorPushDataMsg message) {
    }
}
