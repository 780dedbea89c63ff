package com.brirador.delegate.http.upload;

import java.util.List;

/**
 * Progress of uploading several files, each to its own address.
 */
public interface UploadListener {
    void onUploadProgress(int totalFile, int succFile, int progress);

    void onUploadEnd();

    /**
     * @param errorFile the local paths that could not be sent
     */
    void onUploadError(List<String> errorFile);
}
