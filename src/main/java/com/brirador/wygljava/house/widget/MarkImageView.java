/*
 * Draws colored dots over a zoomable image and reports taps as positions on that image. Marks are
 * stored as fractions of the image's intrinsic size. onDraw turns them into view pixels through
 * the current image matrix, and onTouchEvent runs a tap the other way through its inverse, so both
 * follow zoom and pan.
 */
package com.brirador.wygljava.house.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brirador.delegate.bean.check_house.MarkBean;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 户型图标注
 * Shows a layout image with round marks on it. Mark and tap positions are fractions (0..1) of the
 * image's width and height, so they stay on the same spot however the image is scaled.
 */
public class MarkImageView extends PhotoView {

    private final List<MarkBean> mMarkList = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Diameter of each dot in pixels; the circle is drawn with half of it as its radius.
     */
    private int mMarkWidth = 20;
    private float mMaximumScale = 3.0f;
    private OnImageClickPositionListener mListener;

    public MarkImageView(Context context) {
        super(context);
    }

    public MarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarkWidth(int markWidth) {
        mMarkWidth = markWidth;
        invalidate();
    }

    /**
     * The largest zoom allowed; zooming comes with the image view this one extends.
     */
    public void setMaximumScale(float maximumScale) {
        mMaximumScale = maximumScale;
    }

    public float getMaximumScale() {
        return mMaximumScale;
    }

    /**
     * Copies the given marks into the view's own list, so later edits to the caller's list are not
     * drawn; null simply clears the marks.
     */
    public void setMarkList(List<MarkBean> markList) {
        mMarkList.clear();
        if (markList != null) {
            mMarkList.addAll(markList);
        }
        invalidate();
    }

    public void addMarkList(MarkBean markBean) {
        mMarkList.add(markBean);
        invalidate();
    }

    public void clearMarkList() {
        mMarkList.clear();
        invalidate();
    }

    public void setOnImageClickPositionListener(OnImageClickPositionListener listener) {
        mListener = listener;
        // The view is clickable only while a listener is set.
        setClickable(listener != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release of a touch is reported, and only when a listener is attached.
        if (mListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            float[] point = toImage(event.getX(), event.getY());
            // Taps beside the image are ignored.
            if (point != null && point[0] >= 0 && point[0] <= 1 && point[1] >= 0 && point[1] <= 1) {
                mListener.onClick(point[0], point[1]);
            }
        }
        // Returning true while a listener is set claims the gesture from its down event, which the
        // view needs in order to receive the later up event.
        return super.onTouchEvent(event) || mListener != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null || mMarkList.isEmpty()) {
            return;
        }
        Matrix matrix = getImageMatrix();
        for (MarkBean mark : mMarkList) {
            // Example: x 0.5 on an image 800 px wide gives 400. A matrix that scales by 0.5 and
            // shifts by 10 maps that to 210, and 16 px of left padding puts the dot at 226.
            float[] point = {mark.point.x * drawable.getIntrinsicWidth(), mark.point.y * drawable.getIntrinsicHeight()};
            matrix.mapPoints(point);
            mPaint.setColor(mark.color);
            canvas.drawCircle(point[0] + getPaddingLeft(), point[1] + getPaddingTop(), mMarkWidth / 2f, mPaint);
        }
    }

    /**
     * Turns a point of this view into fractions of the image, or null without an image.
     */
    private float[] toImage(float x, float y) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one with zero scale, yields no point.
        if (!getImageMatrix().invert(inverse)) {
            return null;
        }
        // The image matrix works in content coordinates, so padding is taken off before mapping
        // back. Dividing by the intrinsic size then gives values from 0 to 1 inside the image.
        float[] point = {x - getPaddingLeft(), y - getPaddingTop()};
        inverse.mapPoints(point);
        point[0] /= drawable.getIntrinsicWidth();
        point[1] /= drawable.getIntrinsicHeight();
        return point;
    }

    public interface OnImageClickPositionListener {
        void onClick(float xnumber, float ynumber);
    }
}
