package com.brirador.delegate.widget.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal tab bar filled by a NavigationAdapter; it scrolls when the tabs are wider than the
 * screen. A fixed bar shares its width among all tabs.
 */
public class NavigationBar extends HorizontalScrollView {
    /** Tabs that share the width of a bar that is not fixed; more than these scroll. */
    private static final int MAX_VISIBLE_COUNT = 4;

    private final LinearLayout mContainer;
    private NavigationAdapter<?> mAdapter;
    private boolean mFixed;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    ViewGroup getContainer() {
        return mContainer;
    }

    public void setAdapter(NavigationAdapter<?> adapter) {
        mAdapter = adapter;
        adapter.attach(this);
    }

    public void setFixed(boolean fixed) {
        mFixed = fixed;
    }

    /**
     * Number of tabs that share the bar's width: all of them when fixed, else at most
     * MAX_VISIBLE_COUNT; never below 1.
     */
    public int getFixedItemCount() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (!mFixed) {
            count = Math.min(count, MAX_VISIBLE_COUNT);
        }
        return Math.max(count, 1);
    }
}
