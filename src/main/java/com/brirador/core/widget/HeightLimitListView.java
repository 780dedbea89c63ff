package com.brirador.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView for use inside a scroll view: it grows with its rows, up to the screen's height, and
 * scrolls its own rows beyond that.
 */
public class HeightLimitListView extends ListView {

    public HeightLimitListView(Context context) {
        super(context);
    }

    public HeightLimitListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightLimitListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int limit = getResources().getDisplayMetrics().heightPixels;
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST));
    }
}
