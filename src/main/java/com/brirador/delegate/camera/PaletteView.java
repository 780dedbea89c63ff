/*
 * Collects touch points into one Path and draws it. All strokes share that path, so clear() wipes
 * every stroke at once. buildBitmap() draws the same path onto a new white bitmap the size of the
 * view.
 */
package com.brirador.delegate.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A white pad to sign on with a finger: black strokes, cleared by clear(), saved by buildBitmap().
 */
public class PaletteView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Set only once a move or up adds a segment, so a bare tap does not count as a signature.
     */
    private boolean mHasStroke;

    public PaletteView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // Six density-independent pixels, for example 18 px at density 3.
        mPaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a separate subpath, with no line joining it to the
                // previous stroke.
                mPath.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                mPath.lineTo(event.getX(), event.getY());
                mHasStroke = true;
                break;
            default:
                // Other actions, such as cancel, leave the path unchanged and skip the redraw.
                return false;
        }
        invalidate();
        return true;
    }

    public void clear() {
        mPath.reset();
        mHasStroke = false;
        invalidate();
    }

    /** The signature on white, or null when nothing was drawn. */
    public Bitmap buildBitmap() {
        // A view that has not been laid out has zero size, and createBitmap throws on a zero width
        // or height.
        if (!mHasStroke || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
        return bitmap;
    }
}
