/*
 * Runs uploads one after another on a single-thread executor and posts every callback through a
 * main-looper Handler. The builder-style setters write plain fields on the shared instance; each
 * upload variant copies the ones it uses, calls reset() to restore the defaults, and submits a
 * task whose Future is kept for clearQueue. Inside the task, send (multipart form with
 * progress-counting parts, answer parsed as HttpResult) or sendRaw hands the body to post, which
 * makes a blocking call and throws on any non-2xx status.
 */
package com.brirador.delegate.http.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.brirador.core.http.result.HttpResult;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads files one after another on a background queue and reports on the main thread. To one
 * address: multipart POSTs whose answers (HttpResult, data one result or a list) are collected;
 * after setFormMulti(true) every file goes in one POST.
 * Each to its own address (the legacy file service): the file's bytes are the whole body. The
 * settings made before upload() (form name, headers, raw, file check) apply to that upload only.
 */
public class UploadManager {

    private static volatile UploadManager mInstance;

    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * One worker thread, so queued uploads run in order and a slow one holds back every later one.
     */
    private final ExecutorService mQueue = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();
    private Context mContext;

    private boolean mFormMulti;
    private String mFormName = "file";
    private final Map<String, String> mHeaders = new HashMap<>();
    private boolean mRaw;
    private boolean mCheckFileExist;
    /**
     * Futures of submitted tasks, guarded by synchronizing on the list itself so enqueue and
     * clearQueue don't interleave.
     */
    private final List<Future<?>> mPending = new ArrayList<>();

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        if (mInstance == null) {
            synchronized (UploadManager.class) {
                if (mInstance == null) {
                    mInstance = new UploadManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /** true: all files in one request, every part named "file"; false: one request a file, named by setFormName. */
    public UploadManager setFormMulti(boolean formMulti) {
        mFormMulti = formMulti;
        return this;
    }

    public UploadManager setFormName(String formName) {
        mFormName = formName;
        return this;
    }

    public UploadManager addHeaders(Map<String, String> headers) {
        mHeaders.putAll(headers);
        return this;
    }

    /** The next upload sends the file's bytes as the whole body instead of a multipart form. */
    public UploadManager rawImage() {
        mRaw = true;
        return this;
    }

    /** true: a file that is not there is reported as failed without being sent. */
    public UploadManager checkFileExist(boolean check) {
        mCheckFileExist = check;
        return this;
    }

    /** Drops the uploads that are queued and not started yet. */
    public UploadManager clearQueue() {
        synchronized (mPending) {
            for (Future<?> future : mPending) {
                // cancel(false) doesn't interrupt a task already running; it only stops those
                // still waiting, and finished ones are unaffected.
                future.cancel(false);
            }
            mPending.clear();
        }
        return this;
    }

    private void enqueue(Runnable task) {
        synchronized (mPending) {
            mPending.add(mQueue.submit(task));
        }
    }

    private void reset() {
        mFormMulti = false;
        mFormName = "file";
        mHeaders.clear();
        mRaw = false;
        mCheckFileExist = false;
    }

    public <T> void upload(String url, String filePath, UploadObserver<T> observer) {
        upload(url, Collections.singletonList(filePath), observer);
    }

    public <T> void upload(final String url, List<String> filePaths, final UploadObserver<T> observer) {
        // With multi on, the part name is always file and setFormName is ignored.
        final String formName = mFormMulti ? "file" : mFormName;
        final boolean together = mFormMulti;
        // Settings and the path list are copied before reset so the queued task keeps them, even
        // if the caller configures the next upload or changes its list before this one runs.
        final Map<String, String> headers = new HashMap<>(mHeaders);
        final List<String> files = new ArrayList<>(filePaths);
        // This also clears rawImage and checkFileExist, which this variant doesn't use.
        reset();
        // Worked out on the caller's thread from the observer's class; see resultType.
        final Type resultType = resultType(observer);
        enqueue(() -> {
            List<T> results = new ArrayList<>();
            try {
                if (together) {
                    // Files are numbered 1 to n within one POST; an empty list fails, because a
                    // multipart body with no parts can't be built, so onFailure is posted.
                    results.addAll(this.<T>send(url, formName, headers, files, 1, files.size(), resultType, observer));
                } else {
                    for (int i = 0; i < files.size(); i++) {
                        // One POST per file; the first failure ends the loop and only onFailure is
                        // posted, the earlier results being dropped. E.g. with three files and
                        // HTTP 500 on the second, the first is on the server but the observer sees
                        // just the failure; an empty list sends nothing and reports success with
                        // no results.
                        results.addAll(this.<T>send(url, formName, headers, files.subList(i, i + 1), i + 1, files.size(), resultType, observer));
                    }
                }
                mMainHandler.post(() -> observer.onSuccess(results));
            } catch (Exception e) {
                mMainHandler.post(() -> observer.onFailure(e));
            }
        });
    }

    /** One file; the answer is read as ResponseData. */
    public void upload(final String url, final String filePath, final OnUploadCallback callback) {
        final String formName = mFormMulti ? "file" : mFormName;
        final Map<String, String> headers = new HashMap<>(mHeaders);
        // A raw body ignores the form name.
        final boolean raw = mRaw;
        reset();
        enqueue(() -> {
            try {
                File file = new File(filePath);
                RequestBody body = raw ? RequestBody.create(MediaType.parse("application/octet-stream"), file)
                        : new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart(formName, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                        .build();
                // The answer isn't checked as an HttpResult; text that isn't JSON throws and goes
                // to onFail, and an empty answer gives null data.
                ResponseData data = mGson.fromJson(post(url, headers, body), ResponseData.class);
                mMainHandler.post(() -> callback.onSuccess(url, filePath, data));
            } catch (Exception e) {
                // Both key and local path are the file path; an exception without a message is
                // reported as the text null.
                mMainHandler.post(() -> callback.onFail(filePath, filePath, String.valueOf(e.getMessage())));
            }
        });
    }

    /** Each file to the address at the same index; stops at the first failure. */
    public void upload(final List<String> urls, List<String> filePaths, final UploadCallBack callBack) {
        // urls isn't copied and needs an entry for each file; a shorter list throws
        // IndexOutOfBoundsException, which here ends the batch with onFailure.
        final List<String> files = new ArrayList<>(filePaths);
        final boolean check = mCheckFileExist;
        reset();
        enqueue(() -> {
            try {
                for (int i = 0; i < files.size(); i++) {
                    // Files before a failing one are already on their servers when onFailure
                    // arrives.
                    sendRaw(urls.get(i), files.get(i), check);
                }
                mMainHandler.post(() -> callBack.onSuccess(files));
            } catch (Exception e) {
                mMainHandler.post(() -> callBack.onFailure(e));
            }
        });
    }

    /** Each file to the address at the same index; the ones that fail are reported at the end. */
    public void upload(final List<String> urls, List<String> filePaths, final UploadListener listener) {
        final List<String> files = new ArrayList<>(filePaths);
        final boolean check = mCheckFileExist;
        reset();
        enqueue(() -> {
            final List<String> failed = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                try {
                    // A failure, including a missing url entry, only marks this file; the loop
                    // goes on with the next.
                    sendRaw(urls.get(i), files.get(i), check);
                } catch (Exception e) {
                    failed.add(files.get(i));
                }
                final int done = i + 1;
                final int sent = done - failed.size();
                // Percent by integer division: with three files, 33, 66 then 100; sent counts only
                // the files that went through so far. An empty list posts no progress, just
                // onUploadEnd.
                mMainHandler.post(() -> listener.onUploadProgress(files.size(), sent, done * 100 / files.size()));
            }
            mMainHandler.post(() -> {
                if (failed.isEmpty()) {
                    listener.onUploadEnd();
                } else {
                    listener.onUploadError(failed);
                }
            });
        });
    }

    private void sendRaw(String url, String filePath, boolean checkFileExist) throws IOException {
        File file = new File(filePath);
        // Without the check a missing file isn't caught here; it fails as an IOException when
        // OkHttp opens it to write the body.
        if (checkFileExist && !file.exists()) {
            throw new IOException("no file " + filePath);
        }
        // No headers from addHeaders apply here; the body is the file's bytes labelled
        // multipart/form-data, with no parts or boundary.
        post(url, new HashMap<>(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
    }

    private String post(String url, Map<String, String> headers, RequestBody body) throws IOException {
        Request.Builder request = new Request.Builder().url(url).post(body);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        // A blocking call on the queue thread; try-with-resources closes the answer after its body
        // is read to a string.
        try (Response response = mClient.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    /** The files, numbered from first, as parts of one multipart POST. */
    private <T> List<T> send(String url, String formName, Map<String, String> headers, List<String> files,
                             int first, final int maxCount, Type resultType,
                             final UploadObserver<T> observer) throws IOException {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < files.size(); i++) {
            File file = new File(files.get(i));
            form.addFormDataPart(formName, file.getName(), counting(file, first + i, maxCount, observer));
        }
        // The answer must be a JSON object; anything else throws, which upload turns into
        // onFailure.
        JsonObject root = new JsonParser().parse(post(url, headers, form.build())).getAsJsonObject();
        HttpResult<JsonElement> result = mGson.fromJson(root, new TypeToken<HttpResult<JsonElement>>() {
        }.getType());
        // A parsed answer that isn't a success becomes an IOException carrying resultMsg.
        if (!result.isSuccess()) {
            throw new IOException(result.resultMsg);
        }
        List<T> list = new ArrayList<>();
        // No data gives an empty list, so the upload adds no result but doesn't fail.
        if (result.resultData == null || result.resultData.isJsonNull()) {
            return list;
        }
        // An array adds one result per element, a single value adds one.
        if (result.resultData.isJsonArray()) {
            for (JsonElement item : result.resultData.getAsJsonArray()) {
                list.add(mGson.<T>fromJson(item, resultType));
            }
        } else {
            list.add(mGson.<T>fromJson(result.resultData, resultType));
        }
        return list;
    }

    private <T> RequestBody counting(final File file, final int current, final int maxCount, final UploadObserver<T> observer) {
        final RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return fileBody.contentType();
            }

            @Override
            public long contentLength() {
                // The file's length is given up front so the multipart body's length can be
                // computed.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                long done = 0;
                try (Source source = Okio.source(file)) {
                    // Each read moves at most 8192 bytes into the sink's buffer and flush pushes
                    // them on, so progress follows what has been written out; an empty file posts
                    // no progress.
                    for (long n; (n = source.read(sink.buffer(), 8192)) != -1; ) {
                        sink.flush();
                        done += n;
                        final long progress = done;
                        // Arguments: bytes so far, file length, this file's number, file count,
                        // and whether this chunk reached the length.
                        mMainHandler.post(() -> observer.onProgress(progress, total, current, maxCount, progress == total));
                    }
                }
            }
        };
    }

    /** T of the observer's class, e.g. FileResultBean for new UploadObserver<FileResultBean>() {}. */
    private static Type resultType(UploadObserver<?> observer) {
        // Only a subclass that names a concrete type, like the anonymous class in the comment
        // above, yields it; a raw superclass gives Object.class, and Gson then returns maps,
        // lists, strings or numbers.
        Type type = observer.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
