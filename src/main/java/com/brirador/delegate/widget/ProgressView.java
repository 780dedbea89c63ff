/*
 * Draws a grey ring track and a theme-coloured arc clockwise from twelve o'clock for a percentage
 * from 0 to 100. The rounded percentage is written in the centre. All sizes come from the view's
 * smaller side, and the ring is centred in the view.
 */
package com.brirador.delegate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.R;

/**
 * Ring that fills clockwise from the top to a percentage (0 to 100) and shows it as "n%" in the
 * middle, for rates such as completion or pass rate.
 */
public class ProgressView extends View {

    private float mProgress;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float percent) {
        // Out-of-range input is clamped, so 120 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the side, and the rectangle is inset by half a stroke so the
        // ring stays inside the view. For 200 x 100: size 100, stroke 10, rectangle 5..95, then
        // shifted 50 px right to centre it.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        mRect.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        mRect.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.parseColor("#E5E5E5"));
        // The full 360° grey track is drawn first, under the progress arc.
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(UIUtil.getColor(R.color.main_color));
        // The arc starts at -90°, which is the top. Its sweep is progress × 3.6, so 25% gives 90°.
        canvas.drawArc(mRect, -90, mProgress * 360 / 100, false, mPaint);
        // The text needs FILL style again after the STROKE used for the rings.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size / 5);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(UIUtil.getColor(R.color.color_gray_3));
        // ascent is negative, so subtracting half of (ascent + descent) from the centre puts the
        // text's middle on the centre line. The value is shown rounded, so 66.6 shows as "67%".
        canvas.drawText(Math.round(mProgress) + "%", getWidth() / 2f,
                getHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }
}
