/*
 * Runs runtime permission requests and routes each answer back through a request code that maps to
 * the caller's listener in a static table. requestPermission skips permissions already held and
 * calls back at once when none remain; otherwise it stores the listener under the next code and
 * asks the system for the missing ones. onRequestPermissionsResult looks up and removes the
 * listener for that code and reports granted only when every result is granted. The dialog helpers
 * send the user to the system's app-details or location settings pages.
 */
package com.brirador.core.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports the answer to a listener. The screen forwards its
 * onRequestPermissionsResult here (delegate BaseActivity does).
 */
public class PermissionHelper {

    public interface OnRequestPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * Listeners waiting for an answer, keyed by request code; both the request and the result
     * paths lock on this table.
     */
    private static final SparseArray<OnRequestPermissionListener> sListeners = new SparseArray<>();
    private static int sNextCode = 1;

    private PermissionHelper() {
    }

    /** Calls onPermissionGranted at once when every permission is held, else asks for the rest. */
    public static void requestPermission(Activity activity, String[] permissions, OnRequestPermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        int requestCode;
        synchronized (sListeners) {
            requestCode = sNextCode;
            // Cycles the codes through 1..255: 1 becomes 2, 254 becomes 255, and 255 becomes 255 %
            // 255 + 1 = 1. When a code comes round again, put replaces any listener still waiting
            // under it.
            sNextCode = sNextCode % 0xff + 1;
            sListeners.put(requestCode, listener);
        }
        // Only the permissions not yet held are asked for.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /** Asks through the fragment's activity, whose result reaches onRequestPermissionsResult. */
    public static void requestPermission(Fragment fragment, String[] permissions, OnRequestPermissionListener listener) {
        // The answer is delivered to the fragment's activity, so that activity must forward its
        // onRequestPermissionsResult here for the listener to be called.
        requestPermission(fragment.getActivity(), permissions, listener);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnRequestPermissionListener listener;
        synchronized (sListeners) {
            listener = sListeners.get(requestCode);
            // Removed on the first answer, so each listener is called once; a repeated result for
            // the same code finds nothing.
            sListeners.remove(requestCode);
        }
        // Codes this class did not hand out have no listener and are ignored.
        if (listener == null) {
            return;
        }
        // An empty result array counts as denied; otherwise one denied permission among several
        // makes the whole request denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    public static void showTipsDialog(Context context) {
        showTipsDialog(context, null);
    }

    public static void showTipsDialog(Context context, DialogInterface.OnClickListener onCancel) {
        // Shorthand for the default title and message with the given cancel action.
        showTipsDialog(context, "提示", "当前应用缺少必要权限，请点击\"设置\"-\"权限\"打开所需权限。", onCancel);
    }

    /** Explains the missing permission and offers the app's settings page. */
    public static void showTipsDialog(final Context context, String title, String message,
                                      DialogInterface.OnClickListener onCancel) {
        // Not cancelable, so the dialog closes only through one of its two buttons.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", onCancel)
                .setPositiveButton("设置", (dialog, which) -> {
                    // The package URI opens the settings page of this app rather than the general
                    // settings list.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                })
                .setCancelable(false)
                .show();
    }

    /** When location services are off, offers the system page that turns them on. */
    public static void openLocationService(final Context context, String title, String message) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // No dialog when the location service is unavailable or when either the GPS or the network
        // provider is on.
        if (manager == null || manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title == null ? "提示" : title)
                .setMessage(message == null ? "定位服务未开启，是否去开启？" : message)
                .setNegativeButton("取消", null)
                .setPositiveButton("去开启", (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .show();
    }
}
