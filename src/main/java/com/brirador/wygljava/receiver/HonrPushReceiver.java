/*
 * Receives push tokens and data messages from the Honor push SDK, storing a non-empty token
 * together with the Honr vendor code in LocalManager and only logging the payload of data
 * messages.
 */
package com.brirador.wygljava.receiver;

import android.text.TextUtils;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.ManufacturerType;
import com.brirador.delegate.globle.LocalManager;

public class HonrPushReceiver extends HonorMessageService {

    private static final String TAG = HonrPushReceiver.class.getSimpleName();

    @Override
    public void onNewToken(String s) {
        LogUtil.d("honor-pushtoken1=", s);
        // TextUtils.isEmpty covers both null and "", so neither can overwrite a stored token.
        if (!TextUtils.isEmpty(s)) {
            LocalManager.getInstance().storeManufacturerType(ManufacturerType.Honr.mManufacturerCode);
            LocalManager.getInstance().storeManufacturerPushToken(s);
        }
    }

    @Override
    public void onMessageReceived(HonorPushDataMsg honorPushDataMsg) {
        // Data messages are only logged here; nothing is stored and no screen is opened.
        LogUtil.d("honor-HonorPushDataMsg=", honorPushDataMsg.getData());
    }
}
