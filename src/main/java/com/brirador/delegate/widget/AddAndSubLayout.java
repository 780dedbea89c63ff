/*
 * Number stepper: a minus button, an editable decimal field and a plus button laid out in a row.
 * Each button reads the current value through getNum, steps it by 1 and writes it back through
 * setNum. Both getNum and setNum clamp to the range [mMin, mMax], so the field never shows a value
 * outside it after a button press.
 */
package com.brirador.delegate.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.core.utils.DensityUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.R;

import java.math.BigDecimal;

/**
 * 数值输入: "-" 与 "+" 每次减、加 1, 中间可直接输入; 取值限于 [setInputMin, setInputMax].
 */
public class AddAndSubLayout extends LinearLayout {

    private final TextView mSub;
    private final EditText mInput;
    private final TextView mAdd;
    private float mMin = 0;
    /**
     * Float.MAX_VALUE leaves the upper end in effect unbounded until setInputMax is called.
     */
    private float mMax = Float.MAX_VALUE;

    public AddAndSubLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mSub = button("-");
        mInput = new EditText(context);
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mInput.setGravity(Gravity.CENTER);
        mInput.setMinEms(3);
        mAdd = button("+");
        addView(mSub);
        addView(mInput);
        addView(mAdd);
        // Stepping starts from the clamped, parsed value. With min 0 and the field showing "0",
        // minus gives -1, which setNum clamps back to 0.
        mSub.setOnClickListener(v -> setNum(getNum() - 1));
        mAdd.setOnClickListener(v -> setNum(getNum() + 1));
        // Shows "0" at first; this is inside the default range [0, MAX_VALUE].
        setNum(0);
    }

    private TextView button(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(20);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(UIUtil.getColor(R.color.color_white));
        button.setBackgroundColor(UIUtil.getColor(R.color.main_color));
        button.setLayoutParams(new LayoutParams(DensityUtil.dp2px(getContext(), 36), DensityUtil.dp2px(getContext(), 36)));
        return button;
    }

    /**
     * Changing a bound does not change the text already shown; the new bound only applies at the
     * next setNum or getNum.
     */
    public void setInputMax(float max) {
        mMax = max;
    }

    public void setInputMin(float min) {
        mMin = min;
    }

    public void setNum(float num) {
        // Clamps to the range; for example 12 with max 10 becomes 10.
        float value = Math.max(mMin, Math.min(mMax, num));
        // Float.toString gives the shortest decimal form, and stripTrailingZeros removes ".0", so
        // 3.0 shows as "3". toPlainString keeps 10 as "10" instead of "1E+1".
        mInput.setText(new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString());
        // Moves the cursor to the end of the new text.
        mInput.setSelection(mInput.getText().length());
    }

    // 输入的值, 超出范围的取边界, 无法解析的为下限
    public float getNum() {
        try {
            return Math.max(mMin, Math.min(mMax, Float.parseFloat(mInput.getText().toString().trim())));
        } catch (NumberFormatException e) {
            return mMin;
        }
    }

    /**
     * Disables both buttons and the field together.
     */
    public void setReadOnly(boolean readOnly) {
        mSub.setEnabled(!readOnly);
        mAdd.setEnabled(!readOnly);
        mInput.setEnabled(!readOnly);
    }
}
