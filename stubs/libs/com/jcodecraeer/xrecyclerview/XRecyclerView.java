/*
 * Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview, not served here): a RecyclerView that wraps
 * the app's adapter between a pull-down refresh header (always position 0, so the app's item positions
 * count it), any added header views, and a load-more footer. Pulling the header down far enough calls
 * LoadingListener.onRefresh(); coming to rest with the footer in view calls onLoadMore(), unless loading
 * more is off, already running, or the list has no more. getAdapter() gives back the app's own adapter.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** a finger's travel is halved on the header */
    private static final float DRAG_RATE = 2f;
    /**
     * An app view type equal to -1001 or -1002, or from -2001 down to -2000 minus the number of
     * added headers, is taken here for the refresh header, footer or an added header with no
     * error. The library reserves its own types from 10000 up and throws IllegalStateException
     * when the app's adapter returns one of them.
     */
    private static final int TYPE_REFRESH_HEADER = -1001, TYPE_FOOTER = -1002, TYPE_HEADER_BASE = -2000;

    private final RefreshHeaderView mRefreshHeader;
    private final LoadingMoreFooter mFootView;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final WrapAdapter mWrapAdapter = new WrapAdapter();
    private Adapter mAdapter;
    private LoadingListener mLoadingListener;
    private boolean mPullRefreshEnabled = true, mLoadingMoreEnabled = true, mIsNoMore, mIsLoadingData;
    private float mLastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeaderView(context);
        mFootView = new LoadingMoreFooter(context);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public RefreshHeaderView getDefaultRefreshHeaderView() {
        return mRefreshHeader;
    }

    public LoadingMoreFooter getDefaultFootView() {
        return mFootView;
    }

    /** the progress looks are one here: the style is accepted and not used */
    public void setRefreshProgressStyle(int style) {
    }

    /** the progress looks are one here: the style is accepted and not used */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (mLoadingMoreEnabled != enabled) {
            mLoadingMoreEnabled = enabled;
            mWrapAdapter.notifyDataSetChanged();
        }
        if (!enabled) {
            mFootView.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        mWrapAdapter.notifyDataSetChanged();
    }

    public void refreshComplete() {
        mRefreshHeader.refreshComplete();
        setNoMore(false);
    }

    public void loadMoreComplete() {
        mIsLoadingData = false;
        mFootView.setState(mIsNoMore ? LoadingMoreFooter.STATE_NO_MORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    public void setNoMore(boolean noMore) {
        mIsLoadingData = false;
        mIsNoMore = noMore;
        mFootView.setState(noMore ? LoadingMoreFooter.STATE_NO_MORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mForward);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mForward);
        }
        super.setAdapter(mWrapAdapter);
        spanWrapperItems();
    }

    /** the app's own adapter, not the wrapper */
    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        spanWrapperItems();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !mLoadingMoreEnabled || mIsLoadingData
                || mIsNoMore || mRefreshHeader.isRefreshing() || getChildCount() == 0) {
            return;
        }
        int last = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        if (last >= mWrapAdapter.getItemCount() - 1) {
            mIsLoadingData = true;
            mFootView.setState(LoadingMoreFooter.STATE_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (canPull()) {
                    // The library divides the finger's travel by 3, so the header follows the
                    // finger faster here than there.
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (canPull() && mRefreshHeader.releaseAction()) {
                    mLoadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** the header is in view (the list is at its top) and a refresh may start */
    private boolean canPull() {
        return mPullRefreshEnabled && mLoadingListener != null && mRefreshHeader.getParent() != null
                && !mRefreshHeader.isRefreshing();
    }

    /** in a grid, the header, added headers and footer take a whole row */
    private void spanWrapperItems() {
        if (getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
            if (!(grid.getSpanSizeLookup() instanceof FullRowLookup)) {
                grid.setSpanSizeLookup(new FullRowLookup(grid));
            }
        }
    }

    private class FullRowLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager mGrid;
        private final GridLayoutManager.SpanSizeLookup mItems;

        FullRowLookup(GridLayoutManager grid) {
            mGrid = grid;
            mItems = grid.getSpanSizeLookup();
        }

        @Override
        public int getSpanSize(int position) {
            return mWrapAdapter.isItem(position) ? mItems.getSpanSize(position - mWrapAdapter.offset()) : mGrid.getSpanCount();
        }
    }

    /** the app adapter's changes, moved past the headers */
    private final AdapterDataObserver mForward = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            mWrapAdapter.notifyItemRangeChanged(start + mWrapAdapter.offset(), count);
        }

        @Override
        public void onItemRangeChanged(int start, int count, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(start + mWrapAdapter.offset(), count, payload);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            mWrapAdapter.notifyItemRangeInserted(start + mWrapAdapter.offset(), count);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            mWrapAdapter.notifyItemRangeRemoved(start + mWrapAdapter.offset(), count);
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            mWrapAdapter.notifyDataSetChanged();
        }
    };

    private class WrapAdapter extends Adapter<ViewHolder> {

        /** the refresh header and the added headers */
        int offset() {
            return 1 + mHeaderViews.size();
        }

        boolean isItem(int position) {
            return position >= offset() && position < offset() + itemCount();
        }

        private int itemCount() {
            return mAdapter == null ? 0 : mAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return offset() + itemCount() + (mLoadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                return TYPE_HEADER_BASE - position;
            }
            return isItem(position) ? mAdapter.getItemViewType(position - offset()) : TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            return isItem(position) ? mAdapter.getItemId(position - offset()) : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedHolder(mRefreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedHolder(mFootView);
            }
            if (viewType <= TYPE_HEADER_BASE - 1 && viewType > TYPE_HEADER_BASE - offset()) {
                return new FixedHolder(mHeaderViews.get(TYPE_HEADER_BASE - viewType - 1));
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isItem(position)) {
                mAdapter.onBindViewHolder(holder, position - offset());
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isItem(position)) {
                mAdapter.onBindViewHolder(holder, position - offset(), payloads);
            }
        }
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View view) {
            super(view);
            setIsRecyclable(false);
        }
    }
}
