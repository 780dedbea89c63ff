/*
 * Fetches a URL asynchronously with one shared OkHttpClient and writes the body to a file, posting
 * every observer call through a main-looper Handler. download first lets the DownloadModel decide
 * whether an existing file settles things at once; otherwise it enqueues the request, and
 * onResponse streams the body through save, which reports progress chunk by chunk before onSuccess
 * is posted. A failed call, a non-2xx answer or a write error deletes the target file and posts
 * onFailure.
 */
package com.brirador.delegate.http.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a file by its full URL into a local path, reporting progress and the result to a
 * DownloadObserver on the main thread.
 */
public class DownloadManager {

    private static volatile DownloadManager mInstance;
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager();
                }
            }
        }
        return mInstance;
    }

    /** Keeps a file that is already there. */
    public void download(String url, String filePath, DownloadObserver observer) {
        download(url, filePath, DownloadModel.DOWNLOAD, observer);
    }

    public void download(String url, final String filePath, DownloadModel model, final DownloadObserver observer) {
        final File file = new File(filePath);
        // Only existence is checked, not size or content; onSuccess is still posted rather than
        // called directly, and no onProgress call comes. With RE_DOWNLOAD an existing file is
        // overwritten.
        if (model == DownloadModel.DOWNLOAD && file.exists()) {
            mMainHandler.post(() -> observer.onSuccess(filePath));
            return;
        }
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mMainHandler.post(() -> observer.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx answer such as 404 becomes IOException "HTTP 404", so the catch
                    // below deletes the target; under RE_DOWNLOAD that removes the file that was
                    // already there.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    save(response, file, observer);
                    mMainHandler.post(() -> observer.onSuccess(filePath));
                } catch (IOException e) {
                    file.delete();
                    mMainHandler.post(() -> observer.onFailure(e));
                } finally {
                    // Closing in finally releases the connection on success and failure alike.
                    response.close();
                }
            }
        });
    }

    private void save(Response response, File file, DownloadObserver observer) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // contentLength is -1 when the answer gives no length.
        final long total = response.body().contentLength();
        long done = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                final long progress = done;
                // One post per read of at most 8192 bytes, so a 20000-byte body gives at least
                // three progress calls with isDone false.
                mMainHandler.post(() -> observer.onProgress(total, progress, false));
            }
        }
        final long size = done;
        // Last report, with isDone true, posted before onSuccess on the same Handler; when the
        // length was unknown the bytes written are reported as the total, e.g. 5000 written gives
        // (5000, 5000, true).
        mMainHandler.post(() -> observer.onProgress(total < 0 ? size : total, size, true));
    }
}
