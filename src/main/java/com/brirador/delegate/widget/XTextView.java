/*
 * Text view that paints a label (the tag plus its separator) to the left of its own text.
 * getCompoundPaddingLeft is widened by the label's width, so the real text starts after it, and
 * onDraw paints the label into that space. A GradientDrawable combining fill colour, corner radius
 * and border is rebuilt whenever one of those setters is called. onDraw also draws optional grey
 * lines along the top and bottom edges. Style attributes give the starting values.
 */
package com.brirador.delegate.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brirador.delegate.R;

/**
 * TextView with a label ("tag") drawn before its text, a tag separator such as "*" for required
 * fields, optional top and bottom lines, and a rounded, bordered background. getText() returns the value
 * only, never the tag.
 */
public class XTextView extends AppCompatTextView {

    private CharSequence mTagText;
    /**
     * Empty by default, so the label is the tag alone.
     */
    private String mTagSeparator = "";
    private int mTagColor;
    private int mTagPadding;
    private int mBorderColor = Color.TRANSPARENT;
    private int mBorderSize;
    private int mCorner;
    private int mSolidColor = Color.TRANSPARENT;
    private int mLineTopSize;
    private int mLineBottomSize;
    private Paint mTagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XTextView(Context context) {
        this(context, null);
    }

    public XTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the theme's usual TextView styling.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public XTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default sizes are in pixels derived from density: tag padding 8 dp, border 1 dp
        // truncated to whole pixels (density 2.75 gives 2 px), and corners 0.
        float density = getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XTextView);
        mTagText = ta.getString(R.styleable.XTextView_xtvTagText);
        if (ta.hasValue(R.styleable.XTextView_xtvTagSeparator)) {
            mTagSeparator = ta.getString(R.styleable.XTextView_xtvTagSeparator);
        }
        // Defaults to the text colour at construction time; later text colour changes do not
        // change it.
        mTagColor = ta.getColor(R.styleable.XTextView_xtvTagColor, getCurrentTextColor());
        mTagPadding = ta.getDimensionPixelSize(R.styleable.XTextView_xtvTagPadding, (int) (8 * density));
        mBorderSize = ta.getDimensionPixelSize(R.styleable.XTextView_xtvBorderSize, (int) density);
        mCorner = ta.getDimensionPixelSize(R.styleable.XTextView_xtvCorner, 0);
        mLineTopSize = ta.getDimensionPixelSize(R.styleable.XTextView_xtvLineTopSize, 0);
        mLineBottomSize = ta.getDimensionPixelSize(R.styleable.XTextView_xtvLineBottomSize, 0);
        ta.recycle();
    }

    public XTextView setTagText(CharSequence tagText) {
        mTagText = tagText;
        // requestLayout is needed because the tag's width changes the left padding that positions
        // the text.
        requestLayout();
        invalidate();
        return this;
    }

    public CharSequence getTagText() {
        // Returns "" rather than null when no tag is set.
        return mTagText == null ? "" : mTagText;
    }

    public XTextView setTagSeparator(String separator) {
        // null is stored as "", so getTagLabel never appends the string "null".
        mTagSeparator = separator == null ? "" : separator;
        requestLayout();
        invalidate();
        return this;
    }

    public XTextView setBorderColor(int color) {
        mBorderColor = color;
        updateBackground();
        return this;
    }

    /**
     * Border thickness in pixels; 0 draws none.
     */
    public XTextView setBorderSize(int size) {
        mBorderSize = size;
        updateBackground();
        return this;
    }

    @Override
    public void setBackgroundColor(int color) {
        mSolidColor = color;
        updateBackground();
    }

    /**
     * Thickness in pixels of a line drawn along the top edge; 0 draws none.
     */
    public XTextView setLineTopSize(int size) {
        mLineTopSize = size;
        invalidate();
        return this;
    }

    /**
     * Thickness in pixels of a line drawn along the bottom edge; 0 draws none.
     */
    public XTextView setLineBottomSize(int size) {
        mLineBottomSize = size;
        invalidate();
        return this;
    }

    private void updateBackground() {
        // A new drawable is built from the current fill, corner radius, border size and border
        // colour each time.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(mSolidColor);
        drawable.setCornerRadius(mCorner);
        drawable.setStroke(mBorderSize, mBorderColor);
        setBackground(drawable);
    }

    private String getTagLabel() {
        // Example: tag "Name" and separator "*" give "Name*". An empty tag gives "" even when a
        // separator is set.
        return TextUtils.isEmpty(mTagText) ? "" : mTagText + mTagSeparator;
    }

    @Override
    public int getCompoundPaddingLeft() {
        int padding = super.getCompoundPaddingLeft();
        // The TextView constructor calls this before the fields above are set.
        if (mTagPaint == null || TextUtils.isEmpty(mTagText)) {
            return padding;
        }
        // The label is measured with the text's own paint, so the reserved width matches the size
        // it is drawn at, plus mTagPadding as the gap.
        return padding + (int) getPaint().measureText(getTagLabel()) + mTagPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(mTagText) && getLayout() != null) {
            // Copies the text paint so the label has the same size and typeface, then sets only
            // the colour.
            mTagPaint.set(getPaint());
            mTagPaint.setColor(mTagColor);
            // Drawn at the original left padding (super's value, without the label width) and on
            // the first line's baseline; getLayout is null before the first layout.
            canvas.drawText(getTagLabel(), super.getCompoundPaddingLeft() + getScrollX(), getBaseline(), mTagPaint);
        }
        // mTagPaint is reused for the edge lines once the label is drawn. Its colour is reset
        // here, and the lines span the full visible width.
        mTagPaint.setColor(Color.parseColor("#E5E5E5"));
        if (mLineTopSize > 0) {
            canvas.drawRect(getScrollX(), 0, getScrollX() + getWidth(), mLineTopSize, mTagPaint);
        }
        if (mLineBottomSize > 0) {
            canvas.drawRect(getScrollX(), getHeight() - mLineBottomSize, getScrollX() + getWidth(), getHeight(), mTagPaint);
        }
    }
}
