package com.brirador.delegate.http.download;

/**
 * What a download does with a file already at its target: keep it (DOWNLOAD) or fetch it again.
 */
public enum DownloadModel {
    DOWNLOAD,
    RE_DOWNLOAD
}
