/*
 * Stand-in for xUtils 2's file body (com.lidroid.xutils, not served here): a request body that sends a
 * file's bytes as they are, under the given content type.
 */
package com.lidroid.xutils.http.client.entity;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileUploadEntity extends RequestBody {

    private final File mFile;
    private final MediaType mContentType;

    public FileUploadEntity(File file, String contentType) {
        mFile = file;
        mContentType = MediaType.parse(contentType);
    }

    @Override
    public MediaType contentType() {
        return mContentType;
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws java.io.IOException {
        try (Source source = Okio.source(mFile)) {
            sink.writeAll(source);
        }
    }
}
