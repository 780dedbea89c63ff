package com.brirador.delegate.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends a request again, up to maxRetry more times, when it fails without an answer.
 */
public class RetryInterceptor implements Interceptor {

    private final int mMaxRetry;

    public RetryInterceptor(int maxRetry) {
        mMaxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        IOException last = null;
        for (int attempt = 0; attempt <= mMaxRetry; attempt++) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }
}
