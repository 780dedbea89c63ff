/*
 * A 3x3 gesture lock that is drawn and hit-tested in code. Touch events map points to dot numbers
 * through blockAt and collect them in selected in the order reached. On lift, matches compares
 * that sequence with answer. onDraw paints the grid from selected, and tryTimes counts failures in
 * a row across gestures. Without a listener the lift is ignored and no attempt is counted.
 */
package com.brirador.wygljava.views.basic_views.gestureview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码: 3x3 个圆点 (编号 1-9), 手指划过即选中; 抬起时与答案比较并回调 onGestureEvent,
 * 连续 5 次不符再回调 onUnmatchedExceedBoundary.
 */
public class GestureLockViewGroup extends FrameLayout {
    private static final int MAX_TRY = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot numbers in the order reached, with no duplicates.
     */
    private final List<Integer> selected = new ArrayList<Integer>();
    private int[] answer = new int[0];
    /**
     * Attempts left; reset to MAX_TRY on a match or after the limit callback.
     */
    private int tryTimes = MAX_TRY;
    private OnGestureLockViewListener listener;

    public GestureLockViewGroup(Context context) {
        this(context, null);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setAnswer(int[] answer) {
        this.answer = answer;
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
        this.listener = listener;
    }

    private float cell() {
        // The grid is a square of the shorter side anchored at the top-left, so any extra width or
        // height is left empty.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    /** The number (1-9) of the dot under the point, or 0. */
    private int blockAt(float x, float y) {
        float cell = cell();
        int col = (int) (x / cell);
        int row = (int) (y / cell);
        if (col < 0 || col > 2 || row < 0 || row > 2) {
            return 0;
        }
        float cx = (col + 0.5f) * cell;
        float cy = (row + 0.5f) * cell;
        // A hit needs the point within a third of a cell of the dot's centre, which is more than
        // the drawn radius of a quarter cell. Example: with a 300 px cell, a touch at (450, 150)
        // falls in column 1, row 0, right at the centre, so it hits dot 2.
        return Math.hypot(x - cx, y - cy) < cell / 3 ? row * 3 + col + 1 : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // There is no break: the down point goes through the move case, so the dot under
                // the finger is taken at once.
                selected.clear();
            case MotionEvent.ACTION_MOVE:
                int id = blockAt(event.getX(), event.getY());
                if (id > 0 && !selected.contains(id)) {
                    selected.add(id);
                    if (listener != null) {
                        listener.onBlockSelected(id);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!selected.isEmpty() && listener != null) {
                    boolean matched = matches();
                    // A copy is passed because selected is cleared right after.
                    listener.onGestureEvent(matched, new ArrayList<Integer>(selected));
                    // Example: five misses in a row take the count from 5 to 0, fire
                    // onUnmatchedExceedBoundary and restart at 5; a match in between resets it to
                    // 5.
                    tryTimes = matched ? MAX_TRY : tryTimes - 1;
                    if (tryTimes == 0) {
                        tryTimes = MAX_TRY;
                        listener.onUnmatchedExceedBoundary();
                    }
                }
                selected.clear();
                break;
            default:
                break;
        }
        invalidate();
        // Returning true claims the whole gesture, so move and up events keep arriving.
        return true;
    }

    private boolean matches() {
        // Order matters: 1-2-3 does not match 3-2-1. An empty answer never matches, because a lift
        // with no dots selected is ignored.
        if (answer.length != selected.size()) {
            return false;
        }
        for (int i = 0; i < answer.length; i++) {
            if (answer[i] != selected.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cell();
        for (int i = 1; i <= 9; i++) {
            paint.setStyle(selected.contains(i) ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(selected.contains(i) ? Color.parseColor("#1E88E5") : Color.GRAY);
            // Dot i sits at column (i-1)%3 and row (i-1)/3, so dot 5 is in the middle.
            canvas.drawCircle(((i - 1) % 3 + 0.5f) * cell, ((i - 1) / 3 + 0.5f) * cell, cell / 4, paint);
        }
    }

    public interface OnGestureLockViewListener {
        void onBlockSelected(int cId);

        void onGestureEvent(boolean matched, List<Integer> passwordList);

        void onUnmatchedExceedBoundary();
    }
}
