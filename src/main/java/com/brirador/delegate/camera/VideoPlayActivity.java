/*
 * Builder packs a source and an orientation into the launch intent. onCreate applies the
 * orientation, builds a black frame with a centered VideoView in code, and starts playback. A
 * missing source or a playback error shows a toast and closes the screen.
 */
package com.brirador.delegate.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brirador.delegate.utils.ToastUtil;

/**
 * Plays a local or remote video full screen with the system player controls.
 */
public class VideoPlayActivity extends AppCompatActivity {

    private static final String EXTRA_SOURCE = "extra_video_source";
    private static final String EXTRA_ORIENTATION = "extra_orientation";

    public static class Builder {
        private String mSource;
        /**
         * UNSPECIFIED leaves the orientation to the system when setActivityOrientation is not
         * called.
         */
        private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        public Builder setVideoSource(String source) {
            mSource = source;
            return this;
        }

        /** One of ActivityInfo.SCREEN_ORIENTATION_*. */
        public Builder setActivityOrientation(int orientation) {
            mOrientation = orientation;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, VideoPlayActivity.class);
            intent.putExtra(EXTRA_SOURCE, mSource);
            intent.putExtra(EXTRA_ORIENTATION, mOrientation);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(this);
        // Full width, wrapped height and centered gravity place the video in the middle of the
        // black frame.
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        String source = getIntent().getStringExtra(EXTRA_SOURCE);
        if (source == null) {
            ToastUtil.show("视频地址为空");
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setOnErrorListener((mp, what, extra) -> {
            ToastUtil.show("视频无法播放");
            finish();
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            return true;
        });
        videoView.setVideoURI(source.contains("://") ? Uri.parse(source) : Uri.fromFile(new java.io.File(source)));
        videoView.start();
    }
}
