/*
 * Adds no behaviour of its own. Both constructors only pass through to ListViewOnScrollView, so
 * measuring and layout come entirely from that superclass.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.util.AttributeSet;

import com.brirador.delegate.widget.ListViewOnScrollView;

/**
 * 展开全部行的列表 (放在 ScrollView 中使用).
 */
public class FullSizeListView extends ListViewOnScrollView {

    public FullSizeListView(Context context) {
        super(context);
    }

    public FullSizeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
