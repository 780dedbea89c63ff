/*
 * Part of the WeekCalendar stand-in (com.beiing.weekcalendar, not served here): the app makes the views
 * of the week's day names and of its days; position 0 is Sunday.
 */
package com.beiing.weekcalendar.listener;

import android.view.View;
import android.view.ViewGroup;

import org.joda.time.DateTime;

public interface GetViewHelper {
    View getDayView(int position, View convertView, ViewGroup parent, DateTime dateTime, boolean isSelectedDate);

    View getWeekView(int position, View convertView, ViewGroup parent, String weekDescription);
}
