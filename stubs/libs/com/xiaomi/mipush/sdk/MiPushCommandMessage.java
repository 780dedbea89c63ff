/*
 * Part of the Xiaomi push stand-in (com.xiaomi.mipush.sdk, not served here): the result of a command such
 * as "register"; result code 0 means done.
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {

    private String mCommand;
    private List<String> mCommandArguments;
    private long mResultCode = -1;

    public String getCommand() {
        return mCommand;
    }

    public List<String> getCommandArguments() {
        return mCommandArguments;
    }

    public long getResultCode() {
        return mResultCode;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + mCommand + ", arguments=" + mCommandArguments + ", resultCode=" + mResultCode + "}";
    }
}
