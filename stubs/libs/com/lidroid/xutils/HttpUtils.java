/*
 * Stand-in for xUtils 2's HTTP client (com.lidroid.xutils, not served here), handing on to okhttp:
 * download() fetches a URL into a file in the background and reports start, progress and the end to its
 * callback on the main thread; sendSync() sends a request on the calling thread and returns the body.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

    private static final int DEFAULT_TIMEOUT = 15000;
    /** the least time between two progress reports */
    private static final long PROGRESS_INTERVAL = 200;
    private final OkHttpClient mClient;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public HttpUtils() {
        this(DEFAULT_TIMEOUT);
    }

    public HttpUtils(int connTimeout) {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        Call call = mClient.newCall(new Request.Builder().url(url).build());
        HttpHandler<File> handler = new HttpHandler<>(call);
        // onStart runs here on the calling thread before the request goes out, whereas xUtils
        // reports it from its own task on the main thread.
        callBack.onStart();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(handler, callBack, new HttpException(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(handler, callBack, new HttpException(response.code() + " " + response.message()));
                        return;
                    }
                    File file = save(response, new File(target), handler, callBack);
                    post(handler, () -> callBack.onSuccess(new ResponseInfo<>(file)));
                } catch (IOException e) {
                    fail(handler, callBack, new HttpException(e));
                } finally {
                    response.close();
                }
            }
        });
        return handler;
    }

    public InputStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        RequestBody body = params != null ? params.getBodyEntity() : null;
        if (body == null) {
            body = RequestBody.create(null, new byte[0]);
        }
        Response response;
        try {
            response = mClient.newCall(new Request.Builder().url(url).method(method.name(), body).build()).execute();
        } catch (IOException e) {
            throw new HttpException(e);
        }
        if (!response.isSuccessful()) {
            response.close();
            throw new HttpException(response.code() + " " + response.message());
        }
        // This hands back okhttp's raw body stream, where xUtils returns its ResponseStream; the
        // response stays open until the caller closes this stream.
        return response.body().byteStream();
    }

    private File save(Response response, File file, HttpHandler<File> handler, RequestCallBack<File> callBack) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long total = response.body().contentLength();
        long current = 0, reported = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                current += n;
                long now = SystemClock.uptimeMillis();
                if (now - reported >= PROGRESS_INTERVAL || current == total) {
                    reported = now;
                    long done = current;
                    post(handler, () -> callBack.onLoading(total, done, false));
                }
            }
        }
        return file;
    }

    private void fail(HttpHandler<File> handler, RequestCallBack<File> callBack, HttpException error) {
        post(handler, () -> callBack.onFailure(error, error.getMessage()));
    }

    /** runs on the main thread unless the request was cancelled by then */
    private void post(HttpHandler<File> handler, Runnable report) {
        mMainHandler.post(() -> {
            if (!handler.isCancelled()) {
                report.run();
            }
        });
    }
}
