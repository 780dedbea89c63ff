package com.brirador.delegate.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.brirador.delegate.R;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;

import java.util.Date;

/**
 * Date pickers of the delegate screens, on the same wheel dialog as the app's DateTimerWheelPicker.
 * A time of 0 or less means "not set": no start value, no lower or upper bound.
 */
public class TimePickerUtil {

    public static final int TYPE_YYYY_MM_DD = 0;
    public static final int TYPE_YYYY_MM = 1;

    /** current, with the bounds min and max. */
    public static void picker(Context context, int type, long current, long min, long max, OnTimeSelectListener listener) {
        show(context, type, current, min, max, false, listener);
    }

    /** current, at most max, with wheels that wrap around or not. */
    public static void picker(Context context, int type, long current, long max, boolean cyclic, OnTimeSelectListener listener) {
        show(context, type, current, 0, max, cyclic, listener);
    }

    private static void show(Context context, int type, long current, long min, long max, boolean cyclic,
                             final OnTimeSelectListener listener) {
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId(type == TYPE_YYYY_MM ? "选择月份" : "选择日期")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(cyclic)
                .setThemeColor(context.getResources().getColor(R.color.main_color))
                .setWheelItemTextNormalColor(Color.parseColor("#666666"))
                .setWheelItemTextSelectorColor(Color.BLACK)
                .setWheelItemTextSize(14)
                .setType(type == TYPE_YYYY_MM ? Type.YEAR_MONTH : Type.YEAR_MONTH_DAY)
                .setCallBack((dialog, millseconds) -> listener.onTimeSelect(new Date(millseconds), null));
        if (current > 0) {
            builder.setCurrentMillseconds(current);
        }
        if (min > 0) {
            builder.setMinMillseconds(min);
        }
        if (max > 0) {
            builder.setMaxMillseconds(max);
        }
        builder.build().show(((FragmentActivity) context).getSupportFragmentManager(), "time_picker");
    }
}
