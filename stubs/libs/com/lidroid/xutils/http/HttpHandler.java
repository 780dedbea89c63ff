/*
 * Stand-in for xUtils 2's request handle (com.lidroid.xutils, not served here): cancels a running
 * request; a cancelled request calls back no more.
 */
package com.lidroid.xutils.http;

import okhttp3.Call;

public class HttpHandler<T> {

    private final Call mCall;
    private volatile boolean mCancelled;

    public HttpHandler(Call call) {
        mCall = call;
    }

    public void cancel() {
        mCancelled = true;
        mCall.cancel();
    }

    public boolean isCancelled() {
        return mCancelled;
    }
}
