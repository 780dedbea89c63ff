/*
 * Receives the device push token that the HMS push SDK delivers, logs it locally and through
 * LogCat.logOnServer together with the vendor code, and records the vendor code and token in
 * LocalManager when the token is non-empty.
 */
package com.brirador.wygljava.receiver;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.ManufacturerType;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.agent.util.LogCat;

public class HMSPushReceiver extends PushReceiver {

    private static final String TAG = HMSPushReceiver.class.getSimpleName();

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        LogUtil.d("------>huawei token = " + token);
        LogCat.logOnServer(context, "华为推送 ,", token + " - " + ManufacturerType.HuaWei.mManufacturerCode);
        // Null and "" tokens are only logged, so a stored token from an earlier call is left in
        // place.
        if (token != null && !token.equals("")) {
            LocalManager.getInstance().storeManufacturerType(ManufacturerType.HuaWei.mManufacturerCode);
            LocalManager.getInstance().storeManufacturerPushToken(token);
        }
    }
}
