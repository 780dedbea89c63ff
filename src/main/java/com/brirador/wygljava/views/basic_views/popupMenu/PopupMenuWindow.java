/*
 * Builds a vertical list of text rows from the given string arrays; tapping a row closes the popup
 * and then reports that row's text and index to the listener.
 */
package com.brirador.wygljava.views.basic_views.popupMenu;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 底部菜单: 每项一个按钮 (取其第一个字符串), 点选交给 PopupMenuWindowListener 并关闭.
 */
public class PopupMenuWindow extends PopupWindow {

    public PopupMenuWindow(Activity activity, ArrayList<String[]> items, PopupMenuWindowListener listener) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            // Only the first string of each array is used; an empty array throws
            // ArrayIndexOutOfBoundsException here.
            final String text = items.get(i)[0];
            final int position = i;
            TextView item = new TextView(activity);
            item.setText(text);
            item.setPadding(40, 30, 40, 30);
            item.setOnClickListener(v -> {
                dismiss();
                // type is always 0 and fatherPosition always -1 here; position is the row's index
                // in items.
                listener.sendClickListenerByBtnText(text, 0, position, -1);
            });
            content.addView(item);
        }
        setContentView(content);
        // Full width and only as tall as its rows; focusable so it takes key input such as back.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    public interface PopupMenuWindowListener {
        void sendClickListenerByBtnText(String text, int type, int position, int fatherPosition);
    }
}
