/*
 * Shows its label followed by an arrow for the checked state. The label is kept apart from the
 * displayed text so show can rebuild the text after each change. A click flips checked and then
 * notifies the listener, while calling setChecked directly only updates the arrow and does not
 * notify.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 筛选按钮: 文字后带箭头, 点按在选中 (▲) 与未选中 (▼) 间切换并通知监听.
 */
public class CustomToggleButton extends TextView {
    private boolean checked;
    private CharSequence label = "";
    private OnCheckChangeListener listener;

    public CustomToggleButton(Context context) {
        this(context, null);
    }

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // The text from XML is captured as the label before the first show appends the arrow. For
        // example, "状态" is displayed as "状态 ▼".
        label = getText();
        show();
        setOnClickListener(v -> {
            setChecked(!checked);
            if (listener != null) {
                listener.changed(checked);
            }
        });
    }

    /**
     * Only this String overload updates label. TextView's CharSequence setText variants change the
     * displayed text directly, without the label or arrow.
     */
    public void setText(String text) {
        label = text;
        show();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        show();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    private void show() {
        // Calls the superclass setter so that the label plus arrow replaces the whole displayed
        // text.
        super.setText(label + (checked ? " ▲" : " ▼"));
    }

    public interface OnCheckChangeListener {
        void changed(boolean isChecked);
    }
}
