/*
 * Four public entry points show a TimePickerDialog in different wheel layouts. Each passes a fixed
 * code that showPicker uses as an index into its Type array. A static field keeps the last dialog,
 * so each new request dismisses the previous picker before building and showing a new one. The
 * chosen value is delivered to the caller's OnDateSetListener.
 */
package com.brirador.wygljava.agent.util;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.wygljava.R;

public class DateTimerWheelPicker {

    /**
     * Keeps a reference to the most recently shown dialog until the next call replaces it.
     */
    private static TimePickerDialog timePickerDialog;
    public static void showDateTimePicker(FragmentActivity activity, String titleStr, long currentDate, long minDate, long maxDate, OnDateSetListener callBacker) {
        showPicker(activity, titleStr, currentDate, minDate, maxDate, 0, callBacker);
    }
    public static void showDatePicker(FragmentActivity activity, String titleStr, long currentDate,long minDate,long maxDate, OnDateSetListener callBacker) {
        showPicker(activity, titleStr, currentDate, minDate, maxDate, 1, callBacker);
    }
    public static void showTimePicker(FragmentActivity activity, String titleStr, long currentDate,long minDate,long maxDate,  OnDateSetListener callBacker) {
        showPicker(activity, titleStr, currentDate, minDate, maxDate, 2, callBacker);
    }
    public static void showMonthPicker(FragmentActivity activity, String titleStr, long currentDate,long minDate,long maxDate, OnDateSetListener callBacker) {
        showPicker(activity, titleStr, currentDate, minDate, maxDate, 3, callBacker);
    }
    /**
     *
     * @param activity
     * 选择器类型 0：Type.ALL 年月日时分 或 1：Type.YEAR_MONTH_DAY 年月日 或 2：Type.HOURS_MINS 时分 3：Type.YEAR_MONTH 年月
     */
    private static void showPicker(FragmentActivity activity, String titleStr, long currentDate, long minDate, long maxDate, int type, OnDateSetListener callBacker) {
        if(timePickerDialog!=null)
        {
            // A non-null FragmentManager means the old dialog is still attached;
            // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss would
            // throw after the activity saved its state.
            if(timePickerDialog.getFragmentManager()!=null)
            {
                timePickerDialog.dismissAllowingStateLoss();
            }
        }
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setThemeColor(activity.getResources().getColor( R.color.MainColor))
                .setWheelItemTextNormalColor(Color.parseColor("#666666"))//滚轮未选中时字体颜色
                .setWheelItemTextSelectorColor(Color.BLACK)//滚轮选中时字体颜色
                .setWheelItemTextSize(14);
        // Order must match the codes 0 to 3 passed by the public methods; any other code would
        // throw ArrayIndexOutOfBoundsException.
        Type[] types = new Type[]{Type.ALL, Type.YEAR_MONTH_DAY, Type.HOURS_MINS, Type.YEAR_MONTH};
        builder.setTitleStringId(titleStr)
        .setType(types[type])
        .setCallBack(callBacker);
        // A value of zero or less means the library's own default for the current, minimum or
        // maximum time is kept.
        if(currentDate>0)
            builder.setCurrentMillseconds(currentDate);
        if(minDate>0)
            builder.setMinMillseconds(minDate);
        if(maxDate>0)
            builder.setMaxMillseconds(maxDate);

        timePickerDialog = builder.build();
        // Every picker mode is shown under the same fragment tag.
        timePickerDialog.show(activity.getSupportFragmentManager(), "all");
    }

}
