/*
 * Overrides the one-argument showAsDropDown to size the popup to the space between the anchor's
 * bottom edge and the bottom of the display, then shows it.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 下拉弹窗: 高度为 MATCH_PARENT 时, Android 7.0 起 showAsDropDown 会铺满全屏盖住锚点,
 * 这里改为占满锚点下方的区域.
 */
public class Solve7PopupWindow extends PopupWindow {

    public Solve7PopupWindow(Context context) {
        super(context);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Example: a 1920 px display and an anchor bottom at 400 px give a 1520 px popup; a
            // non-positive result keeps whatever height was set before.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            if (height > 0) {
                setHeight(height);
            }
        }
        super.showAsDropDown(anchor);
    }
}
