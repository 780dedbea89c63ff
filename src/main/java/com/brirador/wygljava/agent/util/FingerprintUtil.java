/*
 * Starts fingerprint authentication, keeping one static CancellationSignal shared by all callers
 * so a later call or cancel stops the running one.
 */
package com.brirador.wygljava.agent.util;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * 指纹验证: 开始一次验证, 或取消进行中的验证.
 */
public class FingerprintUtil {
    private static CancellationSignal cancellationSignal;

    public static void authenticate(Context context, FingerprintManager.AuthenticationCallback callback) {
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        // Cancelling first means at most one authentication started here is active; results go to
        // the given callback.
        cancel();
        cancellationSignal = new CancellationSignal();
        manager.authenticate(null, cancellationSignal, 0, callback, null);
    }

    public static void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
