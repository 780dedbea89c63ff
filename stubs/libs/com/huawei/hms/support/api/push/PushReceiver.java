/*
 * Stand-in for Huawei HMS push's receiver base (com.huawei.hms, Huawei's own repository, not served here).
 * Tokens would come from the vendor's push service, which this device lacks, so no broadcast is turned
 * into a callback here; onToken runs when called.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onToken(Context context, String token, Bundle extras) {
    }
}
