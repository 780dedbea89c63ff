/*
 * Part of the WeekCalendar stand-in (com.beiing.weekcalendar, not served here): a day was tapped.
 */
package com.beiing.weekcalendar.listener;

import org.joda.time.DateTime;

public interface DateSelectListener {
    void onDateSelect(DateTime selectDateTime);
}
