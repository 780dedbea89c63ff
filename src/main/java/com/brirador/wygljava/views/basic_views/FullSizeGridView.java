/*
 * Adds no behaviour of its own. Both constructors only pass through to GridViewOnScrollView, so
 * measuring and layout come entirely from that superclass.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.util.AttributeSet;

import com.brirador.delegate.widget.GridViewOnScrollView;

/**
 * 展开全部行的表格 (放在 ScrollView 或弹窗中使用).
 */
public class FullSizeGridView extends GridViewOnScrollView {

    public FullSizeGridView(Context context) {
        super(context);
    }

    public FullSizeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
