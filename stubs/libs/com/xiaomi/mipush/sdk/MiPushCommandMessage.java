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

    public void setCommand(String command) {
        mCommand = command;
    }

    public List<String> getCommandArguments() {
        return mCommandArguments;
    }

    public void setCommandArguments(List<String> commandArguments) {
        mCommandArguments = commandArguments;
    }

    public long getResultCode() {
        return mResultCode;
    }

    public void setResultCode(long resultCode) {
        mResultCode = resultCode;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + mCommand + ", arguments=" + mCommandArguments + ", resultCode=" + mResultCode + "}";
    }
}
