package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * A layout image kept for offline work: the server file and where its copy lies on the device.
 */
public class FileImageBean implements Serializable {

    public long fileId;
    public int layoutId;
    public int batchId;
    public String fileUrl;
    public String localPath;

    @Override
    public String toString() {
        return "FileImageBean{" +
                "fileId=" + fileId +
                ", layoutId=" + layoutId +
                ", batchId=" + batchId +
                ", fileUrl='" + fileUrl + '\'' +
                ", localPath='" + localPath + '\'' +
                '}';
    }
}
