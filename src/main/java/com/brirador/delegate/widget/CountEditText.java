/*
 * Multi-line input with a character limit and a "used/max" counter drawn in the bottom right
 * corner. The constructor works out the limit and replaces the filters with a single length
 * filter. It also adds bottom padding so the counter has its own line. onDraw paints the counter
 * after the normal text.
 */
package com.brirador.delegate.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.brirador.delegate.R;

/**
 * Multi-line input that holds at most cetMaxCount characters (else android:maxLength, else 200)
 * and shows how many are used, as "count/max", in its bottom right corner.
 */
public class CountEditText extends AppCompatEditText {

    private int mMaxCount;
    private final Paint mCountPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 200 is used when neither the XML maxLength nor cetMaxCount is set; with several length
        // filters, the last one wins.
        int maxLength = 200;
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                maxLength = ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CountEditText);
        // cetMaxCount overrides the XML maxLength.
        mMaxCount = ta.getInt(R.styleable.CountEditText_cetMaxCount, maxLength);
        ta.recycle();
        // The whole filter array is replaced, so this length filter is the only filter left.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxCount)});
        mCountPaint.setColor(Color.parseColor("#999999"));
        // The counter is drawn at 80% of the text size in grey, right-aligned so its x is its
        // right edge.
        mCountPaint.setTextSize(getTextSize() * 0.8f);
        mCountPaint.setTextAlign(Paint.Align.RIGHT);
        // Room below the text for the counter line.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                getPaddingBottom() + (int) mCountPaint.getFontSpacing());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The scroll offsets keep the counter fixed in the visible corner while the text scrolls.
        // It sits at the right padding edge, with its baseline the descent plus 4 px above the
        // bottom.
        String count = length() + "/" + mMaxCount;
        canvas.drawText(count, getScrollX() + getWidth() - getPaddingRight(),
                getScrollY() + getHeight() - mCountPaint.descent() - 4, mCountPaint);
    }
}
