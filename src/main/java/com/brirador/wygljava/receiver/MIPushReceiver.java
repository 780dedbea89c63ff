/*
 * Handles MiPush callbacks: pass-through and arrived messages record their content and targeting
 * fields, a tapped notification forwards its content to PushDelegateActivity, command results
 * record the value a successful command returned, and a successful registration stores the regId
 * as the device push token in LocalManager. Each callback writes into the instance fields below,
 * and only onReceiveRegisterResult passes anything on to shared storage.
 */
package com.brirador.wygljava.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.ManufacturerType;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.agent.util.LogCat;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MIPushReceiver extends PushMessageReceiver {

    /**
     * Hold the latest values seen by the callbacks of this receiver instance; mResultCode starts
     * at -1, and the other fields stay null until a callback sets them.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Log.d("TAG", "onReceivePassThroughMessage xiaomi-->" + message.toString());
        // Only the first non-empty of topic, alias and user account is recorded, so a message with
        // both a topic and an alias updates mTopic alone.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Log.d("TAG", "onNotificationMessageClicked xiaomi-->" + message.toString());

        // The message content goes to PushDelegateActivity as EXTRA_DATA, where it is parsed and
        // routed to the target page.
        Intent intent = new Intent(context, PushDelegateActivity.class);
        intent.putExtra(PushDelegateActivity.EXTRA_DATA, mMessage);
        // The receiver's Context is not an Activity, and starting an Activity from such a context
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);  // 启动定向通知Activity
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Log.d("TAG", "onNotificationMessageArrived xiaomi-->" + message.toString());
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.d("TAG", "onCommandResult xiaomi-->" + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Arguments are read by position, and a null or short list yields null rather than an
        // index error; for example, a one-element list gives cmdArg1 set and cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Each branch changes a field only when the result code is 0, so a failed command leaves
        // the earlier value untouched.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // The superclass handler runs first, before any of this receiver's own logic.
        super.onReceiveRegisterResult(context, message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        LogCat.logOnServer(context, "小米推送 ,", message.toString());
        // A token is stored only when the command is register and the result code is 0; any other
        // command or code is logged as a failure, and nothing is stored.
        if ("register".equals(command) && message.getResultCode() == 0L) {
            mRegId = cmdArg1;
            LocalManager.getInstance().storeManufacturerType(ManufacturerType.XiaoMi.mManufacturerCode);
            LocalManager.getInstance().storeManufacturerPushToken(mRegId);
            LogUtil.d("xiaomi--> " + mRegId);
        } else {
            LogUtil.d("xiaomi-->获取Token失败");
        }
    }
}
