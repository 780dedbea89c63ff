/*
 * Builds the upload address for one photo: the server's UploadFile.ashx address followed by
 * FileID, FileIndex and the file's bare name.
 */
package com.brirador.wygljava.agent.data.bean.Photo;

import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.application.MenuUtils;

import java.io.File;

/**
 * 照片上传地址.
 */
public class B_Photo {

    // 上传到旧版服务器文件组 fileID 的地址, 例: .../UploadFile.ashx?FileID=12&FileIndex=0&FileName=a.jpg
    public static String getUploadUrl(PhotoE photo, long fileID) {
        return getUploadUrl(photo, String.valueOf(fileID));
    }

    public static String getUploadUrl(PhotoE photo, String fileID) {
        // Only the last path segment is sent, so a FileName ending in pics/a.jpg gives
        // FileName=a.jpg. A null FileName sends an empty name.
        String name = photo.FileName == null ? "" : new File(photo.FileName).getName();
        return MenuUtils.GetServerUrl("UploadFile.ashx") + "?FileID=" + fileID + "&FileIndex=" + photo.FileIndex
                + "&FileName=" + name;
    }
}
