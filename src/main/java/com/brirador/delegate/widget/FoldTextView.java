/*
 * Collapses a TextView to mMaxLines lines when the text has more than that, and draws a toggle
 * icon centred below the text. getCompoundPaddingBottom reserves room for the icon whenever the
 * text is foldable. onMeasure forces an exact height (collapsed, or the animator's current value)
 * and places mFoldRect from the final measured size. A tap whose down and up both fall near the
 * icon runs a ValueAnimator between the current height and the target height. Each frame stores
 * mRunningHeight and requests layout, and the end of the animation flips isFold. The drawables,
 * duration, line limit, initial state and padding can all come from ftv attributes.
 */
package com.brirador.delegate.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.R;

/**
 * <p>折叠文本控件<br/>
 * 点击折叠或展开
 */
public class FoldTextView extends AppCompatTextView {
    /** 动画执行时间 */
    private int mDuration = 300;
    /** 折叠时保留的最大行数 */
    private int mMaxLines = 0;
    /** 是否是折叠的 */
    private boolean isFold = true;
    /** 折叠图标 */
    private Drawable mDrawableFold = getResources().getDrawable(R.drawable.icon_text_fold);
    /** 打开图标 */
    private Drawable mDrawableOpen = getResources().getDrawable(R.drawable.icon_text_open);
    /**
     * The gap in pixels between the text and the icon; it is also part of the reserved bottom
     * padding.
     */
    private int mFoldPadding = 0;
    /** 开始触摸时的 x 坐标，需要在 down 中记录 */
    private float mStartX;
    /** 开始触摸时的 y 坐标 */
    private float mStartY;
    /**
     * The icon bounds, recomputed on every measure and used both for drawing and for hit-testing
     * taps.
     */
    private Rect mFoldRect = new Rect();
    /**
     * Non-null from the tap that starts an animation until that animation ends or the view is
     * detached.
     */
    private ValueAnimator mAnimator;
    /** 执行中的高度，在调整 {@link #onMeasure(int, int)} 中使用，必须设置为全局变量 */
    private int mRunningHeight = 0;

    public FoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FoldTextView);
        mDuration = array.getInt(R.styleable.FoldTextView_ftvDuration, mDuration);
        mMaxLines = array.getInt(R.styleable.FoldTextView_ftvMaxLines, mMaxLines);
        isFold = array.getBoolean(R.styleable.FoldTextView_ftvIsFold, isFold);
        if (array.hasValue(R.styleable.FoldTextView_ftvDrawableFold)) {
            mDrawableFold = array.getDrawable(R.styleable.FoldTextView_ftvDrawableFold);
        }
        if (array.hasValue(R.styleable.FoldTextView_ftvDrawableOpen)) {
            mDrawableOpen = array.getDrawable(R.styleable.FoldTextView_ftvDrawableOpen);
        }
        mFoldPadding = array.getDimensionPixelSize(R.styleable.FoldTextView_ftvDrawablePadding, mFoldPadding);
        array.recycle();

        // Being clickable makes super.onTouchEvent take ACTION_DOWN, so the matching ACTION_UP is
        // still delivered here.
        setClickable(true);
    }

    @Override
    public int getCompoundPaddingBottom() {
        // getLineCount is 0 until the text has a layout, so no icon space is reserved before then.
        if (mMaxLines > 0 && getLineCount() > mMaxLines) {
            return super.getCompoundPaddingBottom() + mDrawableFold.getIntrinsicHeight() + mFoldPadding;
        }

        return super.getCompoundPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //1、如果需要折叠 - 改变高度，否则不处理，其他属性如 .setSingleLine() 必须自己调用
        int newHeightMeasureSpec = heightMeasureSpec;
        if (mMaxLines > 0 && getLineCount() > mMaxLines && isFold) {
            // Example: top 10, bottom 40, line height 20, mMaxLines 3 gives an exact height of 10
            // + 40 + 60 = 110.
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getCompoundPaddingTop() + getCompoundPaddingBottom() + getLineHeight()*mMaxLines, MeasureSpec.EXACTLY);
        }
        //2、需要动态调整动画高度
        if (mAnimator != null && mAnimator.isRunning()) {
            // While the animation runs, this replaces the collapsed height, so the view can grow
            // to the full text height before isFold flips.
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(mRunningHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);

        //必须在 super.onMeasure() 之后调用
        mFoldRect.set((getMeasuredWidth()-mDrawableFold.getIntrinsicWidth()) / 2, getMeasuredHeight()-getCompoundPaddingBottom()+mFoldPadding,
                (getMeasuredWidth()+mDrawableFold.getIntrinsicWidth()) / 2, getMeasuredHeight()-getCompoundPaddingBottom()+mFoldPadding+mDrawableFold.getIntrinsicHeight());
        // Example: measured 300 × 150, icon 40 × 20, padding 8, bottom padding 20 + 8 = 28. The
        // rect becomes left 130, right 170, top 150 - 28 + 8 = 130, bottom 150, inside the
        // reserved strip.
        mDrawableFold.setBounds(mFoldRect);
        mDrawableOpen.setBounds(mFoldRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.d("x = " + event.getX() + ", y = " + event.getY() + ", rawX = " + event.getRawX() + ", rawY = " + event.getRawY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is kept so that a tap counts only when both the press and the
                // release land in the icon area.
                mStartX = event.getX();
                mStartY = event.getY();
                break;

            case MotionEvent.ACTION_UP: {
                //1、首先判断点击是否在“更多”上面
                if (isTouchInFold(mStartX, mStartY) && isTouchInFold(event.getX(), event.getY())) {
                    LogUtil.d("---------------->点击事件");
                    //2、执行点击事件
                    //2.1、如果动画正在执行，不处理
                    if (mAnimator != null && mAnimator.isRunning()) {
                        // A tap during an animation is ignored and goes on to super.onTouchEvent.
                        break;
                    }
                    //2.2、执行动画
                    mAnimator = new ValueAnimator();
                    mAnimator.setDuration(mDuration);
                    mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    if (isFold) {
                        // Expanding targets both paddings plus every line; collapsing targets
                        // mMaxLines lines. Both start from the current on-screen height.
                        mAnimator.setIntValues(getHeight(), getCompoundPaddingTop()+getCompoundPaddingBottom()+getLineCount()*getLineHeight());
                    } else {
                        mAnimator.setIntValues(getHeight(), getCompoundPaddingTop()+getCompoundPaddingBottom()+getLineHeight()*mMaxLines);
                    }

                    mAnimator.addUpdateListener(animation -> {
                        mRunningHeight = (int) animation.getAnimatedValue();
                        // requestLayout makes onMeasure pick up mRunningHeight through its
                        // animation branch.
                        requestLayout();
                        invalidate();
                    });

                    mAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The state flips only at the end. Once mAnimator is null, onMeasure
                            // falls back to the collapsed-or-free rule for the new state.
                            isFold = !isFold;
                            mAnimator = null;
                            requestLayout();
                            invalidate();
                        }
                    });

                    mAnimator.start();

                    // The up event is consumed here without calling super, so an ordinary click
                    // listener does not fire for icon taps.
                    return true;
                }

                break;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * The hit area reaches one icon width past each side of mFoldRect and mFoldPadding above it: a
     * rect spanning x 130 to 170 with a 40-wide icon accepts x in (90, 210).
     */
    private boolean isTouchInFold(float x, float y) {
        return mMaxLines>0
                && getLineCount()>mMaxLines
                && x>mFoldRect.left-mDrawableFold.getIntrinsicWidth() && x<mFoldRect.right+mDrawableFold.getIntrinsicWidth()
                && y>mFoldRect.top-mFoldPadding && y<mFoldRect.bottom;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // ValueAnimator.cancel also delivers onAnimationEnd, so the fold state still flips on
        // detach.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        mAnimator = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn unless the text exceeds mMaxLines. The fold icon shows while collapsed
        // and the open icon while expanded.
        if (mMaxLines > 0 && getLineCount() > mMaxLines) {
            if (isFold) {
                mDrawableFold.draw(canvas);
            } else {
                mDrawableOpen.draw(canvas);
            }
        }
    }
}
