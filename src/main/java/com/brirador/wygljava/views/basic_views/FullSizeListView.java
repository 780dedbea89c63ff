package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 展开全部行的列表 (放在 ScrollView 中使用).
 */
public class FullSizeListView extends ListView {

    public FullSizeListView(Context context) {
        super(context);
    }

    public FullSizeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
