/*
 * Narrows MultiRecyclerAdapter to a single row type: one delegate accepts every item and forwards
 * it to the subclass's convert. When an empty layout is set and the list is null or empty, the
 * adapter reports one row of type TYPE_EMPTY, inflates the empty layout for it and fills that
 * layout's optional text views instead of calling the delegate. In every other case count, view
 * type, creation and binding go to the superclass.
 */
package com.brirador.delegate.adapter.recycler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirador.delegate.R;

import java.util.List;

/**
 * A RecyclerView adapter with one row layout. With an empty layout set, an empty list shows that
 * layout instead (one row): its R.id.tv_empty shows the empty text, its R.id.tv_empty_listener the
 * listener text and the listener.
 */
public abstract class SimpleRecyclerAdapter<T> extends MultiRecyclerAdapter<T> {

    /** Apart from the view types XRecyclerView keeps for its header and footer rows. */
    private static final int TYPE_EMPTY = 100001;

    /**
     * Zero means no empty layout; an empty list then shows no rows at all.
     */
    private int mEmptyLayoutId;
    private String mEmptyText;
    private String mListenerText;
    private View.OnClickListener mListener;

    public SimpleRecyclerAdapter(Context context, List<T> dataList, final int layoutId) {
        super(context, dataList);
        // The only delegate, at index 0, so every data row has view type 0.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Accepts every item, so the superclass never fails to find a delegate for a row.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                SimpleRecyclerAdapter.this.convert(holder, t, position);
            }
        });
    }

    /**
     * Same as the three-argument constructor, with the empty layout set as well.
     */
    public SimpleRecyclerAdapter(Context context, List<T> dataList, int layoutId, int emptyLayoutId) {
        this(context, dataList, layoutId);
        mEmptyLayoutId = emptyLayoutId;
    }

    protected abstract void convert(ViewHolder holder, T data, int position);

    /**
     * The empty-view settings are read when rows are counted and bound, so a change shows after
     * the adapter is notified.
     */
    public void setEmptyLayout(int emptyLayoutId) {
        mEmptyLayoutId = emptyLayoutId;
    }

    public void setEmptyText(String emptyText) {
        mEmptyText = emptyText;
    }

    public void setListenerText(String listenerText) {
        mListenerText = listenerText;
    }

    public void setListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public boolean isEmpty() {
        return mDataList == null || mDataList.isEmpty();
    }

    /**
     * Both conditions must hold: with an empty layout set, an empty list gives one TYPE_EMPTY row,
     * while a list of 3 items gives 3 ordinary rows.
     */
    private boolean showsEmptyView() {
        return mEmptyLayoutId != 0 && isEmpty();
    }

    @Override
    public int getItemCount() {
        return showsEmptyView() ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // In the empty case the position is ignored; the only row is position 0.
        return showsEmptyView() ? TYPE_EMPTY : super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            // Inflated with the parent's context, not with the context passed to the constructor.
            return ViewHolder.createViewHolder(parent.getContext(), parent, mEmptyLayoutId);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The same check as in getItemCount decides here, so data rows and the empty row are never
        // bound the wrong way.
        if (!showsEmptyView()) {
            super.onBindViewHolder(holder, position);
            return;
        }
        TextView tvEmpty = holder.getView(R.id.tv_empty);
        // A view missing from the empty layout is skipped; without empty text the layout keeps its
        // own text.
        if (tvEmpty != null && mEmptyText != null) {
            tvEmpty.setText(mEmptyText);
        }
        TextView tvListener = holder.getView(R.id.tv_empty_listener);
        if (tvListener != null) {
            // An empty or null listener text hides the view, but the click listener is still set
            // on it. Because the superclass bind is skipped for the empty row, no item click
            // listener is attached to it.
            tvListener.setVisibility(TextUtils.isEmpty(mListenerText) ? View.GONE : View.VISIBLE);
            tvListener.setText(mListenerText);
            tvListener.setOnClickListener(mListener);
        }
    }
}
