package com.brirador.delegate.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Date helpers for the work-order, learning and charge screens. Dates travel as text in the
 * "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" forms; a text that does not parse gives null or false.
 */
public class DateUtils {

    private static final String FORMAT_DATE = "yyyy-MM-dd";
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static Date getDate(String date, String format) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            return new SimpleDateFormat(format).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getDateStrFormat(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format).format(date);
    }

    public static Date getDateAfter(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Adds minutes to a "yyyy-MM-dd HH:mm:ss" text and returns it in the same form; a text that
     * does not parse comes back unchanged.
     */
    public static String addDateMinut(String dateTime, int minutes) {
        Date date = getDate(dateTime, FORMAT_DATE_TIME);
        if (date == null) {
            return dateTime;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, minutes);
        return getDateStrFormat(calendar.getTime(), FORMAT_DATE_TIME);
    }

    /**
     * The months that follow a period ending on calcEndDate: startDate is the next day, endDate the
     * day before the same day-of-month that many months later ("yyyy-MM-dd" both). For example
     * 2024-03-31 and 2 months give 2024-04-01 to 2024-05-31.
     */
    public static Map<String, String> getIncreasedMonthInterval(String calcEndDate, int months) {
        Map<String, String> map = new HashMap<>();
        Date end = parseDay(calcEndDate);
        if (end == null) {
            return map;
        }
        Date start = getDateAfter(end, 1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        calendar.add(Calendar.MONTH, months);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        map.put("startDate", getDateStrFormat(start, FORMAT_DATE));
        map.put("endDate", getDateStrFormat(calendar.getTime(), FORMAT_DATE));
        return map;
    }

    /**
     * Whether the month of otherDate lies within months months (either way) of the month of date,
     * e.g. 2024-01-15 and 2024-03-01 are in range for 2 months, not for 1; bills' dates come as
     * yyyyMMdd.
     */
    public static boolean isDateInRange(String date, String otherDate, int months) {
        Date first = parseDay(date);
        Date second = parseDay(otherDate);
        if (first == null || second == null) {
            return false;
        }
        return Math.abs(monthIndex(first) - monthIndex(second)) <= months;
    }

    /** Whether the day is the last day of its month. */
    public static boolean isMonthEnd(String date) {
        Date day = parseDay(date);
        if (day == null) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        return calendar.get(Calendar.DAY_OF_MONTH) == calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Work-order times are shown without seconds: "yyyy-MM-dd HH:mm". */
    public static String convertWOTime(String dateTime) {
        Date date = getDate(dateTime, FORMAT_DATE_TIME);
        return date == null ? (dateTime == null ? "" : dateTime) : getDateStrFormat(date, "yyyy-MM-dd HH:mm");
    }

    /** The day part of a date text: "yyyy-MM-dd". */
    public static String convert2Short(String dateTime) {
        Date date = parseDay(dateTime);
        return date == null ? (dateTime == null ? "" : dateTime) : getDateStrFormat(date, FORMAT_DATE);
    }

    private static Date parseDay(String date) {
        if (date != null && date.matches("\\d{8}")) {
            return getDate(date, "yyyyMMdd"); // a bill's ShouldChargeDate
        }
        if (TextUtils.isEmpty(date) || date.length() < 10) {
            return null;
        }
        return getDate(date.substring(0, 10), FORMAT_DATE);
    }

    private static int monthIndex(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }
}
