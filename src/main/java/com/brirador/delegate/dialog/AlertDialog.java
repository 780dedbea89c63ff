/*
 * Builds dialogs from a layout id: the Builder gathers texts, click listeners and window settings,
 * and build() applies them in a fixed order to a new AlertDialog. The content view is produced
 * first and handed to the dialog's ViewHolder, so every later text, listener and getView lookup
 * resolves ids inside that view. Window gravity, animation and size are set last, through the
 * dialog's window attributes.
 */
package com.brirador.delegate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brirador.delegate.R;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;

/**
 * A dialog on a layout of the app's own, built with {@link Builder}: texts and click listeners are
 * set by view id, the window gets a width in percent of the screen, a gravity, an animation and
 * optional rounded corners.
 */
public class AlertDialog extends Dialog {

    /**
     * Holds the content view that build() installs; getView resolves ids through it, so lookups
     * find views only after build() has set that view.
     */
    private final ViewHolder mViewHolder = new ViewHolder();

    public AlertDialog(Context context) {
        super(context, R.style.delegate_dialog);
    }

    /**
     * The generic return lets callers assign straight to the view type they expect, such as an
     * EditText; a mismatched type fails with a cast error at the assignment.
     */
    public <T extends View> T getView(int viewId) {
        return mViewHolder.getView(viewId);
    }

    public static class Builder {
        private final Context mContext;
        private int mLayoutId;
        /**
         * Keyed by view id, so a second setText or setOnClickListener call for the same id
         * replaces the first; build() applies the entries in key order.
         */
        private final SparseArray<CharSequence> mTexts = new SparseArray<>();
        private final SparseArray<OnDialogClickListener> mClickListeners = new SparseArray<>();
        /**
         * Zero by default, which build() turns into WRAP_CONTENT.
         */
        private float mWidthPercent;
        private int mGravity = Gravity.CENTER;
        /**
         * 0 means no animation is set and the window keeps its theme's default.
         */
        private int mAnimation;
        /**
         * A value of 0 or less leaves the layout's own background untouched.
         */
        private int mCorner;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private DialogInterface.OnDismissListener mOnDismissListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentView(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            mTexts.put(viewId, text);
            return this;
        }

        public Builder setOnClickListener(int viewId, OnDialogClickListener listener) {
            mClickListeners.put(viewId, listener);
            return this;
        }

        /** Width as a share of the screen width, e.g. 0.75f; 0 leaves the layout's own width. */
        public Builder setWidthPercent(float percent) {
            mWidthPercent = percent;
            return this;
        }

        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        /** A style with android:windowEnterAnimation / windowExitAnimation. */
        public Builder setAnimation(int styleId) {
            mAnimation = styleId;
            return this;
        }

        /** Corner radius in dp of a white background behind the content. */
        public Builder setCorner(int cornerDp) {
            mCorner = cornerDp;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public AlertDialog build() {
            AlertDialog dialog = new AlertDialog(mContext);
            ViewHolder holder = dialog.mViewHolder;
            // A separate ViewHolder turns the layout id into the content view; only that view is
            // kept, and it goes to the dialog's holder before any text or listener is applied.
            View contentView = new ViewHolder(mContext, mLayoutId, dialog.getWindow()).getContentView();
            holder.setContentView(contentView);
            // The radius is converted from dp to pixels with the screen density: 10 dp at density
            // 3.0 gives 30 px.
            if (mCorner > 0) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(Color.WHITE);
                background.setCornerRadius(mCorner * mContext.getResources().getDisplayMetrics().density);
                contentView.setBackground(background);
            }
            // The rounded background is put on the view before it becomes the dialog's content.
            dialog.setContentView(contentView);
            for (int i = 0; i < mTexts.size(); i++) {
                holder.setText(mTexts.keyAt(i), mTexts.valueAt(i));
            }
            for (int i = 0; i < mClickListeners.size(); i++) {
                // The dialog is passed along so each listener receives it and can dismiss it.
                holder.setOnClickListener(mClickListeners.keyAt(i), mClickListeners.valueAt(i), dialog);
            }
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            // When no listener was set this passes null, leaving the dialog without one.
            dialog.setOnDismissListener(mOnDismissListener);

            Window window = dialog.getWindow();
            window.setGravity(mGravity);
            if (mAnimation != 0) {
                window.setWindowAnimations(mAnimation);
            }
            WindowManager.LayoutParams params = window.getAttributes();
            // A share of the screen width in pixels, truncated: 0.75f on a 1080 px wide screen
            // gives 810 px; 0 or a negative share falls back to WRAP_CONTENT.
            params.width = mWidthPercent > 0
                    ? (int) (mContext.getResources().getDisplayMetrics().widthPixels * mWidthPercent)
                    : WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The changed attributes take effect only once written back to the window.
            window.setAttributes(params);
            return dialog;
        }
    }
}
