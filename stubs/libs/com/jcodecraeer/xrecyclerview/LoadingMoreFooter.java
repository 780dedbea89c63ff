/*
 * Part of the XRecyclerView stand-in (com.jcodecraeer:xrecyclerview, not served here): the footer at the
 * end of the list: a spinner and its loading hint while more is loading, the no-more hint once the list
 * has all, and nothing in between.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingMoreFooter extends LinearLayout {

    static final int STATE_LOADING = 0, STATE_COMPLETE = 1, STATE_NO_MORE = 2;
    private final ProgressBar mProgress;
    private final TextView mText;
    private String mLoadingHint = "正在加载...", mNoMoreHint = "没有更多了";
    private int mState = STATE_COMPLETE;

    public LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mText = new TextView(context);
        addView(mProgress);
        addView(mText);
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setState(STATE_COMPLETE);
    }

    public void setLoadingHint(String hint) {
        mLoadingHint = hint;
        setState(mState);
    }

    public void setNoMoreHint(String hint) {
        mNoMoreHint = hint;
        setState(mState);
    }

    void setState(int state) {
        mState = state;
        mProgress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        mText.setVisibility(state == STATE_COMPLETE ? GONE : VISIBLE);
        mText.setText(state == STATE_NO_MORE ? mNoMoreHint : mLoadingHint);
    }
}
