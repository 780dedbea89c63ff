/*
 * Stand-in for TimePickerDialog's picker types (com.jzxiang.pickerview:TimePickerDialog, not served here):
 * which fields the dialog lets the user turn.
 */
package com.jzxiang.pickerview.data;

public enum Type {
    ALL, YEAR_MONTH_DAY, HOURS_MINS, YEAR_MONTH
}
