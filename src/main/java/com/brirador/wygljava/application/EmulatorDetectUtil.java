/*
 * Guesses whether the app runs in an emulator by matching android.os.Build fields against markers
 * of emulator images; a single match is enough to return true.
 */
package com.brirador.wygljava.application;

import android.os.Build;

/**
 * 模拟器检测: 看系统构建信息里模拟器镜像的标记.
 */
public class EmulatorDetectUtil {

    public static boolean isEmulator() {
        // All tests are case-sensitive prefix, substring or equality checks. The last one needs
        // both BRAND and DEVICE to start with "generic", and any device whose build strings
        // contain these markers is also reported.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
