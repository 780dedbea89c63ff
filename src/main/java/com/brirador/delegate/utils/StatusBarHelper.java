/*
 * Sets the status bar icon contrast by toggling the light-status-bar flag on the window's decor
 * view. Also reads the status bar height from the platform dimension resource and colours the
 * navigation bar. On releases older than a feature needs, the call does nothing.
 */
package com.brirador.delegate.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

/**
 * Status bar icon colour and size. Dark mode means dark icons and text (for a light bar), light
 * mode light ones (for a dark bar); both need Android 6.
 */
public class StatusBarHelper {

    public static void setStatusBarDarkMode(Activity activity) {
        setLightStatusBarFlag(activity, true);
    }

    public static void setStatusBarLightMode(Activity activity) {
        setLightStatusBarFlag(activity, false);
    }

    private static void setLightStatusBarFlag(Activity activity, boolean darkIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // The current flags are read first, so only the light-status-bar bit changes and the other
        // system UI flags stay as they are.
        int flags = decorView.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static int getStatusbarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height dimension.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        // setNavigationBarColor exists from Android 5 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }
}
