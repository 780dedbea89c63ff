/*
 * Provides a "check all" checkbox that lets a caller mark a check change as a state-only update.
 * When the registered listener extends OnCheckedAllChangeListener, setChecked(checked, true) sets
 * that listener's flag before the change. The listener then hands the flag to its three-argument
 * callback and clears it. setChecked(boolean) clears the flag again afterwards, so a call that
 * fires no callback cannot leave it set. The active listener reference is dropped on detach and
 * restored on attach from a saved copy.
 */
package com.brirador.wygljava.house.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 专属于全选控制
 */

public class CheckAllBox extends AppCompatCheckBox {
    /**
     * Listener that receives the state-only flag; null while the view is detached.
     */
    private OnCheckedAllChangeListener onCheckedAllChangeListener;
    /**
     * Keeps the special listener across a detach so that onAttachedToWindow can restore it.
     */
    private OnCheckedAllChangeListener registeredCheckedAllChangeListener;

    public CheckAllBox(Context context) {
        super(context);
    }

    public CheckAllBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckAllBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        // Only listeners of the nested type are stored here; any other listener is handed to the
        // superclass alone.
        if (listener instanceof OnCheckedAllChangeListener) {
            onCheckedAllChangeListener = (OnCheckedAllChangeListener) listener;
            registeredCheckedAllChangeListener = onCheckedAllChangeListener;
        }
    }

    /**
     * 该方法用于在外界调用，外界可选择是否真正更新选中事件
     */
    public void setChecked(boolean checked, boolean onlyUpdateState) {
        // The flag must be set before the state change, because CompoundButton calls its listener
        // synchronously inside setChecked.
        if (onCheckedAllChangeListener != null) {
            onCheckedAllChangeListener.isOnlyUpdateState = onlyUpdateState;
        }
        this.setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // If the state did not change, no callback ran, and this reset is what clears a flag set
        // by setChecked(checked, true).
        if (onCheckedAllChangeListener != null) {
            onCheckedAllChangeListener.isOnlyUpdateState = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onCheckedAllChangeListener = registeredCheckedAllChangeListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this the flag is no longer passed on until the view is attached again or
        // setOnCheckedChangeListener() is called again.
        onCheckedAllChangeListener = null;
    }

    /**
     * 内部改变的监听方法，决定是否外界在控制事件
     */
    public static abstract class OnCheckedAllChangeListener implements OnCheckedChangeListener {
        /**
         * Set by CheckAllBox just before a check change and read once by the next callback.
         */
        private boolean isOnlyUpdateState;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            onCheckedChanged(buttonView, isChecked, isOnlyUpdateState);
            // Cleared after each callback, so the next change, such as a user tap, reports false.
            isOnlyUpdateState = false;
        }

        public abstract void onCheckedChanged(CompoundButton buttonView, boolean isChecked,
                                              boolean isOnlyUpdateState);
    }
}
