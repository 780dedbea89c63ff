/*
 * Draws solid-color dividers between the cells of a RecyclerView grid and reserves space for them.
 * getItemOffsets gives each item mSize pixels at its right and bottom unless isLastColumn or
 * isLastRaw puts it on a trailing edge, and onDraw paints strips into those gaps. Both paths take
 * the span count from getSpanCount and share one ColorDrawable whose bounds are reset before each
 * draw. For a layout manager that is neither grid type, both edge tests return false, so every
 * item gets both gaps.
 */
package com.brirador.delegate.adapter.recycler.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.brirador.core.utils.LogUtil;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    /**
     * Divider thickness in pixels, used both as the reserved offset and as the strip width or
     * height; both constructors overwrite the default of 1.
     */
    private int mSize = 1;
    /**
     * Inset taken off both ends of each strip; it shortens the drawn line but does not change the
     * offsets from getItemOffsets.
     */
    private int mCenterMargin;

    public GridItemDecoration(Context context, int color, int size) {
        this(context, color, size, 0);
    }

    public GridItemDecoration(Context context, int color, int size, int centerMargin) {
        //获取分隔线 的 drawable
        mDivider = new ColorDrawable(color);
        mSize = size;
        mCenterMargin = centerMargin;
    }

    /**
     * onDraw runs before the item views are drawn, so any part of a strip that lies under a child
     * is covered by it.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    /**
     * Yields -1 for other layout managers, which the edge tests never read because they branch on
     * the same instanceof checks before using spanCount.
     */
    private int getSpanCount(RecyclerView parent) {
//列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
//判断  layoutManager 是什么 Manager
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * The right end is pushed out by mSize to fill the corner where this strip meets the vertical
     * one. For example, a child spanning x 0 to 100 with no margins, mSize 2 and center margin 10
     * gets a strip from x 10 to 92, mSize tall, starting at the child's bottom margin.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The row test uses the adapter position and item count, not the attached-child index.
            if (isLastRaw(parent, parent.getChildLayoutPosition(child), getSpanCount(parent),
                    parent.getAdapter().getItemCount())) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin + mCenterMargin;
            final int right = child.getRight() + params.rightMargin + mSize - mCenterMargin;
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mSize;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Here the column test gets the attached-child index i and the attached-child count, not the
     * adapter position and item count that drawHorizontal passes.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (isLastColumn(parent, i, getSpanCount(parent), childCount)) {
                continue;
            }
            final RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin + mCenterMargin;
            final int bottom = child.getBottom() + params.bottomMargin - mCenterMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mSize;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    //根据 具体的LayoutManager  判断是是否最后一列
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        // For a grid or a vertical staggered grid, a position ends its row when pos + 1 is a
        // multiple of spanCount; with 3 spans that is positions 2, 5 and 8. In a horizontal
        // staggered grid the spans are rows, so the last column is the final group: 7 items in 3
        // spans gives remainder 1, cutoff 6, and only position 6 qualifies.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
//判断是不是最后一列
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
//判断是 是不是最后一列
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
//是不是最后一列
                int remainder = childCount % spanCount;
                childCount = childCount - (remainder == 0 ? spanCount : remainder);
                if (pos >= childCount) {
                    return true;
                }
            }
        }
        return false;
    }

    //根据具体的 layoutManager 判断是否是最后一行
    private boolean isLastRaw(RecyclerView parent, int pos, int spanCount, int childCount) {
        // A grid's last row starts at count minus remainder, or at count minus spanCount when that
        // row is full. So 10 items in 3 columns marks only position 9, while 9 items marks 6 to 8.
        // A vertical staggered grid uses the same cutoff, and a horizontal one switches to the
        // multiple-of-spanCount test.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int remainder = childCount % spanCount;
            if (remainder == 0) {
//最后一行已排满
                return pos >= childCount - spanCount;
            } else {
//最后一行未排满
                return pos >= childCount - remainder;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).
                    getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
//判断最后一行
                int remainder = childCount % spanCount;
                childCount = childCount - (remainder == 0 ? spanCount : remainder);
                if (pos >= childCount) {
                    return true;
                }
            } else {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
//列数
        int spanCount = getSpanCount(parent);
//数量
        int childCount = parent.getAdapter().getItemCount();
//当前 位置  索引
        int itemPosition = parent.getChildLayoutPosition(view);
        LogUtil.d("----->" + itemPosition + isLastRaw(parent, itemPosition, spanCount, childCount) + "  " + isLastColumn(parent, itemPosition, spanCount, childCount));

//最后一行 或者，最后一列的处理
        int bottom = isLastRaw(parent, itemPosition, spanCount, childCount) ? 0 : mSize;
        int right = isLastColumn(parent, itemPosition, spanCount, childCount) ? 0 : mSize;
        // Left and top stay 0, so each gap comes only from the item before it, and trailing-edge
        // items get no gap on that side.
        outRect.set(0, 0, right, bottom);
    }
}
