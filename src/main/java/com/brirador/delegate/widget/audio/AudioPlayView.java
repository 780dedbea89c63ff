/*
 * Records and plays back one voice note. Tapping mPlayView shows mTalkView when no note is kept
 * yet. Pressing mTalkView starts a MediaRecorder; lifting the finger ends it and keeps it, while a
 * cancelled gesture ends it and discards it. stopRecord decides whether the file is kept: it is
 * dropped when cancelled or shorter than one second, and otherwise stored in mRecordFile and
 * reported. Once a note is kept, taps on mPlayView play it, first offering it to the listener.
 */
package com.brirador.delegate.widget.audio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.delegate.utils.MediaManager;
import com.brirador.delegate.utils.ToastUtil;

import java.io.File;

/**
 * Voice note of a new order: a tap opens the recorder; holding "按住说话" records, releasing
 * keeps the note (at least one second long); the note then plays on a tap.
 */
public class AudioPlayView extends LinearLayout {

    /** Failure reasons passed to onRecordFail. */
    public static final int FAIL_TOO_SHORT = 1;
    /**
     * FAIL_CANCEL is reported when the gesture is cancelled or closeRecord is called while
     * recording.
     */
    public static final int FAIL_CANCEL = 2;

    public interface OnAudioPlayListener {
        /**
         * duration is in seconds, at least 1.
         */
        void onRecordSuccess(String fileUrl, float duration);

        void onRecordFail(int reason);

        /**
         * @return true when the listener played the note itself
         */
        boolean onPlayClick(String fileUrl);
    }

    /**
     * mPlayView shows the record prompt first and the playback label once a note is kept;
     * mTalkView is the hold-to-talk button.
     */
    private final TextView mPlayView;
    private final TextView mTalkView;
    /**
     * Optional; without it the permission cannot be requested and recording just does not start.
     */
    private Activity mActivity;
    private OnAudioPlayListener mListener;
    /**
     * Non-null exactly while recording; stopRecord uses this as its "is recording" test.
     */
    private MediaRecorder mRecorder;
    /**
     * The file being recorded now, unlike mRecordFile, which is the kept note's path and stays
     * null until a recording is kept.
     */
    private File mRecordingFile;
    /**
     * Uses elapsedRealtime, which is not affected by wall-clock changes, to time the length.
     */
    private long mStartTime;
    private String mRecordFile;
    private float mRecordLength;

    public AudioPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPlayView = newText(context, "点击录音");
        mTalkView = newText(context, "按住说话");
        mTalkView.setVisibility(GONE);
        addView(mPlayView);
        addView(mTalkView);

        // When a note is kept, the listener gets the first chance to play it. If there is no
        // listener or it returns false, MediaManager plays it and a failure is shown as a toast.
        mPlayView.setOnClickListener(v -> {
            if (mRecordFile == null) {
                mTalkView.setVisibility(VISIBLE);
            } else if (mListener == null || !mListener.onPlayClick(mRecordFile)) {
                try {
                    MediaManager.playSound(mRecordFile, null);
                } catch (Exception e) {
                    ToastUtil.show("播放失败" + e.getMessage());
                }
            }
        });
        // DOWN has to return true for UP and CANCEL to reach this listener. UP keeps the note, and
        // CANCEL (for example when a parent takes over the gesture) drops it.
        mTalkView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRecord();
                    return true;
                case MotionEvent.ACTION_UP:
                    stopRecord(false);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    stopRecord(true);
                    return true;
            }
            return false;
        });
    }

    private static TextView newText(Context context, String text) {
        TextView view = new TextView(context);
        // 12 dp of padding on every side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setOnAudioPlayListener(OnAudioPlayListener listener) {
        mListener = listener;
    }

    public boolean isShowRecord() {
        return mTalkView.getVisibility() == VISIBLE;
    }

    /**
     * Hides the recorder; a recording still running is dropped.
     */
    public void closeRecord() {
        // Does nothing when no recording is running.
        stopRecord(true);
        mTalkView.setVisibility(GONE);
    }

    /**
     * The path of the kept note, or null when there is none.
     */
    public String getRecordFile() {
        return mRecordFile;
    }

    /**
     * The kept note's length in seconds.
     */
    public float getRecordLength() {
        return mRecordLength;
    }

    private void startRecord() {
        Context context = mActivity != null ? mActivity : getContext();
        // Without the permission nothing is recorded for this press; once permission is granted
        // the user has to press again.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (mActivity != null) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            }
            return;
        }
        try {
            // A new cache file for each recording, in AMR narrowband format.
            mRecordingFile = new File(context.getCacheDir(), "record_" + System.currentTimeMillis() + ".amr");
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder requires this order: source, format, encoder, output file, prepare,
            // then start.
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mRecordingFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            // The time is taken after start(), so set-up time is not counted in the length.
            mStartTime = SystemClock.elapsedRealtime();
            mTalkView.setText("松开结束");
        } catch (Exception e) {
            // A recorder that failed part-way is released and cleared, so stopRecord treats the
            // press as not recording.
            if (mRecorder != null) {
                mRecorder.release();
            }
            mRecorder = null;
            ToastUtil.show("录音失败" + e.getMessage());
        }
    }

    private void stopRecord(boolean cancel) {
        if (mRecorder == null) {
            return;
        }
        // The length is measured before stop(), so stopping time is not included.
        float length = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
        try {
            mRecorder.stop();
        } catch (RuntimeException ignore) {
            // stop() throws when nothing was recorded yet
        }
        // The recorder is released whether or not stop() succeeded.
        mRecorder.release();
        mRecorder = null;
        mTalkView.setText("按住说话");
        // Cancel takes priority over length. A 0.6 s recording released normally is deleted and
        // reported as FAIL_TOO_SHORT. In both cases a note kept earlier stays as it was.
        if (cancel || length < 1) {
            mRecordingFile.delete();
            if (mListener != null) {
                mListener.onRecordFail(cancel ? FAIL_CANCEL : FAIL_TOO_SHORT);
            }
            return;
        }
        // The recorder is hidden once a note is kept; from then on mPlayView plays the note.
        mRecordFile = mRecordingFile.getAbsolutePath();
        mRecordLength = length;
        mTalkView.setVisibility(GONE);
        // The length is rounded to whole seconds, so 2.6 s shows as 3.
        mPlayView.setText(String.format("播放录音 %.0f\"", length));
        if (mListener != null) {
            mListener.onRecordSuccess(mRecordFile, length);
        }
    }
}
