/*
 * Derives a device identifier in three ways and reports signs of root access. Two overloads share
 * one file, .BriraDorDevice/deviceId under external storage. The no-argument form reads that file,
 * or seeds it with a random UUID. The String form writes the caller's ID only when the file is
 * empty, so whichever overload runs first on a device fixes the stored value. The Context overload
 * reads no file: it uses ANDROID_ID on Android 10 and later, and on older releases the telephony
 * device ID with ANDROID_ID as fallback.
 */
package com.brirador.wygljava.agent.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.brirador.core.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * All members are static and no state is kept between calls except the shared ID file on disk.
 */
public class DeviceUtil {
    private static final String TAG = "DeviceIdUtils";

    /**
     * Returns the ID stored in ".BriraDorDevice/deviceId" under external storage. On the first call
     * it creates and stores a random UUID. Any exception is caught and "" is returned, so callers
     * must accept an empty ID.
     */
    public static String getDeviceId() {
        String deviceId = "";
        String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".BriraDorDevice";
        File cacheFile = new File(CACHE_PATH);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();//创建目录
        }
        File uuidFile = new File(cacheFile, "deviceId");
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(uuidFile, "rw");
            if (uuidFile.isDirectory()) {
                uuidFile.delete();
                uuidFile.createNewFile();
            }
            if (uuidFile.length() > 0) {
                // readLine returns the first line with each byte read as one char, which
                // round-trips the UUID because its hex digits and dashes are single-byte
                // characters.
                deviceId = randomAccessFile.readLine();
            } else {
                deviceId = UUID.randomUUID().toString();
                Log.d("TAG", "uuid = " + deviceId);
                randomAccessFile.writeBytes(deviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return deviceId;
    }
    /**
     * Stores id only if no ID is stored yet; a null or empty id falls back to the no-argument
     * overload. The argument, not the stored value, is returned: after a first call with "abc", a
     * later call with "xyz" returns "xyz" while the file still holds "abc".
     */
    public static String getDeviceId(String id) {
        if (TextUtils.isEmpty(id)) {
            return getDeviceId();
        }
        String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".BriraDorDevice";
        File cacheFile = new File(CACHE_PATH);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();//创建目录
        }
        File uuidFile = new File(cacheFile, "deviceId");
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(uuidFile, "rw");
            if (uuidFile.isDirectory()) {
                uuidFile.delete();
                uuidFile.createNewFile();
            }
            if (uuidFile.length() > 0) {
                // 已经存在ID了直接返回
                return id;
            } else {
                // ID不存在，写入新ID
                LogUtil.d("写入设备ID---->" + id);
                // writeBytes keeps only the low byte of each char, so the stored text matches id
                // only for characters up to U+00FF.
                randomAccessFile.writeBytes(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return id;
    }

    /**
     * Never returns null: a null context yields "", and a null from any platform call is mapped to
     * "" on return.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null, return empty");
            return "";
        }
        
        String deviceId = "";
        
        // From API 29 on, only ANDROID_ID is read; the telephony path runs only on older releases
        // and only with READ_PHONE_STATE granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                Log.e(TAG, "get ANDROID_ID failed: " + e.getMessage());
                deviceId = "";
            }
        } else {
            if (ActivityCompat.checkSelfPermission(context, 
                    android.Manifest.permission.READ_PHONE_STATE) 
                    == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) 
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    try {
                        deviceId = telephonyManager.getDeviceId();
                        // TelephonyManager.getDeviceId returns null when no ID is available, so
                        // ANDROID_ID fills in.
                        if (deviceId == null) {
                            deviceId = getAndroidId(context);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "get DeviceId failed: " + e.getMessage());
                        deviceId = getAndroidId(context);
                    }
                } else {
                    deviceId = getAndroidId(context);
                }
            } else {
                deviceId = getAndroidId(context);
            }
        }

        return deviceId != null ? deviceId : "";
    }

    /**
     * Any exception becomes "", so the caller only has to handle a null from the settings
     * provider.
     */
    private static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.e(TAG, "get ANDROID_ID failed: " + e.getMessage());
            return "";
        }
    }

    public static boolean isDeviceRooted() {
        // Short-circuits, so the su process in checkRootMethod3 is started only when the property
        // and file checks both find nothing.
        return checkRootMethod1() || checkRootMethod2() || checkRootMethod3();
    }

    private static boolean checkRootMethod1() {
        String buildTags = android.os.Build.TAGS;
        // A null TAGS value counts as not rooted.
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean checkRootMethod2() {
        String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    private static boolean checkRootMethod3() {
        Process process = null;
        try {
            // Any output line from which counts as su found on the search path; a missing which or
            // a failed exec lands in the Throwable catch and gives false. The finally block
            // destroys the child process even after an early return.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }
}
