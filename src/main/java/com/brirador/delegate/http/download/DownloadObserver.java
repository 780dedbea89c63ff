package com.brirador.delegate.http.download;

/**
 * Receives one download's progress and result, on the main thread.
 */
public abstract class DownloadObserver {

    public abstract void onProgress(long totalProgress, long progress, boolean isDone);

    public abstract void onSuccess(String filePath);

    public abstract void onFailure(Throwable e);
}
