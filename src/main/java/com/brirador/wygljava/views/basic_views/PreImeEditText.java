/*
 * Catches the back key before the input method consumes it. When the key is released while the
 * field has focus, the field drops focus. It then hands itself and its trimmed text to the
 * registered ClearFocusImplements.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 收起软键盘 (返回键) 时放弃焦点, 并把输入交给所在的列表 (如格式化数值).
 */
public class PreImeEditText extends EditText {
    private ClearFocusImplements clearFocusImplements;

    public PreImeEditText(Context context) {
        super(context);
    }

    public PreImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initImplements(ClearFocusImplements implement) {
        this.clearFocusImplements = implement;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Reacting only to ACTION_UP fires once per press, and hasFocus stops repeats after focus
        // is gone.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && hasFocus()) {
            clearFocus();
            if (clearFocusImplements != null) {
                clearFocusImplements.onClearFocus(this, getText().toString().trim());
            }
        }
        // The event is passed on rather than consumed here.
        return super.onKeyPreIme(keyCode, event);
    }

    public interface ClearFocusImplements {
        void onClearFocus(EditText et, String str);
    }
}
