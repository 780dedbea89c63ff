/*
 * Stand-in for xUtils 2's log helper (com.lidroid.xutils, not served here): writes to the Android log.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void d(String content) {
        Log.d(TAG, content);
    }
}
