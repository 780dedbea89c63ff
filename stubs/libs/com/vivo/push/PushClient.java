/*
 * Stand-in for vivo's push client (com.vivo.push, not served here). A push service is the vendor's, on
 * its own phones, and isn't rebuilt: this device has none, so turning push on is answered on the main
 * thread with STATE_UNSUPPORTED and a registration id is never had (onFail).
 */
package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

public class PushClient {

    /** the answer when the device has no vivo push service */
    public static final int STATE_UNSUPPORTED = 101;
    private static PushClient sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient();
        }
        return sInstance;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (!config.agreePrivacyStatement) {
            throw new VivoPushException("the privacy statement is not agreed");
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        mHandler.post(() -> listener.onStateChanged(STATE_UNSUPPORTED));
    }

    public void getRegId(IPushQueryActionListener listener) {
        mHandler.post(() -> listener.onFail(STATE_UNSUPPORTED));
    }
}
