/*
 * Lays out children left to right and starts a new row when the next child would reach the right
 * edge, with configurable horizontal and vertical gaps. onMeasure lets FrameLayout measure the
 * children and keep its width, then walks the children to add up row heights for the height.
 * onLayout runs a similar row walk to place each child. Children can be added directly or built by
 * an Adapter, where each item becomes one view tagged with that item.
 */
package com.brirador.delegate.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirador.delegate.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends FrameLayout {

    /**
     * Both gaps default to 0 when the attribute is absent, as read in the constructor.
     */
    private int mHorizontalSpacing;
    private int mVerticalSpacing;
    /**
     * Tag key under which each adapter-built child stores its item, so the item can be read back
     * from the view.
     */
    private int mKey = -101;
    private FlowLayout.Adapter mAdapter;

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.FlowLayout);
        mHorizontalSpacing = typedArray.getDimensionPixelSize(R.styleable.FlowLayout_flHorizontalSpacing,
                mHorizontalSpacing);
        mVerticalSpacing = typedArray.getDimensionPixelSize(R.styleable.FlowLayout_flVerticalSpacing,
                mVerticalSpacing);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The FrameLayout pass measures every child and fixes the width; only the height is worked
        // out again below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // lineWidth starts with the horizontal padding, and each child adds its width, margins and
        // one horizontal gap. For example, with a width of 300, padding of 10 on each side, a gap
        // of 8 and children 100 wide: the first line goes 20, then 128, then 236, and the third
        // child gives 336, which is at least 300, so it wraps and the new line starts at 128.
        int lineWidth = getPaddingLeft() + getPaddingRight();
        int lineMaxHeight = 0;
        int flowHeight = getPaddingTop() + getPaddingBottom();

        int measuredWidth = getMeasuredWidth();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            FlowLayout.LayoutParams flowParams =
                    (FlowLayout.LayoutParams) child.getLayoutParams();

            int height = child.getMeasuredHeight() + flowParams.topMargin
                    + flowParams.bottomMargin;

            int width = child.getMeasuredWidth() + flowParams.leftMargin
                    + flowParams.rightMargin;

            //当累计的lineWidth大于等于控件宽度时换行
            if (i > 0 && (lineWidth + width) >= measuredWidth) {
                lineWidth = getPaddingLeft() + getPaddingRight() + mHorizontalSpacing + width;
                flowHeight += lineMaxHeight + mVerticalSpacing;
                lineMaxHeight = height;
            } else {
                lineWidth += width + mHorizontalSpacing;
            }

            //多个子控件的高度不一样，得出最大值用于计算留白区域
            if (height > lineMaxHeight) {
                lineMaxHeight = height;
            }

            //最后一个子控件时，加上最后一行的最大高度
            if (i == getChildCount() - 1) {
                // Rows are added to the total only when a later child wraps, so the last row's
                // height is added here, after the final child.
                flowHeight += lineMaxHeight;
            }
        }
        // The width comes from the FrameLayout pass; the height is derived from flowHeight.
        setMeasuredDimension(getMeasuredWidth(), MeasureSpec.makeMeasureSpec(flowHeight,
                MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int mCurrentLineH = 0;
        int left_dis = getPaddingLeft();
        int top_dis = getPaddingTop();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            //必须加这个容器view的放置、偏移位置会偏差
            FlowLayout.LayoutParams flowParams =
                    (FlowLayout.LayoutParams) child.getLayoutParams();

            int tempWidth = child.getMeasuredWidth() + flowParams.leftMargin +
                    flowParams.rightMargin;
            int tempHeight = child.getMeasuredHeight() + flowParams.topMargin +
                    flowParams.bottomMargin;

            //判断超出宽度,换行并至于行首
            if (i > 0 && ((left_dis + tempWidth + getPaddingRight()) >= getMeasuredWidth())) {
                left_dis = getPaddingLeft();
                top_dis += mCurrentLineH + mVerticalSpacing;
                // The new row's height starts at this child's height, and the check below raises
                // it for any taller child in the same row.
                mCurrentLineH = tempHeight;
            }
            if (tempHeight > mCurrentLineH) {
                mCurrentLineH = tempHeight;
            }

            child.layout(flowParams.leftMargin + left_dis,
                    flowParams.topMargin + top_dis,
                    flowParams.leftMargin + left_dis + child.getMeasuredWidth(),
                    flowParams.topMargin + top_dis + child.getMeasuredHeight());

            left_dis += tempWidth + mHorizontalSpacing;
        }
    }

    /**
     * Clears every child, including ones added directly, then builds one view per item. A null
     * adapter leaves the layout empty.
     */
    public void setAdapter(FlowLayout.Adapter adapter) {
        if (mAdapter != null) {
            mAdapter = null;
        }
        removeAllViews();
        mAdapter = adapter;
        if (mAdapter == null) {
            return;
        }
        mAdapter.setFlowLayout(this);
        for (int i = 0; i < mAdapter.getCount(); ++i) {
            View child = mAdapter.getView(this, mAdapter.getItem(i), i);
            child.setTag(mKey, mAdapter.getItem(i));
            addView(child);
        }
    }

    /**
     * Private, so the shown code reaches it only through Adapter.notifyDataSetChanged; it rebuilds
     * all views rather than updating them one by one.
     */
    private void notifyDataSetChanged() {
        if (mAdapter == null) {
            return;
        }
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); ++i) {
            View child = mAdapter.getView(this, mAdapter.getItem(i), i);
            child.setTag(mKey, mAdapter.getItem(i));
            addView(child);
        }
    }

    /**
     * Items are rendered by getView, which subclasses supply. The layout is held weakly, so
     * notifying after the layout is gone does nothing.
     */
    public static abstract class Adapter<T> {

        private Context mContext;
        protected List<T> mItems;
        protected int mLayoutId;
        private WeakReference<FlowLayout> mFlowLayoutRef;

        public Adapter(Context context, List<T> items, int layoutId) {
            mContext = context;
            // A null list becomes an empty one. Otherwise the caller's list is kept as is, so
            // changes made through getItems show after notifyDataSetChanged.
            mItems = items == null ? new ArrayList<>() : items;
            mLayoutId = layoutId;
        }

        /**
         * Called by setAdapter; a null layout leaves the earlier reference in place.
         */
        public void setFlowLayout(FlowLayout flowLayout) {
            if (flowLayout == null) {
                return;
            }
            mFlowLayoutRef = new WeakReference<>(flowLayout);
        }

        public int getCount() {
            return mItems.size();
        }

        public T getItem(int position) {
            return mItems.get(position);
        }

        public List<T> getItems() {
            return mItems;
        }

        public void notifyDataSetChanged() {
            if (mFlowLayoutRef != null && mFlowLayoutRef.get() != null) {
                mFlowLayoutRef.get().notifyDataSetChanged();
            }
        }

        abstract public View getView(ViewGroup parent, T item, int position);
    }

}
