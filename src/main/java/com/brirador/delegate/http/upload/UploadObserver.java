package com.brirador.delegate.http.upload;

import java.util.List;

/**
 * Receives one upload's progress (bytes of the current file, which file of how many) and the
 * server's results for all files, on the main thread. T is the type of one result.
 */
public abstract class UploadObserver<T> {

    public abstract void onProgress(long progress, long total, int current, int maxCount, boolean isCompleted);

    public abstract void onSuccess(List<T> result);

    public abstract void onFailure(Throwable e);
}
