/*
 * A horizontal LinearLayout holding one single-line EditText with a fixed hint; there is no
 * accessor, so the typed text is reached only through the child view.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 搜索框: 一行输入框.
 */
public class SearchView extends LinearLayout {

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        EditText input = new EditText(context);
        input.setHint("搜索");
        input.setSingleLine(true);
        // Full width and its own height, so the bar is one text line tall.
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
