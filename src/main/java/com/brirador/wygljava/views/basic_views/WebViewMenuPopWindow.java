/*
 * Builds a small menu popup in code. The constructor lays out clickable text rows whose index is
 * passed to OnClickPos, showPopupWindow toggles the popup below an anchor, and dismissPopupWindow
 * closes it. Clicking a row does not close the popup, so the listener has to call
 * dismissPopupWindow itself.
 */
package com.brirador.wygljava.views.basic_views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 网页右上角菜单: 0 取消, 1 刷新, 2 分享 (isNeedShare 时才有); 点选回调其序号.
 */
public class WebViewMenuPopWindow extends PopupWindow {

    public WebViewMenuPopWindow(Activity activity, OnClickPos listener, boolean isNeedShare, boolean isDark) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(isDark ? Color.DKGRAY : Color.WHITE);
        String[] items = {"取消", "刷新", "分享"};
        // Stopping at index 2 instead of skipping it keeps each reported number equal to its array
        // position; this works because share is the last entry.
        for (int i = 0; i < items.length; i++) {
            if (i == 2 && !isNeedShare) {
                break;
            }
            TextView item = new TextView(activity);
            item.setText(items[i]);
            item.setTextColor(isDark ? Color.WHITE : Color.DKGRAY);
            // Padding is in raw pixels, not dp.
            item.setPadding(48, 28, 48, 28);
            final int pos = i;
            item.setOnClickListener(v -> listener.onClickItem(pos));
            content.addView(item);
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable plus outside-touchable, with a background set, lets a tap outside or the back
        // key close the popup.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /** 在 parent 下方右对齐 (alignLeft 时左对齐) 显示, 已显示时关闭. */
    public void showPopupWindow(View parent, int offsetX, boolean alignLeft) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(parent, offsetX, 0, alignLeft ? Gravity.START : Gravity.END);
        }
    }

    /**
     * Does nothing when the popup is already hidden.
     */
    public void dismissPopupWindow() {
        if (isShowing()) {
            dismiss();
        }
    }

    public interface OnClickPos {
        void onClickItem(int pos);
    }
}
