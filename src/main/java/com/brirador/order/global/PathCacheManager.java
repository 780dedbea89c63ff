/*
 * Builds the file-system paths the order module caches data under. getAudioCachePath assembles the
 * audio directory from the external storage root and the package name, and creates it if it is not
 * there yet. getAudioFile builds on that path, so any caller of getAudioFile also gets the
 * directory created. The no-argument image and database variants delegate to their two-argument
 * overloads.
 */
package com.brirador.order.global;

import android.content.Context;

import com.brirador.core.utils.PathUtil;

import java.io.File;

/**
 * 统一管理整个应用所需要缓存的路径
 */
public class PathCacheManager {

    /**
     * 图片缓存文件路径
     */
    public static String getImageCachePath(Context context) {
        return getImageCachePath(context, "");
    }

    public static String getImageCachePath(Context context, String houseHoldId) {
        return "";
    }

    /**
     * 数据库缓存目录
     */
    public static String getDbCachePath(Context context) {
        return getDbCachePath(context, "");
    }

    public static String getDbCachePath(Context context, String cityCode) {
        return "";
    }

    /**
     * 语音记录缓存
     */
    public static String getAudioCachePath(Context context) {
        // Layout is <external storage>/BriraDor/<package name>/audioRecord, so each app package
        // keeps its own recordings.
        String path = PathUtil.getExternalStoragePath(context) + File.separator + "BriraDor" + File.separator
                + context.getPackageName() + File.separator + "audioRecord";

        File dir = new File(path);
        // Runs on every call, so the directory is recreated if something removed it between calls.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * 语音文件
     */
    public static File getAudioFile(Context context, long orderId) {
        // The file is named by the decimal order id, e.g. orderId 42 gives ".../audioRecord/42".
        // Only the File object is built here; nothing is written to disk.
        File audioFile = new File(getAudioCachePath(context), orderId + "");
        return audioFile;
    }
}
