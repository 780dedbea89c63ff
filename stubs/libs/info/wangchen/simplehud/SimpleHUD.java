/*
 * Stand-in for SimpleHUD (info.wangchen:SimpleHUD, a modified copy; not served here): one heads-up
 * dialog at a time, a loading spinner that stays until dismiss(), or an info, error or success message
 * (a blue, red or green dot) that closes itself after its duration.
 */
package info.wangchen.simplehud;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;

public class SimpleHUD {

    private static final int DEFAULT_DURATION = 1500;
    private static final int INFO = 0xFF2196F3, ERROR = 0xFFE53935, SUCCESS = 0xFF43A047;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static SimpleHUDDialog dialog;

    public static void showLoadingMessage(Context context, String msg, boolean cancelable, boolean canceledOnTouchOutside) {
        showLoadingMessage(context, msg, cancelable, canceledOnTouchOutside, false);
    }

    public static void showLoadingMessage(Context context, String msg, boolean cancelable, boolean canceledOnTouchOutside,
                                          boolean isTransparent) {
        show(context, msg, 0, cancelable, canceledOnTouchOutside, isTransparent, 0);
    }

    public static void showInfoMessage(Context context, String msg) {
        showInfoMessage(context, msg, DEFAULT_DURATION, false);
    }

    public static void showInfoMessage(Context context, String msg, int duration, boolean isTransparent) {
        show(context, msg, INFO, true, true, isTransparent, duration);
    }

    public static void showErrorMessage(Context context, String msg) {
        showErrorMessage(context, msg, DEFAULT_DURATION, false);
    }

    public static void showErrorMessage(Context context, String msg, int duration, boolean isTransparent) {
        show(context, msg, ERROR, true, true, isTransparent, duration);
    }

    public static void showSuccessMessage(Context context, String msg) {
        showSuccessMessage(context, msg, DEFAULT_DURATION, false);
    }

    public static void showSuccessMessage(Context context, String msg, int duration, boolean isTransparent) {
        show(context, msg, SUCCESS, true, true, isTransparent, duration);
    }

    public static void dismiss() {
        close(dialog);
        dialog = null;
    }

    /** a loading dialog that closes itself after timeout milliseconds (none when 0) */
    public static SimpleHUDDialog createDialog(Context context, String msg, boolean cancelable, int timeout) {
        SimpleHUDDialog hud = SimpleHUDDialog.createDialog(context);
        hud.setMessage(msg);
        hud.setCancelable(cancelable);
        hud.setCanceledOnTouchOutside(cancelable);
        if (canShow(context)) {
            hud.show();
            if (timeout > 0) {
                HANDLER.postDelayed(() -> close(hud), timeout);
            }
        }
        return hud;
    }

    public static void dismissDialog(Context context, SimpleHUDDialog hud, int delay) {
        HANDLER.postDelayed(() -> close(hud), delay);
    }

    private static void show(Context context, String msg, int dotColor, boolean cancelable, boolean canceledOnTouchOutside,
                             boolean isTransparent, int duration) {
        dismiss();
        if (!canShow(context)) {
            return;
        }
        SimpleHUDDialog hud = SimpleHUDDialog.createDialog(context);
        hud.setMessage(msg);
        // A coloured dot marks the kind of message here, where SimpleHUD shows an icon image from
        // its own resources.
        if (dotColor != 0) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(dotColor);
            hud.setImage(dot);
        }
        hud.setCancelable(cancelable);
        hud.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (isTransparent) {
            hud.getWindow().setDimAmount(0f);
        }
        hud.show();
        dialog = hud;
        if (duration > 0) {
            HANDLER.postDelayed(() -> {
                close(hud);
                if (dialog == hud) {
                    dialog = null;
                }
            }, duration);
        }
    }

    private static boolean canShow(Context context) {
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    private static void close(SimpleHUDDialog hud) {
        if (hud != null && hud.isShowing()) {
            try {
                hud.dismiss();
            } catch (RuntimeException e) {
                // the window of an activity that is already gone
            }
        }
    }
}
