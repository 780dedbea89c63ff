package com.brirador.delegate.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list whose rows take the layout of the first ItemViewDelegate that
 * accepts the item. The list is the caller's: change it, then call a notify method.
 */
public class MultiRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    private final Context mContext;
    protected List<T> mDataList;
    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public MultiRecyclerAdapter(Context context, List<T> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /** Returns the adapter itself (raw), so delegates can be chained onto a new adapter. */
    public MultiRecyclerAdapter addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDataList.get(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate for the item at position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mContext, parent, mDelegates.get(viewType).getItemViewLayoutId());
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mOnItemClickListener != null) {
            // The position reported is the holder's in the RecyclerView's own adapter: in an
            // XRecyclerView it counts the refresh header, which is why the screens subtract 1.
            holder.getConvertView().setOnClickListener(v -> mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition()));
        }
        mDelegates.get(getItemViewType(position)).convert(holder, mDataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }
}
