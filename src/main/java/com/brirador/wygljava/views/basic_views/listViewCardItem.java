/*
 * A row whose background rounds only the outer corners of a card made of consecutive rows, chosen
 * from the row's position in the list.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 列表中的卡片行: 首行圆上角, 末行圆下角, 只有一行时四角都圆.
 */
public class listViewCardItem extends LinearLayout {

    public listViewCardItem(Context context) {
        super(context);
    }

    public listViewCardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroundByPosition(int position, int size) {
        float r = 12 * getResources().getDisplayMetrics().density;
        float top = position == 0 ? r : 0;
        float bottom = position == size - 1 ? r : 0;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // Radius pairs run top-left, top-right, bottom-right, bottom-left. With size 1, both tests
        // pass for position 0, so all four corners are rounded; middle rows stay square.
        bg.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        setBackground(bg);
    }
}
