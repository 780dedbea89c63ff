/*
 * Holds one Retrofit for the app, built over an OkHttpClient with fixed timeouts, Gson conversion
 * and RxJava2 call adapters. Callers queue interceptors with addInterceptor and then call build,
 * which installs them in the order they were queued and empties the queue. getRetrofit builds on
 * first use when build was never called. Each build makes a new Retrofit, so one fetched before a
 * later build keeps its own client and interceptors.
 */
package com.brirador.core.http;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app. Its base URL is a placeholder that UpdateUrlInterceptor replaces
 * with each service's server; the interceptors run in the order they were added.
 */
public class RetrofitHelper {

    private static final String BASE_URL = "http://192.168.1.20/";

    /**
     * volatile, so a thread that reads the field outside the lock sees a fully constructed
     * instance.
     */
    private static volatile RetrofitHelper mInstance;

    private final List<Interceptor> mInterceptors = new ArrayList<>();
    private Retrofit mRetrofit;

    private RetrofitHelper() {
    }

    public static RetrofitHelper getInstance() {
        if (mInstance == null) {
            synchronized (RetrofitHelper.class) {
                // Checked again under the lock so two threads that both saw null still create only
                // one instance.
                if (mInstance == null) {
                    mInstance = new RetrofitHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns this for chaining, as in getInstance().addInterceptor(a).addInterceptor(b).build();
     * an interceptor added after a build takes effect only at the next build.
     */
    public RetrofitHelper addInterceptor(Interceptor interceptor) {
        mInterceptors.add(interceptor);
        return this;
    }

    /** Builds the client with the interceptors added since the last build. */
    public synchronized RetrofitHelper build() {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
        for (Interceptor interceptor : mInterceptors) {
            client.addInterceptor(interceptor);
        }
        mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Because the queue is emptied, a later build() with nothing newly added yields a client
        // without any of the earlier interceptors.
        mInterceptors.clear();
        return this;
    }

    public synchronized Retrofit getRetrofit() {
        // Builds lazily, with whatever interceptors are queued at that moment.
        if (mRetrofit == null) {
            build();
        }
        return mRetrofit;
    }
}
