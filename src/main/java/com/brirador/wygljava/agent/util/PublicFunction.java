/*
 * Static screen and system helpers that keep no state: hiding the soft keyboard, tolerant integer
 * parsing, a connected-network check, status bar text colour and transparency, and a fingerprint
 * check that can only switch the stored fingerprint-login setting off.
 */
package com.brirador.wygljava.agent.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

/**
 * 界面与系统的常用操作.
 */
public class PublicFunction {

    public static void closeKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // 非数字时返回 defaultValue, 例: stringToInt("x", 1) = 1
    public static int stringToInt(String text, int defaultValue) {
        try {
            // trim lets " 42 " parse as 42; null text, "4.5" and values beyond int range such as
            // "3000000000" all land in the catch and give defaultValue.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean IsNetworkEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both give false, and a network that is still
        // connecting also counts as false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setStatusBarTextColor(Window window, boolean dark) {
        // The light-status-bar flag exists only from API 23, so older versions are left unchanged.
        // Other visibility flags are kept because the flag is added to or removed from the current
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = window.getDecorView().getSystemUiVisibility();
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    // 内容延伸到透明状态栏之下
    public static void setScreenTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This replaces every earlier visibility flag. Call it before setStatusBarTextColor, which
        // adds to the current flags; calling it afterwards would drop the light-status-bar flag.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    // 设备没有录入指纹时关闭指纹登录设置
    public static void sethasEnrolledFingerprints(Context context) {
        boolean enrolled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fm = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            try {
                // Short-circuits: with no manager or no sensor hardware, hasEnrolledFingerprints
                // is never asked.
                enrolled = fm != null && fm.isHardwareDetected() && fm.hasEnrolledFingerprints();
            } catch (SecurityException e) {
                enrolled = false;
            }
        }
        // The setting is only ever turned off here, never on; below API 23 enrolled stays false,
        // so it is always turned off.
        if (!enrolled) {
            LocalStoreSingleton.getInstance().storefigner(false);
        }
    }
}
