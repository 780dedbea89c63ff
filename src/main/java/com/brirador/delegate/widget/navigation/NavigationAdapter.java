package com.brirador.delegate.widget.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the tabs of a NavigationBar: one view per item of the list, built from the given layout
 * and bound by convert, which is told which position is the current (selected) one.
 */
public abstract class NavigationAdapter<T> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    protected Context mContext;
    private final List<T> mData;
    private final int mLayoutId;
    private int mCurrPosition;
    private NavigationBar mBar;
    private final List<NavigationViewHolder> mHolders = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public NavigationAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        mData = data;
        mLayoutId = layoutId;
    }

    protected abstract void convert(NavigationViewHolder holder, T item, int position, int currPosition);

    /**
     * Width of one tab, for convert to apply; tabs take their own width unless overridden.
     */
    protected int getItemWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    void attach(NavigationBar bar) {
        mBar = bar;
        notifyData();
    }

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public int getCurrPosition() {
        return mCurrPosition;
    }

    public T getCurrItem() {
        return mData.get(mCurrPosition);
    }

    public void setCurrItem(T item) {
        int position = mData.indexOf(item);
        setCurrPosition(position < 0 ? 0 : position);
    }

    public void setCurrPosition(int position) {
        setCurrPosition(position, false);
    }

    /**
     * @param notify also report the position to the OnItemClickListener, as a tap would
     */
    public void setCurrPosition(int position, boolean notify) {
        mCurrPosition = position;
        notifyView();
        if (mBar != null && position < mHolders.size()) {
            View view = mHolders.get(position).getConvertView();
            mBar.post(() -> mBar.smoothScrollTo(view.getLeft() - (mBar.getWidth() - view.getWidth()) / 2, 0));
        }
        if (notify && mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Rebuilds every tab; for a list that gained or lost items.
     */
    public void notifyData() {
        if (mBar == null) {
            return;
        }
        ViewGroup container = mBar.getContainer();
        container.removeAllViews();
        mHolders.clear();
        for (int i = 0; i < getCount(); i++) {
            View view = LayoutInflater.from(mContext).inflate(mLayoutId, container, false);
            final int position = i;
            view.setOnClickListener(v -> setCurrPosition(position, true));
            container.addView(view);
            mHolders.add(new NavigationViewHolder(view));
        }
        notifyView();
    }

    /**
     * Binds the existing tabs again, for changed item contents or a new current position.
     */
    public void notifyView() {
        for (int i = 0; i < mHolders.size() && i < getCount(); i++) {
            convert(mHolders.get(i), mData.get(i), i, mCurrPosition);
        }
    }
}
