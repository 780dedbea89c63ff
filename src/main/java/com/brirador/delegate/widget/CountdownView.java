/*
 * Text view for sending a verification code: start() disables it and runs a one-second timer that
 * shows the seconds left. When the timer finishes the view is enabled again and its label is
 * restored. Detaching the view cancels the timer.
 */
package com.brirador.delegate.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The "get code" text: start() disables it and counts 60 seconds down, then it reads "获取验证码" again.
 */
public class CountdownView extends AppCompatTextView {
    private static final int SECONDS = 60;
    private CountDownTimer timer;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("获取验证码");
    }

    public void start() {
        setEnabled(false);
        // 60 s in total, with a tick every 1000 ms.
        timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so a tick at 59 990 ms shows 60 and the last ticks show 1, never 0.
                setText((millisUntilFinished + 999) / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText("获取验证码");
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // timer is null until start() is first called. Cancelling stops its callbacks from
        // updating the view once it is off the window.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
