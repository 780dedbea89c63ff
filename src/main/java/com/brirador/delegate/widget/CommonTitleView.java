/*
 * A title bar with a back button, a centred title, a right-hand text and a right-hand image. The
 * constructor reads XML attributes into fields. onFinishInflate then inflates common_title_layout
 * into this FrameLayout, finds its child views and applies only the attributes that were given, so
 * the layout's own defaults stay for the rest. The chainable setters change those child views
 * directly, so they work only after inflation has run. The back button calls a registered listener
 * when there is one and otherwise closes the hosting Activity. With ctCoverToolbar set,
 * setLayoutParams enlarges the bar by the status bar height.
 */
package com.brirador.delegate.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.R;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.utils.StatusBarHelper;

public class CommonTitleView extends FrameLayout {

    /**
     * When this is null, the back button falls back to finishing the Activity or to AppManager, as
     * wired in onFinishInflate.
     */
    private View.OnClickListener mOnBackClickListener;

    private RelativeLayout rlContainer;
    private FrameLayout flPageBack;
    private ImageView ivPageBack;
    private TextView tvPageTitle;
    private TextView tvPageRight;
    private RelativeLayout rlPageRight;
    private ImageView ivPageRight;

    /**
     * Starts empty so the isEmpty check in onFinishInflate skips setText when no title attribute
     * is given; a null from getString is skipped the same way.
     */
    private String mTitle = "";
    private String mRightText = "";
    /**
     * -1 marks the style and size as not set, and mHasRightTextColor marks the color as set.
     * When not set, the layout's own style stays in place.
     */
    private int mTitleStyleIndex = -1;
    /**
     * -1 is also the ARGB int of opaque white, so it cannot stand for "unset" here;
     * mHasRightTextColor carries that instead.
     */
    private int mRightTextColor = -1;
    private int mRightTextSize = -1;
    private boolean mHasRightTextColor = false;

    /**
     * These stay null or 0 when their attribute is absent, and onFinishInflate checks for exactly
     * those values before touching the title view.
     */
    private ColorStateList mTitleColor;
    private int mTitleSize;
    private Drawable mTitleDrawableLeft;
    private Drawable mTitleDrawableRight;
    private int mTitleDrawablePadding;
    private Drawable mSrcDrawable;
    private Drawable mSrcBackground;
    /**
     * Read in the constructor and used only by setLayoutParams.
     */
    private boolean isCoverToolbar = false;

    /**
     * This constructor reads no attributes, so every field keeps its default.
     */
    public CommonTitleView(Context context) {
        super(context);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each field is overwritten only when its attribute is present, which lets onFinishInflate
     * tell a set value from an unset one.
     */
    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CommonTitleView);
        if (typedArray.hasValue(R.styleable.CommonTitleView_ctTitle)) {
            mTitle = typedArray.getString(R.styleable.CommonTitleView_ctTitle);
        }
        if (typedArray.hasValue(R.styleable.CommonTitleView_ctRightTitle)) {
            mRightText = typedArray.getString(R.styleable.CommonTitleView_ctRightTitle);
        }
        if (typedArray.hasValue(R.styleable.CommonTitleView_ctRightTextColor)) {
            mRightTextColor = typedArray.getColor(R.styleable.CommonTitleView_ctRightTextColor, mRightTextColor);
            mHasRightTextColor = true;
        }
        if (typedArray.hasValue(R.styleable.CommonTitleView_ctRightTextSize)) {
            mRightTextSize = typedArray.getDimensionPixelSize(R.styleable.CommonTitleView_ctRightTextSize, mRightTextSize);
        }
        // This is read after ctTitle, so when both are given android:text wins.
        if (typedArray.hasValue(R.styleable.CommonTitleView_android_text)) {
            mTitle = typedArray.getString(R.styleable.CommonTitleView_android_text);
        }
        if (typedArray.hasValue(R.styleable.CommonTitleView_android_textColor)) {
            mTitleColor = typedArray.getColorStateList(R.styleable.CommonTitleView_android_textColor);
        }
        if (typedArray.hasValue(R.styleable.CommonTitleView_android_textSize)) {
            mTitleSize = typedArray.getDimensionPixelSize(R.styleable.CommonTitleView_android_textSize, mTitleSize);
        }
        if (typedArray.hasValue(R.styleable.CommonTitleView_android_textStyle)) {
            mTitleStyleIndex = typedArray.getInt(R.styleable.CommonTitleView_android_textStyle, mTitleStyleIndex);
        }
        if (typedArray.hasValue(R.styleable.CommonTitleView_android_drawableLeft)) {
            mTitleDrawableLeft = typedArray.getDrawable(R.styleable.CommonTitleView_android_drawableLeft);
        }
        if (typedArray.hasValue(R.styleable.CommonTitleView_android_drawableRight)) {
            mTitleDrawableRight = typedArray.getDrawable(R.styleable.CommonTitleView_android_drawableRight);
        }
        if (typedArray.hasValue(R.styleable.CommonTitleView_android_drawablePadding)) {
            mTitleDrawablePadding = typedArray.getDimensionPixelSize(R.styleable.CommonTitleView_android_drawablePadding, mTitleDrawablePadding);
        }
        if (typedArray.hasValue(R.styleable.CommonTitleView_android_src)) {
            mSrcDrawable = typedArray.getDrawable(R.styleable.CommonTitleView_android_src);
        }
        if (typedArray.hasValue(R.styleable.CommonTitleView_srcBackground)) {
            mSrcBackground = typedArray.getDrawable(R.styleable.CommonTitleView_srcBackground);
        }
        isCoverToolbar = typedArray.getBoolean(R.styleable.CommonTitleView_ctCoverToolbar, isCoverToolbar);
        // Recycled only after the last read, because a TypedArray must not be used once it is
        // returned.
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // attachToRoot is false, so inflate returns the RelativeLayout root itself with layout
        // params built for this parent; it is added explicitly two steps later.
        rlContainer = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.common_title_layout, this, false);
        // When this view already has its own background, the container is made transparent so that
        // background shows through.
        if (getBackground() != null) {
            rlContainer.setBackgroundColor(Color.TRANSPARENT);
        }
        addView(rlContainer);
        flPageBack = rlContainer.findViewById(R.id.fl_page_back);
        ivPageBack = rlContainer.findViewById(R.id.iv_page_back);
        tvPageTitle = rlContainer.findViewById(R.id.tv_page_title);
        tvPageRight = rlContainer.findViewById(R.id.tv_page_right);
        rlPageRight = rlContainer.findViewById(R.id.rl_page_right);
        ivPageRight = rlContainer.findViewById(R.id.iv_page_right);

        // The back listener is looked up at click time, so setBackClickListener works even when
        // called after inflation.
        flPageBack.setOnClickListener(view -> {
            if (mOnBackClickListener != null) {
                mOnBackClickListener.onClick(view);
            } else {
                // getContext can be a wrapper rather than an Activity, in which case the
                // AppManager branch runs.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                } else {
                    AppManager.getInstance().detachLastActivity();
                }
            }
        });

        if (!TextUtils.isEmpty(mTitle)) {
            tvPageTitle.setText(mTitle);
        }

        if (mTitleColor != null) {
            tvPageTitle.setTextColor(mTitleColor);
        }
        // mTitleSize came from getDimensionPixelSize, so it is applied in PX to avoid scaling it a
        // second time.
        if (mTitleSize > 0) {
            tvPageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        }
        if (mTitleStyleIndex != -1) {
            // The style is layered onto the current typeface, so the family from the layout is
            // kept and only the weight or slant changes.
            tvPageTitle.setTypeface(tvPageTitle.getTypeface(), getTypeface(mTitleStyleIndex));
        }
        if (mTitleDrawablePadding > 0) {
            tvPageTitle.setCompoundDrawablePadding(mTitleDrawablePadding);
        }
        // Starting from the existing drawables keeps any that the layout already sets, for example
        // top and bottom, and replaces only the sides given in XML.
        Drawable[] compoundDrawables = tvPageTitle.getCompoundDrawables();
        if (mTitleDrawableRight != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size first; with empty bounds nothing would show.
            mTitleDrawableRight.setBounds(0, 0, mTitleDrawableRight.getIntrinsicWidth(), mTitleDrawableRight.getIntrinsicHeight());
            compoundDrawables[2] = mTitleDrawableRight;
        }
        if (mTitleDrawableLeft != null) {
            mTitleDrawableLeft.setBounds(0, 0, mTitleDrawableLeft.getIntrinsicWidth(), mTitleDrawableLeft.getIntrinsicHeight());
            compoundDrawables[0] = mTitleDrawableLeft;
        }
        tvPageTitle.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
        if (mSrcDrawable != null) {
            ivPageBack.setImageDrawable(mSrcDrawable);
        }
        if (mSrcBackground != null) {
            // The back icon and its background are separate: android:src goes on the ImageView and
            // srcBackground on the surrounding FrameLayout.
            flPageBack.setBackgroundDrawable(mSrcBackground);
        }
        // The right text is made visible only when XML gives it, and it is not hidden here when
        // XML leaves it out.
        if (!TextUtils.isEmpty(mRightText)) {
            tvPageRight.setVisibility(View.VISIBLE);
            tvPageRight.setText(mRightText);
        }
        if (mRightTextSize != -1) {
            tvPageRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);
        }
        if (mHasRightTextColor) {
            tvPageRight.setTextColor(mRightTextColor);
        }
        // Runs after all right-text setup, so the label is hidden whenever it is blank after
        // trimming, including when the layout's own text is only whitespace.
        if (TextUtils.isEmpty(tvPageRight.getText().toString().trim())) {
            tvPageRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Adding the status bar height to both the height and the top padding keeps the content
        // area the same size while the bar reaches up under the status bar. For example, with a
        // 48px bar and a 24px status bar, the height becomes 72px and the content starts 24px
        // lower.
        if (isCoverToolbar) {
            int heightPixels = StatusBarHelper.getStatusbarHeight(getContext());
            params.height += heightPixels;
            setPadding(getPaddingLeft(), getPaddingTop() + heightPixels, getPaddingRight(), getPaddingBottom());
        }
        super.setLayoutParams(params);
    }

    /**
     * Like every setter below, this uses child views found in onFinishInflate, so it must not be
     * called before inflation.
     */
    public CommonTitleView setTitle(CharSequence title) {
        tvPageTitle.setText(title);
        return this;
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through UIUtil.
     */
    public CommonTitleView setTitleColor(@ColorRes int resId) {
        tvPageTitle.setTextColor(UIUtil.getColor(resId));
        return this;
    }

    /**
     * Title size in sp.
     */
    public CommonTitleView setTitleSize(float size) {
        tvPageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public CommonTitleView setTitleTypeface(Typeface typeface) {
        tvPageTitle.setTypeface(typeface);
        return this;
    }

    /**
     * Returns the displayed text trimmed, so a title set with surrounding spaces reads back
     * without them.
     */
    public String getTitle() {
        return tvPageTitle.getText().toString().trim();
    }

    public CommonTitleView setTitleClickListener(OnClickListener listener) {
        tvPageTitle.setOnClickListener(listener);
        return this;
    }

    public CommonTitleView setTitleDrawableRight(@DrawableRes int resId) {
        // If the resource gives no drawable, the title is left unchanged. Bounds are set for the
        // same reason as in onFinishInflate, and the other three sides are kept.
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            Drawable[] compoundDrawables = tvPageTitle.getCompoundDrawables();
            compoundDrawables[2] = drawable;
            tvPageTitle.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
        }
        return this;
    }

    public CommonTitleView setTitleDrawableLeft(@DrawableRes int resId) {
        // Mirrors setTitleDrawableRight but replaces slot 0, the left drawable.
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            Drawable[] compoundDrawables = tvPageTitle.getCompoundDrawables();
            compoundDrawables[0] = drawable;
            tvPageTitle.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
        }
        return this;
    }

    public CommonTitleView setRightText(CharSequence rightText) {
        // A null or empty text hides the label, and any other text shows it.
        tvPageRight.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE
                : View.VISIBLE);
        tvPageRight.setText(rightText);
        //长度不够3,字号14sp;否则12sp
        if (rightText != null && rightText.length() >= 3) {
            tvPageRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            tvPageRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        return this;
    }

    public CommonTitleView setRightTextClickListener(OnClickListener listener) {
        tvPageRight.setOnClickListener(listener);
        return this;
    }

    /**
     * Drawables left and right of the right text; null leaves that side empty.
     */
    public CommonTitleView setRightTextDrawable(Drawable left, Drawable right) {
        // The IntrinsicBounds variant sizes the drawables itself. It also clears the top and
        // bottom drawables, because null is passed for both.
        tvPageRight.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
        return this;
    }

    /**
     * Only hides the label; a later setRightText with non-empty text shows it again.
     */
    public CommonTitleView hintRightText() {
        tvPageRight.setVisibility(View.GONE);
        return this;
    }

    public CommonTitleView showBack(boolean mIsShowBack) {
        // INVISIBLE rather than GONE, so the back area still takes up its space in the layout.
        flPageBack.setVisibility(mIsShowBack ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public CommonTitleView setBackIcon(@DrawableRes int resId) {
        ivPageBack.setImageResource(resId);
        return this;
    }

    public CommonTitleView setBackBackground(@ColorRes int resId) {
        flPageBack.setBackgroundColor(UIUtil.getColor(resId));
        return this;
    }

    public CommonTitleView setBackBackground(Drawable drawable) {
        flPageBack.setBackground(drawable);
        return this;
    }

    /**
     * Changes only the image; the right image container is made visible by
     * setRightImageClickListener, not here.
     */
    public CommonTitleView setRightImage(@DrawableRes int resId) {
        ivPageRight.setImageResource(resId);
        return this;
    }

    public CommonTitleView setRightImageClickListener(OnClickListener listener) {
        // Registering a listener also reveals the container, so a caller that only sets the image
        // still needs this call to make it appear.
        rlPageRight.setVisibility(View.VISIBLE);
        rlPageRight.setOnClickListener(listener);
        return this;
    }

    public CommonTitleView hintRightImage() {
        rlPageRight.setVisibility(View.GONE);
        return this;
    }

    public CommonTitleView setBackClickListener(View.OnClickListener listener) {
        this.mOnBackClickListener = listener;
        return this;
    }

    /**
     * Maps the android:textStyle index to a Typeface style constant: 1 gives BOLD, 2 gives ITALIC,
     * 3 gives BOLD_ITALIC, and any other value gives NORMAL.
     */
    private int getTypeface(int typefaceIndex) {
        switch (typefaceIndex) {
            case 1:
                return Typeface.BOLD;
            case 2:
                return Typeface.ITALIC;
            case 3:
                return Typeface.BOLD_ITALIC;
            default:
                return Typeface.NORMAL;
        }
    }
}
