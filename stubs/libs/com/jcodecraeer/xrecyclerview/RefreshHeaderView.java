/*
 * Part of the XRecyclerView stand-in (com.jcodecraeer:xrecyclerview, not served here): the pull-down
 * header at the top of the list. Pulled down, it grows; past its full height it offers to refresh on
 * release; while refreshing it stays open; refreshComplete() closes it and notes the time.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RefreshHeaderView extends LinearLayout {

    static final int STATE_NORMAL = 0, STATE_RELEASE_TO_REFRESH = 1, STATE_REFRESHING = 2;
    private final int mFullHeight;
    private final TextView mStatus, mTime;
    private int mState = STATE_NORMAL;
    private boolean mShowTime;

    public RefreshHeaderView(Context context) {
        super(context);
        mFullHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mStatus = new TextView(context);
        mTime = new TextView(context);
        mTime.setVisibility(GONE);
        addView(mStatus);
        addView(mTime);
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    public void setRefreshTimeVisible(boolean show) {
        mShowTime = show;
        mTime.setVisibility(show && mTime.length() > 0 ? VISIBLE : GONE);
    }

    boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    int getVisibleHeight() {
        return getLayoutParams().height;
    }

    /** follows a finger moved by delta pixels */
    void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) delta);
            if (mState != STATE_REFRESHING) {
                setState(getVisibleHeight() > mFullHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /** the finger is lifted: true when that starts a refresh */
    boolean releaseAction() {
        boolean start = mState == STATE_RELEASE_TO_REFRESH;
        if (start) {
            setState(STATE_REFRESHING);
        }
        setVisibleHeight(mState == STATE_REFRESHING ? mFullHeight : 0);
        return start;
    }

    void refreshComplete() {
        if (mState == STATE_REFRESHING) {
            mTime.setText("上次更新：" + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
            setRefreshTimeVisible(mShowTime);
        }
        setState(STATE_NORMAL);
        setVisibleHeight(0);
    }

    private void setState(int state) {
        mState = state;
        mStatus.setText(state == STATE_REFRESHING ? "正在刷新..." : state == STATE_RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
    }

    private void setVisibleHeight(int height) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) getLayoutParams();
        lp.height = Math.max(height, 0);
        setLayoutParams(lp);
    }
}
