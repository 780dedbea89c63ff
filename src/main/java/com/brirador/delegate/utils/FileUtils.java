/*
 * Classifies a path or URL by its extension against three fixed lists, and opens a local file
 * through an ACTION_VIEW intent. getExtension takes the name from getFileNameFromPath, which drops
 * any query and directories, then lower-cases what follows the last dot. The three type checks and
 * openFile all go through it.
 */
package com.brirador.delegate.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.brirador.delegate.globle.FileProvider7;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File kinds by extension (a URL's query is ignored) and opening a local file in another app.
 */
public class FileUtils {

    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "m4v");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    /**
     * Besides plain text, this list also holds PDF and office document formats.
     */
    private static final List<String> TEXT = Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "wps", "csv");

    public static boolean isVideo(String path) {
        return VIDEO.contains(getExtension(path));
    }

    public static boolean isImage(String path) {
        return IMAGE.contains(getExtension(path));
    }

    public static boolean isText(String path) {
        return TEXT.contains(getExtension(path));
    }

    public static String getFileNameFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Cutting at the first '?' stops a slash or dot in the query from changing the name. For
        // example, "a/b.mp4?x=1/y" gives "b.mp4".
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        // A path with no slash comes back whole, because lastIndexOf gives -1 and the cut starts
        // at 0.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Lower-case extension without the dot, "" when there is none. */
    private static String getExtension(String path) {
        String name = getFileNameFromPath(path);
        int dot = name.lastIndexOf('.');
        // A name like "a.tar.GZ" gives "gz"; a trailing dot gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** Opens the file with the app the system picks for its type; a toast tells when there is none. */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            ToastUtil.show("文件不存在");
            return;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An activity started from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        FileProvider7.setIntentDataAndType(context, intent, TextUtils.isEmpty(type) ? "*/*" : type, file, false);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("没有可以打开该文件的应用");
        }
    }
}
