/*
 * Stand-in for TimePickerDialog's callback (com.jzxiang.pickerview:TimePickerDialog, not served here):
 * the chosen moment, in milliseconds.
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
