/*
 * Limits an EditText to a number with at most integerNum integer digits, at most floatNum decimals
 * and, when allowed, a leading minus. After every edit the watcher checks the whole text against a
 * regex built from these settings. On a mismatch it either puts back a decimal point that was just
 * removed or deletes one character next to the cursor, optionally with a toast. The resulting text
 * is kept in beforeChangeText, which the next check compares against. The setters change the rule
 * only for later edits.
 */
package com.brirador.delegate.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>带有数字输入限制的 EditText
 */
public class NumberRuleEditText extends AppCompatEditText {
    /** 输入前的值 */
    private String beforeChangeText = "";
    /**
     * One Toast is reused, so repeated messages replace each other.
     */
    private Toast toast = null;
    /** 是否允许输入负数，默认否 */
    private boolean isAllowSigned = false;
    /** 整数部分位数，默认 6 位数 */
    private int integerNum = 6;
    /** 小数部分位数，默认 2 位数 */
    private int floatNum = 2;
    /** 是否显示 Toast 提示 */
    private boolean isShowToast = true;

    public NumberRuleEditText(Context context) {
        super(context);

        addRule();
    }

    public NumberRuleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        addRule();
    }

    public NumberRuleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        addRule();
    }

    private void addRule() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText inside the check fires this watcher again. The nested pass checks the
                // corrected text, and this assignment then stores the final text.
                beforeChangeText = setEditTextInputRule(NumberRuleEditText.this, beforeChangeText, isAllowSigned, integerNum, floatNum);
            }
        });
    }

    /**
     * 根据正则表达式实时匹配输入内容，规则：
     * <ul>
     *     <li>最多 {@param integerNum} 个数字</li>
     *     <li>最多 {@param floatNum} 个小数</li>
     *     <li>判断是否有符号位（负数）</li>
     * </ul>
     * @param editText 编辑框
     * @param allowSigned 是否允许有符号位
     * @param integerNum 整数位数
     * @param floatNum 小数位数
     */
    private String setEditTextInputRule(EditText editText, String beforeChangeText, boolean allowSigned, int integerNum, int floatNum) {
        String inputText = editText.getText().toString();

        // This runs inside afterTextChanged, so an integerNum of 0 or less makes every edit throw.
        if (integerNum <= 0) {
            throw new IllegalArgumentException("Unsupported Argument: integerNum must >0");
        }

        String regnumber = "(\\d){0," + integerNum + "}"; //整数部分
        String regFloat;
        if (floatNum > 0) {
            regFloat = "\\.(\\d){0," + floatNum + "}"; //小数部分
        } else {
            regFloat = "";
            // A negative floatNum shows as 0 in the message.
            floatNum = 0;
        }
        // With 6 and 2 and no sign the pattern is ^((\d){0,6}|(\d){0,6}\.(\d){0,2})$. It accepts
        // "", "12." and "12.34" and rejects "1234567", "1.234" and "-1".
        String regex = "^" + (allowSigned ? "-?" : "") + "(" + regnumber + "|" + regnumber + regFloat + ")$"; //正则

        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(inputText);
        if (!m.matches()) {
            showToast("最多输入" + integerNum + "位整数和" + floatNum +"位小数");

            // The cursor position is read after the offending edit.
            int curPos = editText.getSelectionStart();
            // 整数位超出且小数点丢失时补上小数点
            if (inputText.length() > integerNum
                    && !inputText.contains(".") //没有输入小数点，自动增加
                    && beforeChangeText.contains(".")) {
                // Example: before "123456.78", deleting the point gives "12345678" with the cursor
                // at 6. The point goes back at 6, giving "123456.78" with the cursor at 7.
                editText.setText(inputText.substring(0, curPos) + "." + inputText.substring(curPos, inputText.length()));
                curPos = curPos+1;
                editText.setSelection(curPos);
            } else { //出现其他非法的数字，删除刚输入的字符
                // Removes the character before the cursor, or the last one when the cursor is at the
                // start. A multi-character paste is trimmed one character per watcher pass until the text matches.
                if (curPos <= 0) {
                    curPos = inputText.length();
                }
                editText.setText(inputText.substring(0, curPos-1) + inputText.substring(curPos, inputText.length()));
                // Math.min keeps the cursor inside the shortened text.
                editText.setSelection(Math.min(curPos-1, editText.length()));
            }
        }

        // The returned text becomes beforeChangeText for the next edit.
        return editText.getText().toString();
    }

    private void showToast(String msg) {
        // With toasts off, the text is still corrected, just without a message.
        if (!isShowToast) {
            return;
        }

        if (toast == null) {
            // The toast is built from the application context.
            toast = Toast.makeText(getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }

        toast.show();
    }

    public boolean isAllowSigned() {
        return isAllowSigned;
    }

    public void setIsAllowSigned(boolean isAllowSigned) {
        this.isAllowSigned = isAllowSigned;
    }

    public int getIntegerNum() {
        return integerNum;
    }

    /**
     * The new limit applies from the next edit; the current text is not checked again.
     */
    public void setIntegerNum(int integerNum) {
        this.integerNum = integerNum;
    }

    public int getFloatNum() {
        return floatNum;
    }

    public void setFloatNum(int floatNum) {
        this.floatNum = floatNum;
    }

    public boolean isShowToast() {
        return isShowToast;
    }

    public void setIsShowToast(boolean isShowToast) {
        this.isShowToast = isShowToast;
    }
}
