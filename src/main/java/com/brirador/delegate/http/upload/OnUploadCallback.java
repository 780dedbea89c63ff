package com.brirador.delegate.http.upload;

/**
 * Result of uploading one file.
 */
public interface OnUploadCallback {
    /**
     * @param netUrl   the address the file was sent to
     * @param key      the local path of the file
     * @param response the server's answer
     */
    void onSuccess(String netUrl, String key, ResponseData response);

    void onFail(String key, String localUrl, String errorMsg);
}
