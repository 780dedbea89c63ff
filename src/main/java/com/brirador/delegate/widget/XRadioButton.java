/*
 * Radio button that draws a rectangular border in its current text colour on top of its normal
 * drawing, so the border follows the checked and unchecked text colours.
 */
package com.brirador.delegate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * RadioButton with a border in its text colour; the border width is in dp and 0 draws none.
 */
public class XRadioButton extends AppCompatRadioButton {

    /**
     * Stored in dp and converted to pixels at draw time; 0 or less means no border.
     */
    private float mBorderWidth;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XRadioButton(Context context) {
        super(context);
    }

    public XRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderWidth(float borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBorderWidth > 0) {
            // dp to px: 1 dp at density 3 gives 3 px.
            float width = mBorderWidth * getResources().getDisplayMetrics().density;
            // getCurrentTextColor reflects the current state, so the border changes colour with
            // the text.
            mPaint.setColor(getCurrentTextColor());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(width);
            // Inset by half the stroke so the whole line stays inside the view; getScrollX keeps
            // the rectangle on the visible area.
            canvas.drawRect(getScrollX() + width / 2, width / 2, getScrollX() + getWidth() - width / 2,
                    getHeight() - width / 2, mPaint);
        }
    }
}
