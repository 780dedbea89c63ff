/*
 * Stand-in for xUtils 2's request parameters (com.lidroid.xutils, not served here): the body a request
 * sends (an okhttp RequestBody here).
 */
package com.lidroid.xutils.http;

import okhttp3.RequestBody;

public class RequestParams {

    private RequestBody mBodyEntity;

    public void setBodyEntity(RequestBody bodyEntity) {
        mBodyEntity = bodyEntity;
    }

    public RequestBody getBodyEntity() {
        return mBodyEntity;
    }
}
