/*
 * Chains a date dialog into a time dialog and reports the combined choice through
 * OnSelectedDateListener. The passed Calendar seeds both dialogs and is written in place, so the
 * listener receives that same instance, with seconds left as they were.
 */
package com.brirador.wygljava.agent.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * 先选日期再选时间; minDate / maxDate (毫秒) 小于等于 0 时不限.
 */
public class DateTimerPicker {

    public void pickDate(final Context context, final Calendar calendar, long minDate, long maxDate,
                         final OnSelectedDateListener listener) {
        // DatePicker months are zero-based like Calendar's, so they go into calendar.set
        // unchanged.
        DatePickerDialog dateDialog = new DatePickerDialog(context, (view, year, month, day) -> {
            calendar.set(year, month, day);
            // The time dialog runs in 24-hour mode.
            new TimePickerDialog(context, (timeView, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                listener.onSelected(calendar);
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minDate > 0) {
            dateDialog.getDatePicker().setMinDate(minDate);
        }
        if (maxDate > 0) {
            dateDialog.getDatePicker().setMaxDate(maxDate);
        }
        dateDialog.show();
    }

    public interface OnSelectedDateListener {
        void onSelected(Calendar calendar);
    }
}
