/*
 * Builds a horizontal row in code: a title that takes the spare width and a length label, both
 * with 12dp padding. Taps go to the listener, and playAudio keeps the length label selected while
 * MediaManager plays the file.
 */
package com.brirador.delegate.widget.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.delegate.utils.MediaManager;
import com.brirador.delegate.utils.ToastUtil;

/**
 * An order's voice note: its title and length; a tap asks the owner for the file, which then plays
 * through playAudio.
 */
public class AudioPlayView2 extends LinearLayout {

    public interface OnAudioPlayListener {
        void onPlay();
    }

    private final TextView mTitleView;
    private final TextView mLengthView;

    public AudioPlayView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp is turned into pixels by the screen density; for example, a density of 2.0 gives
        // 24px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mTitleView = new TextView(context);
        mLengthView = new TextView(context);
        mLengthView.setPadding(padding, 0, 0, 0);
        // Width 0 with weight 1 lets the title take whatever space the length label leaves.
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mLengthView);
    }

    public void setOnAudioPlayListener(OnAudioPlayListener listener) {
        setOnClickListener(v -> listener.onPlay());
    }

    /**
     * @param duration the note's length in milliseconds
     */
    public void setAudioInfo(String title, long duration) {
        mTitleView.setText(title);
        // Milliseconds are rounded to whole seconds; for example, 2600 becomes 2.6, then 3, and is
        // shown as 3".
        mLengthView.setText(Math.round(duration / 1000f) + "\"");
    }

    public void playAudio(String filePath) {
        try {
            // The label is selected before playback starts, and the completion callback clears it
            // again.
            mLengthView.setSelected(true);
            MediaManager.playSound(filePath, mp -> mLengthView.setSelected(false));
        } catch (Exception e) {
            // If playback throws, the selected state is undone and the message is shown in a
            // toast.
            mLengthView.setSelected(false);
            ToastUtil.show("播放失败" + e.getMessage());
        }
    }
}
