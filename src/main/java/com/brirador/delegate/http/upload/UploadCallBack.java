package com.brirador.delegate.http.upload;

import java.util.List;

/**
 * Result of uploading several files, each to its own address: the paths that were sent.
 */
public interface UploadCallBack {
    void onSuccess(List<String> result);

    void onFailure(Throwable e);
}
