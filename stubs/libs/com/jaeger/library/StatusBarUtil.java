/*
 * Stand-in for StatusBarUtil (com.jaeger.statusbarutil:library, not served here): colours the window's
 * status bar (darkened by an alpha of 0-255), or lets a fragment's content run under a transparent bar
 * with the given view pushed down by the bar's height.
 */
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /** the alpha of the dark veil over a translucent bar */
    private static final int TRANSLUCENT_ALPHA = 112;

    public static void setColor(Activity activity, int color) {
        // Passes an alpha of 0, so the colour is used unchanged; the library's two-argument
        // setColor darkens it with its default alpha of 112.
        setColor(activity, color, 0);
    }

    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, alpha));
    }

    public static void setColorForDrawerLayout(Activity activity, DrawerLayout drawerLayout, int color, int alpha) {
        setColor(activity, color, alpha);
        drawerLayout.setStatusBarBackgroundColor(darken(color, alpha));
    }

    public static void setTranslucentForImageViewInFragment(Activity activity, View needOffsetView) {
        drawUnderStatusBar(activity, Color.argb(TRANSLUCENT_ALPHA, 0, 0, 0), needOffsetView);
    }

    public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
        drawUnderStatusBar(activity, Color.TRANSPARENT, needOffsetView);
    }

    private static void drawUnderStatusBar(Activity activity, int barColor, View needOffsetView) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(barColor);
        if (needOffsetView != null) {
            ViewGroup.LayoutParams lp = needOffsetView.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin += statusBarHeight(activity);
                needOffsetView.setLayoutParams(lp);
            } else {
                needOffsetView.setPadding(needOffsetView.getPaddingLeft(), needOffsetView.getPaddingTop() + statusBarHeight(activity),
                        needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
            }
        }
    }

    private static int statusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** the colour with black laid over it at the given alpha */
    private static int darken(int color, int alpha) {
        float keep = 1 - alpha / 255f;
        return Color.argb(255, (int) (Color.red(color) * keep + 0.5), (int) (Color.green(color) * keep + 0.5),
                (int) (Color.blue(color) * keep + 0.5));
    }
}
