/*
 * Wraps a PopupWindow whose content view is inflated from a layout id when the nested builder's
 * create() runs. The builder collects the layout, size, focus and outside-touch settings, and
 * writes the dim alpha straight into the pop it will return. showAsDropDown dims the host
 * activity's window before showing, and the dismiss listener set in create() puts alpha back to 1.
 * Both steps run only when an alpha of 0 or more was set and the context is an Activity. getView,
 * showAsDropDown and dismiss need create() to have run first, because mContentView and
 * mPopupWindow are set only there.
 */
package com.brirador.delegate.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow built from a layout id. A width or height of 0 means wrap_content. While it shows,
 * the window of the activity behind it takes the alpha given to setBgDarkAlpha.
 */
public class CustomPopWindow {

    private Context mContext;
    private View mContentView;
    private PopupWindow mPopupWindow;
    /**
     * -1 means no dimming, and any value of 0 or more becomes the activity window's alpha while
     * the popup shows; for example, 0.5 makes the window behind half opaque.
     */
    private float mBgDarkAlpha = -1f;

    private CustomPopWindow(Context context) {
        mContext = context;
    }

    public View getView(int id) {
        return mContentView.findViewById(id);
    }

    public void showAsDropDown(View anchor) {
        // The instanceof check guards the Activity cast in setWindowAlpha, so a popup built from a
        // plain Context shows without dimming.
        if (mBgDarkAlpha >= 0 && mContext instanceof Activity) {
            setWindowAlpha(mBgDarkAlpha);
        }
        mPopupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    private void setWindowAlpha(float alpha) {
        // Reads the window's current attributes, changes only alpha and writes them back, so every
        // other window attribute keeps its value.
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(params);
    }

    public static class PopupWindowBuilder {
        /**
         * The pop is created in the builder's constructor so setBgDarkAlpha can write into it
         * early; create() fills in the rest of its fields and returns this same instance.
         */
        private CustomPopWindow mPop;
        private int mLayoutId;
        private int mWidth;
        private int mHeight;
        private boolean mFocusable;
        private boolean mOutsideTouchable;

        public PopupWindowBuilder(Context context) {
            mPop = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            mOutsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            mPop.mBgDarkAlpha = alpha;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public CustomPopWindow create() {
            // With a null parent, the root's layout_width and layout_height from XML are not
            // applied, so the window size comes only from size().
            mPop.mContentView = LayoutInflater.from(mPop.mContext).inflate(mLayoutId, null);
            // Example: size(300, 0) gives a window 300 px wide and wrap_content tall; if size() is
            // never called, both values stay 0 and both dimensions wrap.
            PopupWindow window = new PopupWindow(mPop.mContentView,
                    mWidth == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : mWidth,
                    mHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : mHeight);
            window.setFocusable(mFocusable);
            window.setOutsideTouchable(mOutsideTouchable);
            // 需要背景才能响应外部点击关闭
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Runs on every kind of dismissal, including an outside touch or back. It uses the
            // same condition as showAsDropDown, so a window that was never dimmed is left
            // untouched.
            window.setOnDismissListener(() -> {
                if (mPop.mBgDarkAlpha >= 0 && mPop.mContext instanceof Activity) {
                    mPop.setWindowAlpha(1f);
                }
            });
            mPop.mPopupWindow = window;
            return mPop;
        }
    }
}
