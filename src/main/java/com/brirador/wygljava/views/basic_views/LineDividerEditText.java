/*
 * Draws ruled lines across an EditText, one under each text line, before the text itself is drawn.
 * The Paint's colour and stroke width are set by callers.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 信纸样式的文本: 每行文字下画一条横线 (颜色, 粗细可设).
 */
public class LineDividerEditText extends EditText {
    private final Paint linePaint = new Paint();

    public LineDividerEditText(Context context) {
        super(context);
    }

    public LineDividerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setLineHeight(int height) {
        linePaint.setStrokeWidth(height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight = getLineHeight();
        // Draws enough lines to fill the padded height even with little text, or more when the
        // text runs longer. For example, 300px of content with 50px lines gives 6. The max with 1
        // avoids division by zero.
        int count = Math.max(getLineCount(), (getHeight() - getPaddingTop() - getPaddingBottom()) / Math.max(lineHeight, 1));
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        for (int i = 1; i <= count; i++) {
            // Each line sits at the bottom of its text line, raised by half the stroke width so
            // the stroke stays inside that line.
            float y = getPaddingTop() + i * lineHeight - linePaint.getStrokeWidth() / 2;
            canvas.drawLine(left, y, right, y, linePaint);
        }
        // Drawn after the lines, so the text appears on top of them.
        super.onDraw(canvas);
    }
}
