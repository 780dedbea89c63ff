package com.brirador.delegate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for use inside a ScrollView: it measures all its rows and takes their full height, so
 * the outer view does the scrolling.
 */
public class GridViewOnScrollView extends GridView {

    public GridViewOnScrollView(Context context) {
        super(context);
    }

    public GridViewOnScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewOnScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
