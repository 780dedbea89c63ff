/*
 * Part of the WeekCalendar stand-in (com.beiing.weekcalendar, not served here): date checks.
 */
package com.beiing.weekcalendar.utils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class CalendarUtil {

    public static boolean isToday(DateTime dateTime) {
        return dateTime.toLocalDate().equals(LocalDate.now());
    }
}
