/*
 * Stand-in for the device service of Landi's terminal API (com.landicorp.android.eptapi, shipped with the
 * Landi/Allinpay POS SDK, not published). The terminal is a device this machine doesn't have: login opens
 * a session on the stand-in printer (device.Printer) and logout closes it.
 */
package com.landicorp.android.eptapi;

import android.content.Context;

public class DeviceService {

    private static boolean sLoggedIn;

    public static synchronized void login(Context context) {
        sLoggedIn = true;
    }

    public static synchronized void logout() {
        sLoggedIn = false;
    }

    public static synchronized boolean isLoggedIn() {
        return sLoggedIn;
    }
}
