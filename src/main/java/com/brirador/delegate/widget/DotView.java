/*
 * Draws a filled dot with a ring around it, centred in the view and sized by the view's smaller
 * side. The ring comes from two circles drawn one on top of the other: the border colour at full
 * radius first, then the fill colour a little smaller.
 */
package com.brirador.delegate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled round dot with a border, e.g. the state colour of a problem tab.
 */
public class DotView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor = Color.GRAY;
    private int mBorderColor = Color.GRAY;

    public DotView(Context context) {
        super(context);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 20 x 30 view gives radius 10.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // The border is a fifth of the radius but at least 1 px: radius 10 gives border 2 and an
        // inner radius of 8.
        float border = Math.max(1f, radius / 5);
        mPaint.setColor(mBorderColor);
        // The paint keeps its default fill style, so the inner circle covers all of the outer one
        // except a ring.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        mPaint.setColor(mColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - border, mPaint);
    }
}
