/*
 * Handles vivo push callbacks: a tapped notification whose skip type is 3 forwards its "data"
 * parameter to PushDelegateActivity for routing, and a new regId is logged and stored with the
 * Vivo vendor code in LocalManager.
 */
package com.brirador.wygljava.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brirador.delegate.bean.ManufacturerType;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.agent.util.LogCat;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VIVOPushReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        // Every Throwable is caught and logged, so a malformed or null message ends without
        // opening anything.
        try {
            Log.d("Assist_VV", "onNotificationMessageClicked upsNotificationMessage = " + upsNotificationMessage.toString());
            // Only skip type 3 is routed; other tapped notifications are logged and not handled
            // here.
            if (null != upsNotificationMessage && upsNotificationMessage.getSkipType() == 3) {
                String data = upsNotificationMessage.getParams().get("data");
                Intent intent = new Intent(context, PushDelegateActivity.class);
                intent.putExtra(PushDelegateActivity.EXTRA_DATA, data);
                // NEW_TASK is required because the receiver's Context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);  // 启动定向通知Activity
            }
        } catch (Throwable t) {
            Log.e("Assist_VV", "onNotificationMessageClicked failed", t);
        }
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        try {
            Log.d("Assist_VV", "onReceiveRegId :" + regId);
            Log.d("TAG", "------------------------Assist_VV");
            LogCat.logOnServer(context, "vivo推送 ,", regId + " - " + ManufacturerType.Vivo.mManufacturerCode);
            // The regId is stored as given, with no emptiness check, and the token is written
            // before the vendor code.
            LocalManager.getInstance().storeManufacturerPushToken(regId);
            LocalManager.getInstance().storeManufacturerType(ManufacturerType.Vivo.mManufacturerCode);
        } catch (Throwable t) {
            // Failures while storing are only logged, so a failed registration callback does not
            // reach the SDK.
            Log.d("TAG", t.getMessage());
        }
    }
}
