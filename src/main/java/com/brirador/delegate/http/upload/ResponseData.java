package com.brirador.delegate.http.upload;

/**
 * A raw file upload's answer: Data is the server id of the stored file.
 */
public class ResponseData {
    public long Data;
}
