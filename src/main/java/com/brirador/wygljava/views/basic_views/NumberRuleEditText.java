/*
 * Exposes the delegate library's NumberRuleEditText under this package with the same two
 * constructors, adding nothing of its own.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带有数字输入限制的 EditText (规则见 delegate 的同名控件).
 */
public class NumberRuleEditText extends com.brirador.delegate.widget.NumberRuleEditText {

    public NumberRuleEditText(Context context) {
        super(context);
    }

    public NumberRuleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
