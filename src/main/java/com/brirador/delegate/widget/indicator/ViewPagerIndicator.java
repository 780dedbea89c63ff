/*
 * Builds one equally weighted text tab per adapter item. A tap moves the bound ViewPager, if there
 * is one, and recolours the tabs; a page-change listener added in bindViewPager keeps the colours
 * in step with swipes. select colours by child index, so tab i stands for page i. setAdapter and
 * bindViewPager can be called in either order, since each ends by selecting a position.
 */
package com.brirador.delegate.widget.indicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager: a tap shows that page, and the current page's tab is
 * highlighted.
 */
public class ViewPagerIndicator extends LinearLayout {

    /**
     * Text colour of the current tab; every other tab uses COLOR_NORMAL.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#008BEC");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    /**
     * Null until bindViewPager; until then a tap only recolours the tabs.
     */
    private ViewPager mViewPager;

    public ViewPagerIndicator(Context context) {
        super(context);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(IndicatorAdapter<?> adapter) {
        // Old tabs are removed so that calling setAdapter again replaces them instead of adding to
        // them.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(label(adapter, i));
            final int position = i;
            tab.setOnClickListener(v -> {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(position);
                }
                select(position);
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The first tab is highlighted at the start; bindViewPager later selects the pager's real
        // page. With zero items, select has no children to colour.
        select(0);
    }

    /**
     * This generic helper captures the wildcard type so getItem's result can be passed back to
     * getIndicator, which an IndicatorAdapter<?> could not accept directly.
     */
    private static <T> String label(IndicatorAdapter<T> adapter, int position) {
        return adapter.getIndicator(adapter.getItem(position), position);
    }

    public void bindViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Syncs to the pager's current page now, because onPageSelected reports only later
        // changes.
        select(viewPager.getCurrentItem());
    }

    /**
     * A position outside the tabs, for example -1, leaves every tab in the normal colour; the cast
     * holds because setAdapter adds only TextViews.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
