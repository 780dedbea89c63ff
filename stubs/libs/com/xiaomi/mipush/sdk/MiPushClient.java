/*
 * Stand-in for Xiaomi's push client (com.xiaomi.mipush.sdk, not served here). A push service is the
 * vendor's, on its own phones, and isn't rebuilt: registering needs the service to answer through the
 * app's PushMessageReceiver, and this device has none, so no answer comes.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
