/*
 * Part of the Honor push stand-in (com.hihonor.push.sdk, not served here): a data message.
 */
package com.hihonor.push.sdk;

public class HonorPushDataMsg {

    private String mData;

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }
}
