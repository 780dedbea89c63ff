package com.brirador.delegate.widget.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-down refresh around one scrolling child; the owner reloads in onRefresh and calls
 * finishRefresh when the data is back.
 */
public class PullRefreshLayout extends SwipeRefreshLayout {

    public interface OnPullListener {
        void onRefresh();

        void onMoveRefreshView(int distance);

        void onMoveTarget(int distance);
    }

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullListener(OnPullListener listener) {
        setOnRefreshListener(listener::onRefresh);
    }

    public void finishRefresh() {
        setRefreshing(false);
    }
}
