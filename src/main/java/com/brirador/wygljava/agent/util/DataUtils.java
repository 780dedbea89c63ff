/*
 * Parses date strings written in many layouts and reformats them, plus helpers for day, month and
 * year boundaries. Text parsing funnels through getDate(String), which tries a fixed pattern list,
 * and the String-taking formatters return the input unchanged when nothing matches. All formatting
 * goes through format with Locale.CHINA and the default time zone; each call makes its own
 * SimpleDateFormat, so no formatter instance is shared between threads.
 */
package com.brirador.wygljava.agent.util;

import android.text.TextUtils;

import com.brirador.delegate.utils.DateUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * 日期解析与格式化. 解析失败时返回 null (日期) 或原文 (文本).
 */
public class DataUtils {
    public static final String FORMAT_SHORT = "yyyy-MM-dd";
    public static final String FORMAT_NORMAL = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";

    // 服务器与本地出现过的日期写法, 依次尝试
    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS",
            FORMAT_LONG, FORMAT_NORMAL, FORMAT_SHORT, "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
            "yyyy.MM.dd", "yyyyMMddHHmmss", "yyyyMMdd"};

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static Date getDate(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict mode rejects out-of-range fields such as month 13 instead of rolling them
            // over; null text, empty text or a parse failure yields null.
            sdf.setLenient(false);
            return sdf.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    // 按常见写法解析, 例: "2020-01-02 03:04" 或 "2020/01/02"
    public static Date getDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        text = text.trim();
        // Handles the "/Date(ms+zone)/" form: cutting "/Date(" and splitting at +, - or ) keeps
        // the millisecond count, e.g. "/Date(1234+0800)/" gives 1234; the zone suffix is dropped.
        if (text.startsWith("/Date(")) {
            String millis = text.substring(6).split("[+)-]")[0];
            return new Date(Long.parseLong(millis));
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            sdf.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date date = sdf.parse(text, pos);
            // A pattern only counts if it consumed the whole text, so a prefix match such as the
            // date part alone is rejected; the first full match in PATTERNS wins.
            if (date != null && pos.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }

    public static String getDateStrFormat(Date date, String pattern) {
        return date == null ? "" : format(date, pattern);
    }

    public static String getDateStrFormat(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    public static String getDateStrFormat(String text, String pattern) {
        Date date = getDate(text);
        // Callers get either the reformatted date or the original text; null text becomes "".
        return date == null ? (text == null ? "" : text) : format(date, pattern);
    }

    // 例: getDateStrFormat("20200102", "yyyyMMdd", "yyyy-MM-dd") = "2020-01-02"
    public static String getDateStrFormat(String text, String fromPattern, String toPattern) {
        Date date = getDate(text, fromPattern);
        return date == null ? (text == null ? "" : text) : format(date, toPattern);
    }

    public static String getNowToFormatShort() {
        return format(new Date(), FORMAT_SHORT);
    }

    public static String getNowToFormatNormal() {
        return format(new Date(), FORMAT_NORMAL);
    }

    public static String getNowToFormatLong() {
        return format(new Date(), FORMAT_LONG);
    }

    public static String getNowToFormatMilliseconds() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
    }

    public static String getNowToFormatSlash() {
        return format(new Date(), "yyyy/MM/dd");
    }

    public static String getNowToFormatChargeV8() {
        return format(new Date(), "yyyyMMddHHmmss");
    }

    public static String getDateTimeFormatShort(String text) {
        return getDateStrFormat(text, FORMAT_SHORT);
    }

    public static String getDateTimeFormatNormal(String text) {
        return getDateStrFormat(text, FORMAT_NORMAL);
    }

    public static String getDateTimeFormatLong(String text) {
        return getDateStrFormat(text, FORMAT_LONG);
    }

    public static String getDateTimeFormatLong(Date date) {
        return getDateStrFormat(date, FORMAT_LONG);
    }

    public static String getDateTimeFormatCustom(String text, String pattern) {
        return getDateStrFormat(text, pattern);
    }

    public static String getDateNormalFormat(String text) {
        return getDateStrFormat(text, "yyyy.MM.dd");
    }

    public static String getDateNormalFormatShort(String text) {
        return getDateStrFormat(text, FORMAT_SHORT);
    }

    // 例: "2020-01-02 03:04" -> "2020-01-02 03:04:00"
    public static String getDateTimeStr(String text) {
        return getDateStrFormat(text, FORMAT_LONG);
    }

    // 也接受 "/Date(1234+0800)/" 写法
    public static String getDateTimeStr2(String text) {
        return getDateStrFormat(text, FORMAT_LONG);
    }

    public static String getFormatTimestamp(long millis) {
        return format(new Date(millis), FORMAT_LONG);
    }

    public static Long getTimestampNew(String text) {
        Date date = getDate(text);
        // Returns null rather than a number when the text does not parse.
        return date == null ? null : date.getTime();
    }

    public static Date getDateAfter(Date date, int days) {
        return DateUtils.getDateAfter(date, days);
    }

    public static Date getDateBefore(Date date, int days) {
        return getDateAfter(date, -days);
    }

    public static boolean isSameDate(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        // Compares calendar days in the default zone by formatting both as yyyy-MM-dd, so
        // different times on one day are equal; a null on either side is never the same date.
        return format(d1, FORMAT_SHORT).equals(format(d2, FORMAT_SHORT));
    }

    // 后一段从前一段结束日的次日开始
    public static boolean isPeriodContinuous(long endMillis, long startMillis) {
        // Example: end on 2020-01-31 and start on 2020-02-01 gives true; any time of day on those
        // dates still compares equal.
        return format(new Date(startMillis), FORMAT_SHORT).equals(format(getDateAfter(new Date(endMillis), 1), FORMAT_SHORT));
    }

    // 当天零点
    public static long getMidnight(long millis) {
        // Uses the default time zone, so the result is local midnight.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Midnight today moved to January 1, then shifted by offset years: 0 is this year's start, 1
     * next year's start, 2 the start of the year after.
     */
    private static Date yearStart(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getMidnight(System.currentTimeMillis()));
        cal.set(Calendar.DAY_OF_YEAR, 1);
        cal.add(Calendar.YEAR, offset);
        return cal.getTime();
    }

    public static Date getCurrentYearStartTime() {
        return yearStart(0);
    }

    // 次年第一天零点
    public static Date getCurrentYearEndTime() {
        // Returns the start of next year as an exclusive end, the same value as
        // getNextYearStartTime.
        return yearStart(1);
    }

    public static Date getNextYearStartTime() {
        return yearStart(1);
    }

    public static Date getNextYearEndTime() {
        // Likewise exclusive: January 1 two years ahead.
        return yearStart(2);
    }

    // 本月第一天零点
    public static Date getTimesMonthmorning() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getMidnight(System.currentTimeMillis()));
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    // 下月第一天零点
    public static Date getTimesMonthnight() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getTimesMonthmorning());
        // Adding a month to the first day cannot skip a month, so December rolls to January of the
        // next year.
        cal.add(Calendar.MONTH, 1);
        return cal.getTime();
    }

    // 月, 日补足两位
    public static String waringDateFormat(int value) {
        // Example: 5 gives "05", 12 gives "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    // 账期串 "201901,201902" -> "(201901~201902)"
    public static String getSeriesFormatDate(String series) {
        if (TextUtils.isEmpty(series)) {
            return "";
        }
        // The TreeSet drops duplicates and orders the periods as text, which matches time order
        // for fixed-width yyyyMM values, e.g. "201903,201901,201903" becomes (201901~201903).
        List<String> dates = new ArrayList<String>(new TreeSet<String>(java.util.Arrays.asList(series.split(","))));
        // Empty and "null" pieces, e.g. from a leading or doubled comma, are dropped; if nothing
        // is left the result is empty.
        dates.remove("");
        dates.remove("null");
        if (dates.isEmpty()) {
            return "";
        }
        Collections.sort(dates);
        if (dates.size() == 1) {
            return "(" + dates.get(0) + ")";
        }
        return "(" + dates.get(0) + "~" + dates.get(dates.size() - 1) + ")";
    }
}
