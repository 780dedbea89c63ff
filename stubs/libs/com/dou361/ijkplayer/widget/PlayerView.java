/*
 * Stand-in for ijkplayer's PlayerView (com.dou361.ijkplayer:jjdxm-ijkplayer, not served here; the
 * player is a native video host). It plays the first play source in a plain android.widget.VideoView
 * added as the last child of the given root view. The look-and-feel setters of the real player (bars,
 * menu, rotation, scale) change nothing here; setChargeTie(true, ms) stops playback after that many
 * milliseconds.
 */
package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.dou361.ijkplayer.bean.VideoijkBean;

import java.util.List;

public class PlayerView {

    private final Activity mActivity;
    private final VideoView mVideoView;
    private int mProcessDurationOrientation;
    private boolean mPlaying;
    private boolean mCharge;
    private int mMaxPlayTime;
    private final Runnable mChargeStop = new Runnable() {
        @Override
        public void run() {
            mVideoView.pause();
            mPlaying = false;
        }
    };

    public PlayerView(Activity activity, View rootView) {
        mActivity = activity;
        mVideoView = new VideoView(activity);
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView(mVideoView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public PlayerView setTitle(String title) {
        mVideoView.setContentDescription(title);
        return this;
    }

    /** 1 portrait, 2 landscape (Configuration.orientation). */
    public int getScreenOrientation() {
        return mActivity.getResources().getConfiguration().orientation;
    }

    public PlayerView toggleProcessDurationOrientation() {
        return setProcessDurationOrientation(mProcessDurationOrientation == 0 ? 1 : 0);
    }

    public PlayerView setProcessDurationOrientation(int orientation) {
        mProcessDurationOrientation = orientation;
        return this;
    }

    public PlayerView setScaleType(int scaleType) {
        return this;
    }

    public PlayerView forbidTouch(boolean forbidTouch) {
        mVideoView.setEnabled(!forbidTouch);
        return this;
    }

    public PlayerView hideSteam(boolean hide) {
        return this;
    }

    public PlayerView hideCenterPlayer(boolean hide) {
        return this;
    }

    public PlayerView hideHideTopBar(boolean hide) {
        return this;
    }

    public PlayerView hideRotation(boolean hide) {
        return this;
    }

    public PlayerView hideMenu(boolean hide) {
        return this;
    }

    public PlayerView hideFullscreen(boolean hide) {
        return this;
    }

    public PlayerView setPlaySource(List<VideoijkBean> list) {
        if (list != null && !list.isEmpty()) {
            mVideoView.setVideoPath(list.get(0).getUrl());
        }
        return this;
    }

    /** When isCharge, playback stops maxPlaytime milliseconds after it starts. */
    public PlayerView setChargeTie(boolean isCharge, int maxPlaytime) {
        mCharge = isCharge;
        mMaxPlayTime = maxPlaytime;
        return this;
    }

    public PlayerView startPlay() {
        mVideoView.start();
        mPlaying = true;
        if (mCharge) {
            mVideoView.removeCallbacks(mChargeStop);
            mVideoView.postDelayed(mChargeStop, mMaxPlayTime);
        }
        return this;
    }

    public PlayerView onPause() {
        mVideoView.pause();
        return this;
    }

    public PlayerView onResume() {
        if (mPlaying) {
            mVideoView.start();
        }
        return this;
    }

    public PlayerView onDestroy() {
        mVideoView.removeCallbacks(mChargeStop);
        mVideoView.stopPlayback();
        mPlaying = false;
        return this;
    }

    public PlayerView onConfigurationChanged(Configuration newConfig) {
        return this;
    }

    /** No full-screen mode here to leave, so back is never consumed. */
    public boolean onBackPressed() {
        return false;
    }
}
