/*
 * Stand-in for TimePickerDialog (com.jzxiang.pickerview:TimePickerDialog, not served here): a support
 * DialogFragment with one platform NumberPicker wheel per field of its Type (year, month, day, hour,
 * minute), set up by its Builder; "sure" calls the OnDateSetListener with the chosen moment in
 * milliseconds, kept within the builder's minimum and maximum.
 */
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {

    private Builder mConfig = new Builder();
    private final Calendar mCalendar = Calendar.getInstance();
    private NumberPicker mYear, mMonth, mDay, mHour, mMinute;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        if (mConfig.current > 0) {
            mCalendar.setTimeInMillis(mConfig.current);
        }
        mCalendar.setTimeInMillis(clamp(mCalendar.getTimeInMillis()));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        if (mConfig.type != Type.HOURS_MINS) {
            mYear = addWheel(wheels, yearOf(mConfig.min, 1970), yearOf(mConfig.max, 2100), mCalendar.get(Calendar.YEAR), mConfig.yearText);
            mMonth = addWheel(wheels, 1, 12, mCalendar.get(Calendar.MONTH) + 1, mConfig.monthText);
            if (mConfig.type != Type.YEAR_MONTH) {
                mDay = addWheel(wheels, 1, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), mConfig.dayText);
                NumberPicker.OnValueChangeListener fitDays = (picker, oldVal, newVal) -> mDay.setMaxValue(daysIn(mYear.getValue(), mMonth.getValue()));
                mYear.setOnValueChangedListener(fitDays);
                mMonth.setOnValueChangedListener(fitDays);
            }
        }
        if (mConfig.type == Type.ALL || mConfig.type == Type.HOURS_MINS) {
            mHour = addWheel(wheels, 0, 23, mCalendar.get(Calendar.HOUR_OF_DAY), mConfig.hourText);
            mMinute = addWheel(wheels, 0, 59, mCalendar.get(Calendar.MINUTE), mConfig.minuteText);
        }

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(mConfig.title)
                .setView(wheels)
                .setNegativeButton(mConfig.cancelText, null)
                .setPositiveButton(mConfig.sureText, (d, which) -> {
                    if (mConfig.callBack != null) {
                        mConfig.callBack.onDateSet(this, pickedMillis());
                    }
                })
                .create();
        dialog.setOnShowListener(d -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mConfig.themeColor);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mConfig.themeColor);
        });
        return dialog;
    }

    private NumberPicker addWheel(LinearLayout parent, int min, int max, int value, String unit) {
        NumberPicker picker = new NumberPicker(parent.getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(mConfig.cyclic);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker takes a text color and size only from API 29, so on older devices these
        // wheels keep the platform look and only the unit labels show the configured colors and
        // size, whereas the library draws its own wheels with them on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(mConfig.selectorColor);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mConfig.textSize,
                    parent.getResources().getDisplayMetrics()));
        }
        parent.addView(picker);
        TextView label = new TextView(parent.getContext());
        label.setText(unit);
        label.setTextColor(mConfig.normalColor);
        label.setTextSize(mConfig.textSize);
        parent.addView(label);
        return picker;
    }

    private long pickedMillis() {
        Calendar picked = (Calendar) mCalendar.clone();
        if (mYear != null) {
            int day = mDay != null ? mDay.getValue() : picked.get(Calendar.DAY_OF_MONTH);
            picked.set(Calendar.DAY_OF_MONTH, 1);
            picked.set(Calendar.YEAR, mYear.getValue());
            picked.set(Calendar.MONTH, mMonth.getValue() - 1);
            picked.set(Calendar.DAY_OF_MONTH, Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        if (mHour != null) {
            picked.set(Calendar.HOUR_OF_DAY, mHour.getValue());
            picked.set(Calendar.MINUTE, mMinute.getValue());
        }
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        // The wheels here offer every month and day between the bound years, so a moment outside
        // min or max is only pulled back to that bound when sure is pressed (with min on 10 March,
        // picking 1 March of that year reports min itself), while the library narrows its month,
        // day, hour and minute wheels at the bounds instead.
        return clamp(picked.getTimeInMillis());
    }

    private long clamp(long millis) {
        if (mConfig.min > 0 && millis < mConfig.min) {
            return mConfig.min;
        }
        if (mConfig.max > 0 && millis > mConfig.max) {
            return mConfig.max;
        }
        return millis;
    }

    private static int yearOf(long millis, int unset) {
        if (millis <= 0) {
            return unset;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.YEAR);
    }

    private static int daysIn(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static class Builder {
        private String cancelText = "取消", sureText = "确定", title = "";
        private String yearText = "", monthText = "", dayText = "", hourText = "", minuteText = "";
        private boolean cyclic = true;
        private int themeColor = 0xFF1E88E5, normalColor = 0xFF999999, selectorColor = 0xFF404040, textSize = 12;
        private Type type = Type.ALL;
        private OnDateSetListener callBack;
        private long current, min, max;

        public Builder setCancelStringId(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSureStringId(String sureText) {
            this.sureText = sureText;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.title = title;
            return this;
        }

        public Builder setYearText(String yearText) {
            this.yearText = yearText;
            return this;
        }

        public Builder setMonthText(String monthText) {
            this.monthText = monthText;
            return this;
        }

        public Builder setDayText(String dayText) {
            this.dayText = dayText;
            return this;
        }

        public Builder setHourText(String hourText) {
            this.hourText = hourText;
            return this;
        }

        public Builder setMinuteText(String minuteText) {
            this.minuteText = minuteText;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            this.normalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            this.selectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setCallBack(OnDateSetListener callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder setCurrentMillseconds(long millis) {
            this.current = millis;
            return this;
        }

        public Builder setMinMillseconds(long millis) {
            this.min = millis;
            return this;
        }

        public Builder setMaxMillseconds(long millis) {
            this.max = millis;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.mConfig = this;
            return dialog;
        }
    }
}
