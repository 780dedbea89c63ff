/*
 * Stand-in for Honor's push client (com.hihonor.push.sdk, not served here). A push service is the
 * vendor's, on its own phones, and isn't rebuilt: this device has none, so it reports no support and
 * init does nothing.
 */
package com.hihonor.push.sdk;

import android.content.Context;

public class HonorPushClient {

    private static final HonorPushClient INSTANCE = new HonorPushClient();

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return false;
    }

    public void init(Context context, boolean autoInitToken) {
    }
}
