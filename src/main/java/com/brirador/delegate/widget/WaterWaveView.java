/*
 * Draws a theme-coloured disc with a translucent halo of the same colour around it.
 */
package com.brirador.delegate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.R;

/**
 * 圆形按钮: 主题色的圆, 外圈一道浅色水波.
 */
public class WaterWaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setColor(UIUtil.getColor(R.color.main_color));
        // setColor also sets the alpha from the colour, so the alpha has to be set after it on
        // each draw. The halo uses alpha 60 at full radius.
        mPaint.setAlpha(60);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        // Full opacity again for the inner disc, at 80% of the radius.
        mPaint.setAlpha(255);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 0.8f, mPaint);
    }
}
