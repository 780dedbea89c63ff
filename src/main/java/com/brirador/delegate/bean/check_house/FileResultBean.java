/*
 * Describes one stored file by id, name, size, URL, group and full path; it is Serializable so it
 * can be passed whole.
 */
package com.brirador.delegate.bean.check_house;

import com.brirador.delegate.bean.annotation.NoSqlField;

import java.io.Serializable;

/**
 * 文件数据
 */
public class FileResultBean implements Serializable {

    public long   fileId;
    /**
     * fileName and fileSize are the only fields here marked with NoSqlField.
     */
    @NoSqlField
    public String fileName;
    @NoSqlField
    public long fileSize;
    public String fileUrl;
    public String groupId;
    public String fileFullPath;

    @Override
    public String toString() {
        // Omits fileFullPath.
        return "FileResultBean{" +
                "fileId=" + fileId +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", fileUrl='" + fileUrl + '\'' +
                ", groupId='" + groupId + '\'' +
                '}';
    }
}
