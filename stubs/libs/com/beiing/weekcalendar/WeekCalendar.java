/*
 * Stand-in for WeekCalendar (com.beiing.weekcalendar, not served here): one week, Sunday first, as a row
 * of day names above a row of days, both made by the app's GetViewHelper. Tapping a day selects it and
 * tells the DateSelectListener; a sideways fling shows the next or the previous week and tells the
 * WeekChangeListener.
 */
package com.beiing.weekcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.beiing.weekcalendar.listener.DateSelectListener;
import com.beiing.weekcalendar.listener.GetViewHelper;
import com.beiing.weekcalendar.listener.WeekChangeListener;

import org.joda.time.DateTime;

public class WeekCalendar extends LinearLayout {

    private static final String[] WEEK_DESCRIPTIONS = {"日", "一", "二", "三", "四", "五", "六"};
    private final LinearLayout mWeekRow, mDayRow;
    private final View[] mWeekViews = new View[7], mDayViews = new View[7];
    private final GestureDetector mGestures;
    private GetViewHelper mViewHelper;
    private WeekChangeListener mWeekChangeListener;
    private DateSelectListener mDateSelectListener;
    private DateTime mFirstDay = firstDayOfWeek(DateTime.now());
    private DateTime mSelected = DateTime.now();

    public WeekCalendar(Context context) {
        this(context, null);
    }

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mWeekRow = new LinearLayout(context);
        mDayRow = new LinearLayout(context);
        addView(mWeekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mDayRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                showWeek(mFirstDay.plusWeeks(velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public void setGetViewHelper(GetViewHelper viewHelper) {
        mViewHelper = viewHelper;
        refresh();
    }

    public void setWeekChangedListener(WeekChangeListener listener) {
        mWeekChangeListener = listener;
    }

    public void setDateSelectListener(DateSelectListener listener) {
        mDateSelectListener = listener;
    }

    public DateTime getCurrentFirstDay() {
        return mFirstDay;
    }

    public void setSelectDateTime(DateTime dateTime) {
        mSelected = dateTime;
        refresh();
    }

    /** shows the week that holds dateTime */
    public void gotoDate(DateTime dateTime) {
        showWeek(firstDayOfWeek(dateTime));
    }

    /** makes the views again from the helper */
    public void refresh() {
        if (mViewHelper == null) {
            return;
        }
        for (int i = 0; i < 7; i++) {
            mWeekViews[i] = place(mWeekRow, i, mViewHelper.getWeekView(i, mWeekViews[i], mWeekRow, WEEK_DESCRIPTIONS[i]));
            DateTime day = mFirstDay.plusDays(i);
            View dayView = mViewHelper.getDayView(i, mDayViews[i], mDayRow, day,
                    day.toLocalDate().equals(mSelected.toLocalDate()));
            mDayViews[i] = place(mDayRow, i, dayView);
            dayView.setOnClickListener(v -> {
                mSelected = day;
                refresh();
                if (mDateSelectListener != null) {
                    mDateSelectListener.onDateSelect(day);
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // true only when a fling ends: the day under the finger is then not tapped
        return mGestures.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mGestures.onTouchEvent(ev);
        return true;
    }

    private void showWeek(DateTime firstDay) {
        if (firstDay.equals(mFirstDay)) {
            return;
        }
        mFirstDay = firstDay;
        refresh();
        if (mWeekChangeListener != null) {
            mWeekChangeListener.onWeekChanged(firstDay);
        }
    }

    /** puts view in the row's cell i, each cell an equal share of the width */
    private static View place(LinearLayout row, int i, View view) {
        if (row.getChildAt(i) != view) {
            if (i < row.getChildCount()) {
                row.removeViewAt(i);
            }
            row.addView(view, i, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        return view;
    }

    private static DateTime firstDayOfWeek(DateTime dateTime) {
        // Joda counts Monday 1 to Sunday 7
        return dateTime.withTimeAtStartOfDay().minusDays(dateTime.getDayOfWeek() % 7);
    }
}
