/*
 * Draws a ring progress indicator. Each setter stores its value (progress, max, start angle,
 * stroke widths, text colour or label) and requests a redraw; onDraw turns progress/max into an
 * arc sweep and a centred label. Progress is clamped into 0..max, and max accepts only positive
 * values, so the divisions in onDraw never see zero.
 */
package com.brirador.wygljava.views.basic_views.circleProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度: 已完成部分与未完成部分两段圆弧, 中间为文字 (默认百分比).
 */
public class DonutProgress extends View {
    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Always between 0 and max inclusive.
     */
    private int progress;
    private int max = 100;
    private int startingDegree;
    private String text;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setColor(Color.rgb(66, 145, 241));
        // Default stroke widths are 4 dp, while the stroke-width setters below take raw pixels.
        finishedPaint.setStrokeWidth(4 * density);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setColor(Color.rgb(204, 204, 204));
        unfinishedPaint.setStrokeWidth(4 * density);
        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            // Lowering max below the current progress pulls progress down with it: progress 80
            // with a new max of 50 becomes 50.
            this.progress = Math.min(progress, max);
            invalidate();
        }
    }

    public void setStartingDegree(int startingDegree) {
        this.startingDegree = startingDegree;
        invalidate();
    }

    public void setFinishedStrokeWidth(int width) {
        finishedPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setUnfinishedStrokeWidth(int width) {
        unfinishedPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * Null brings back the percentage label.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the wider stroke keeps both arcs inside the view; the oval follows the
        // full width and height, so a non-square view draws an ellipse.
        float inset = Math.max(finishedPaint.getStrokeWidth(), unfinishedPaint.getStrokeWidth()) / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Example: progress 25 of 100 gives a 90 degree finished arc, and the unfinished arc
        // starts where it ends and sweeps the remaining 270. Angles run clockwise from three
        // o'clock, offset by startingDegree.
        float sweep = 360f * progress / max;
        canvas.drawArc(rect, startingDegree + sweep, 360 - sweep, false, unfinishedPaint);
        canvas.drawArc(rect, startingDegree, sweep, false, finishedPaint);
        // Integer division rounds the percentage down: 1 of 3 shows 33%.
        String label = text != null ? text : progress * 100 / max + "%";
        // ascent is negative, so this shifts the baseline to put the middle of the glyphs at the
        // view's vertical centre.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(label, getWidth() / 2f, y, textPaint);
    }
}
