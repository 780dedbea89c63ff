/*
 * Lays out radio buttons in wrapping rows, left to right. onMeasure lets RadioGroup measure the
 * children, then walks the visible ones, adding each width plus horizontal margins to the current
 * row. When a child would overflow the content width, the row's height is banked and a new row
 * starts with that child. The group's height is the padding plus the sum of row heights, and its
 * width stays as super measured it. onLayout repeats the same wrapping decision to place each
 * child, so the two passes must keep the same rule.
 */
package com.brirador.delegate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * <p>流式布局
 *
 */
public class FlowRadioGroup extends RadioGroup {
    /**
     * Holds the width and height from the latest onSizeChanged; nothing in this class reads them.
     */
    private int mWidth;
    private int mHeight;

    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //调用父类的方法，获取自身宽、高
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //算出所有的childView的宽高
        int count = getChildCount();
        //行高
        int lineHeight = 0;
        //行宽
        int lineWidth = 0;
        //计算容器的宽（排除左右Padding）
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        //容器的高
        int height = getPaddingBottom() + getPaddingTop();
        // Example with content width 300 and three 120-wide children without margins: line widths
        // run 120, 240, then 360 > 300. The first row's height is banked, and the third child
        // starts a new row at 120.
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            // GONE children take no space in either pass, which keeps measurement and layout in
            // step.
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) childView.getLayoutParams();
            //childView自身的宽高
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            // A child wider than the whole content width still gets a row of its own: it banks the
            // current row (0 if it is first) and starts a new line. It is never shrunk.
            if (lineWidth > width) {//当前行宽大于容器宽度
                //计算容器的高
                height += lineHeight;
                //换行，行高重置
                lineHeight = 0;
                //新行的行宽从当前childView开始计算
                lineWidth = childWidth + lp.leftMargin + lp.rightMargin;
            }
            //更新行高
            if (lineHeight <= childHeight + lp.topMargin + lp.bottomMargin) {
                // A row's height is its tallest child including vertical margins.
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
            }
        }
        // The height sum is closed by adding the height of the last row.
        height += lineHeight;//最后一行
        //使用上面计算的高宽设置容器的高、宽
        //注意这句话一定要加，不然宽、高仍是上面调用父类方法获得的
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    /**
     * super runs first, then the new size is recorded.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //算出所有的View的宽高
        int count = getChildCount();
        //childView的左上右下坐标
        int cL;
        int cT;
        int cR;
        int cB;
        //父容器的总宽度
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        //行宽
        int curWidth = getPaddingLeft();
        //行高
        int curHeight = 0;
        //行顶
        int curTop = getPaddingTop();
        //临时变量
        int tmpH;

        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) childView.getLayoutParams();

            // 首先判断当前宽度加上childView的宽度是否大于父容器宽度
            int childMeasureWidth = childView.getMeasuredWidth();
            int childMeasureHeight = childView.getMeasuredHeight();
            // curWidth starts at the left padding, so the limit is the content width plus that
            // padding. This is the same test as in onMeasure, where the line width starts at 0.
            if (curWidth + lp.leftMargin + lp.rightMargin + childMeasureWidth > width + getPaddingLeft()) {
                //行宽、行顶、行高需要重置
                curWidth = getPaddingLeft();
                // The next row's top moves down by the tallest child of the row just finished.
                curTop += curHeight;
                curHeight = 0;
            }
            tmpH = childMeasureHeight + lp.bottomMargin + lp.topMargin;
            if (curHeight <= tmpH) {
                curHeight = tmpH;
            }
            //childView的上边 = 行顶 + 上边距
            cT = curTop + lp.topMargin;
            //childView的下边
            cB = childMeasureHeight + cT;
            //childView的左边已经确定了
            cL = curWidth + lp.leftMargin;
            //childView的右边
            cR = cL + childMeasureWidth;
            // Children keep their measured size and are top-aligned in their row, offset only by
            // their own top margin.
            childView.layout(cL, cT, cR, cB);

            //调整行宽
            curWidth = cR + lp.rightMargin;
        }
    }
}
