/*
 * Part of the WeekCalendar stand-in (com.beiing.weekcalendar, not served here): another week is shown.
 */
package com.beiing.weekcalendar.listener;

import org.joda.time.DateTime;

public interface WeekChangeListener {
    void onWeekChanged(DateTime firstDayOfWeek);
}
