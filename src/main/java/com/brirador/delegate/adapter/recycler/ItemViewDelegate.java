package com.brirador.delegate.adapter.recycler;

/**
 * One kind of row of a MultiRecyclerAdapter: its layout, the items it shows and how it binds them.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
