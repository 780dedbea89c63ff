/*
 * A vertical LinearLayoutManager that reports it can't scroll vertically, so the RecyclerView
 * never scrolls itself and an enclosing scroller handles the movement.
 */
package com.brirador.wygljava.views.basic_views.recycleViewHelper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 不自行滚动的纵向列表 (嵌在可滚动的外层列表中).
 */
public class DisableScrollLinearLayoutManager extends LinearLayoutManager {

    public DisableScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
