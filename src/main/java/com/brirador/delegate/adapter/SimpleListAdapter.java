/*
 * Adapts the caller's list to a ListView or GridView: getView obtains a reused or newly inflated
 * row through ViewHolder.get and passes it to the subclass's convert with the item and its
 * position.
 */
package com.brirador.delegate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView adapter over the caller's list, one row layout, rows bound in convert.
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {

    private final Context mContext;
    /**
     * Held by reference, not copied; after changing the list the caller must notify the adapter.
     */
    protected List<T> mDataList;
    private final int mLayoutId;

    public SimpleListAdapter(Context context, List<T> dataList, int layoutId) {
        mContext = context;
        mDataList = dataList;
        mLayoutId = layoutId;
    }

    protected abstract void convert(ViewHolder holder, T data, int position);

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
