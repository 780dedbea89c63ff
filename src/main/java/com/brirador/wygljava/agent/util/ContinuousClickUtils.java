/*
 * Runs an action once the given views are clicked in exactly the listed order, using one shared
 * listener and a position counter.
 */
package com.brirador.wygljava.agent.util;

import android.view.View;

/**
 * 隐藏入口: 按给定顺序依次点中各个视图后执行动作; 点错则从头计.
 */
public class ContinuousClickUtils {
    private final View[] sequence;
    private final Runnable action;
    private int next;

    public ContinuousClickUtils(View[] sequence, Runnable action) {
        this.sequence = sequence;
        this.action = action;
    }

    public void setDefaultListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A wrong click resets progress, but the same click is then rechecked as a fresh
                // first step: for A,B,C the clicks A,B,A leave next at 1.
                if (sequence[next] != v) {
                    next = 0;
                }
                if (sequence[next] == v) {
                    next++;
                }
                if (next == sequence.length) {
                    next = 0;
                    action.run();
                }
            }
        };
        for (View view : sequence) {
            view.setOnClickListener(listener);
        }
    }
}
