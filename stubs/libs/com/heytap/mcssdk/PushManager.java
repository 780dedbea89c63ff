/*
 * Stand-in for OPPO's (HeyTap) push manager (com.heytap.mcssdk, not served here). A push service is the
 * vendor's, on its own phones, and isn't rebuilt: registering and asking for the notification status
 * are answered by that service through the PushCallback, and this device has none, so no answer comes.
 * openNotificationSettings() opens the platform's notification settings of the app.
 */
package com.heytap.mcssdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.heytap.mcssdk.callback.PushCallback;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private Context mContext;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        mContext = context.getApplicationContext();
    }

    public void getNotificationStatus() {
    }

    public void openNotificationSettings() {
        if (mContext != null) {
            mContext.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
