/*
 * Measures a horizontal row of exactly two children so that the second child takes at most
 * mFlowPercent of the width, and the first child gets the remaining width. LinearLayout measures
 * everything first. Then, when there are exactly two children, they are measured again in order:
 * child 1 first, because child 0's width is whatever child 1 leaves over. The height becomes the
 * taller child plus vertical padding. With any other child count, LinearLayout's own measurement
 * stays.
 */
package com.brirador.delegate.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brirador.delegate.R;

/**
 * The fllFlowPercent attribute can replace the 0.2 default share; the value is read once, in the
 * three-argument constructor.
 */
public class FlowLinearLayout extends LinearLayout {
    /** 第二个 view 流式布局占整个布局的比例 */
    private float mFlowPercent  = 0.2f;

    public FlowLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLinearLayout);
        mFlowPercent = a.getFloat(R.styleable.FlowLinearLayout_fllFlowPercent, mFlowPercent);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getChildCount() == 2) {
            View child0 = getChildAt(0); //计算剩余空间的布局
            View child1 = getChildAt(1); //流式布局

            // The cap is truncated to int: with a measured width of 500 and 0.2, child 1 gets
            // AT_MOST 100. measureChild takes this layout's padding off the spec but not the
            // child's margins.
            int child1WidthSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * mFlowPercent), MeasureSpec.AT_MOST);
            measureChild(child1, child1WidthSpec, heightMeasureSpec);

            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) child1.getLayoutParams();
            // Width 500, child 1 measured at 80 with margins 5 and 5, leaves 410 for child 0
            // before child 0's own margins are taken off below.
            int child0Width = getMeasuredWidth() - child1.getMeasuredWidth() - lp1.leftMargin - lp1.rightMargin;

            LinearLayout.LayoutParams lp0 = (LinearLayout.LayoutParams) child0.getLayoutParams();
            int child0WidthSpec = MeasureSpec.makeMeasureSpec(child0Width - (lp0.leftMargin + lp0.rightMargin), MeasureSpec.AT_MOST);
            measureChild(child0, child0WidthSpec, heightMeasureSpec);

            // The height is the taller measured child only; neither child's vertical margins are
            // added.
            int maxHeight = child0.getMeasuredHeight() > child1.getMeasuredHeight() ? child0.getMeasuredHeight() : child1.getMeasuredHeight();

            setMeasuredDimension(getMeasuredWidth(), maxHeight + getPaddingTop() + getPaddingBottom());
        }
    }
}
