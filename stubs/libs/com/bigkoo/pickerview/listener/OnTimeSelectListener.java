/*
 * Stand-in for Android-PickerView's time listener (com.contrarywind:Android-PickerView, not served here):
 * the callback the app's time pickers report a chosen date through.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
