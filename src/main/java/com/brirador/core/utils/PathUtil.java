package com.brirador.core.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtil {

    private PathUtil() {
    }

    /** The root of shared storage when it is mounted, else the app's own files folder. */
    public static String getExternalStoragePath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }
}
