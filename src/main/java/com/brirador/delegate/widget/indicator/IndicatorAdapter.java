package com.brirador.delegate.widget.indicator;

/**
 * The tabs of a ViewPagerIndicator: one item per page and its label.
 */
public abstract class IndicatorAdapter<T> {

    private final T[] mItems;

    public IndicatorAdapter(T[] items) {
        mItems = items;
    }

    public int getCount() {
        return mItems.length;
    }

    public T getItem(int position) {
        return mItems[position];
    }

    public abstract String getIndicator(T item, int position);
}
