/*
 * Splits the span from start to end into whole calendar months counted from the start date, plus
 * leftover days. Each leftover part is kept as a day count over the length of the month it falls
 * in. All work happens in the constructor, which fills the fields. calcDays then sums months plus
 * fractions, and calcPrice multiplies that figure by the given price. When end is not after start
 * every field stays zero, so both results are 0. Time of day is kept, with only milliseconds
 * cleared, so comparisons depend on the clock time of both dates.
 */
package com.brirador.wygljava.agent.util;

import com.lidroid.xutils.util.LogUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 按整月数与剩余天数计算时间段长度及价格
 */
public class DateCalculator {
    private int monthCount;//整月数
    private int restDay1;//剩余天数1
    private int restDay2;//剩余天数2
    private double maxDay1;//restDay1对应的当前月的最大天数，28、29、30、31天
    private double maxDay2;//restDay2对应的当前月的最大天数，28、29、30、31天

    public DateCalculator(Date start, Date end) {
        Calendar startCalendar = covert(start);
        LogUtils.d("开始日期 " + format(startCalendar));
        Calendar endCalendar = covert(end);
        LogUtils.d("结束日期 " + format(endCalendar));

        if (endCalendar.compareTo(startCalendar) > 0) {
            Calendar maxEndCalendar = covert(start);//原始开始时间
            LogUtils.d("最大结束时间 " + format(maxEndCalendar));
            // Grows monthCount until start plus monthCount months is no longer before end. For
            // example, start Jan 10 and end Mar 5 (same time of day) give 1 → Feb 10, then 2 → Mar
            // 10, and the loop stops at 2.
            while (endCalendar.compareTo(maxEndCalendar) > 0) {
                monthCount++;
                // Recomputed from a fresh copy of start each time instead of adding to the
                // previous value, so day clamping such as Jan 31 → Feb 28 does not carry into
                // later months.
                maxEndCalendar = covert(start);
                maxEndCalendar.add(Calendar.MONTH, monthCount);//从开始时间增加整月数
                LogUtils.d("整月数 " + monthCount + " 最大结束日期： " + format(maxEndCalendar));
            }
            maxEndCalendar.add(Calendar.DAY_OF_MONTH, -1);//先-1天
            LogUtils.d("整月数 " + monthCount + " 最大结束日期： " + format(maxEndCalendar));

            //maxEndCalendar 已超过结束时间，需退回1个整月
            if (maxEndCalendar.compareTo(endCalendar) > 0) {
                monthCount--;
                maxEndCalendar = covert(start);//回到开始时间
                maxEndCalendar.add(Calendar.MONTH, monthCount);//加上减少后的整月数
                LogUtils.d("整月数 " + monthCount + " 最大结束日期： " + format(maxEndCalendar));
                // Only the MONTH field is compared. For example, Jan 10 → Feb 20 leaves maxEnd at
                // Feb 10, so restDay1 = 20-10+1 = 11 days, inclusive of both ends.
                if (maxEndCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH)) {
                    //同一个月
                    restDay1 = endCalendar.get(Calendar.DAY_OF_MONTH) - maxEndCalendar.get(Calendar.DAY_OF_MONTH) + 1;
                    maxDay1 = numberOfDays(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1);
                } else {
                    //计算前一个月最大天数
                    Calendar cale = Calendar.getInstance();
                    // Builds the last day of maxEnd's month; only date fields are set, so the time
                    // of day is the current time.
                    cale.set(maxEndCalendar.get(Calendar.YEAR), maxEndCalendar.get(Calendar.MONTH), 1);
                    int dateNum = cale.getActualMaximum(Calendar.DAY_OF_MONTH);
                    cale.set(Calendar.DAY_OF_MONTH, dateNum);
                    cale.set(Calendar.MILLISECOND, 0);
                    System.out.println("前一个月份最大日期： " + format(cale));
                    restDay1 = cale.get(Calendar.DAY_OF_MONTH) - maxEndCalendar.get(Calendar.DAY_OF_MONTH) + 1;//注意之前加过1
                    maxDay1 = dateNum;
                    restDay2 = endCalendar.get(Calendar.DAY_OF_MONTH);
                    maxDay2 = numberOfDays(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1);
                }
            } else if (maxEndCalendar.compareTo(endCalendar) == 0) {
                // An exact whole-month span, for example Jan 10 → Mar 9; restDay1 stays 0, while
                // the nonzero maxDay1 makes calcDays return monthCount + 0.
                LogUtils.d("刚好是整月 " + monthCount );
                maxDay1 = numberOfDays(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1);
            } else if (maxEndCalendar.compareTo(endCalendar) < 0) {
                // Only the millisecond field is cleared, so this branch depends on time of day.
                // Within one month the plain day-of-month difference is used, without the +1.
                restDay1 = endCalendar.get(Calendar.MONTH) == maxEndCalendar.get(Calendar.MONTH)
                        ? endCalendar.get(Calendar.DAY_OF_MONTH) - maxEndCalendar.get(Calendar.DAY_OF_MONTH)
                        : endCalendar.get(Calendar.DAY_OF_MONTH);
                maxDay1 = numberOfDays(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1);
            }
            LogUtils.d("月份: " + monthCount + " 第一个月剩余天数： " + restDay1 + " 第二个月剩余天数： " + restDay2);
        }
    }

    /**
     * Returns the unrounded double product; no scale or rounding is applied here.
     */
    public double calcPrice(double price) {
        //每天的金额
        double dayPrice = price;
        double days = calcDays();
        double result = days * dayPrice;
        return  result;
    }

    public double calcDays() {
        // A maxDay field is zero only when the constructor never assigned it, so these checks
        // choose which fractions exist; maxDay is double, so the divisions are not integer
        // divisions.
        if (maxDay1 == 0) {//第一个月没有整月
            return maxDay2 == 0 ? monthCount : monthCount + (restDay2 / maxDay2);
        } else if (maxDay2 == 0) {//第二个月没有整月
            return monthCount + (restDay1 / maxDay1);
        } else {
            return monthCount + (restDay1 / maxDay1) + (restDay2 / maxDay2);
        }
    }


    private Calendar covert(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.MILLISECOND, 0);//去掉毫秒部分
        return c;
    }

    /**
     * 返回传入月份的天数
     */
    private static int numberOfDays(int year, int month) {
        // Index 0 is padding so months 1 to 12 index directly; callers pass Calendar.MONTH + 1 to
        // fit this range.
        int day[]={0,31,28,31,30,31,30,31,31,30,31,30,31};
        if(month!=2) return day[month];
        //闰年判断：四年一闰百年不闰四百年再闰，（能整除4不能整除100）或者能整除400
        if((year%400==0)||((year%4==0)&&(year%100!=0))) return day[2]+1;
        return day[2];
    }

    @Override
    public String toString() {
        return "CalcDate{" +
                "monthCount=" + monthCount +
                ", restDay1=" + restDay1 +
                ", restDay2=" + restDay2 +
                ", maxDay1=" + maxDay1 +
                ", maxDay2=" + maxDay2 +
                '}';
    }

    private static String format(Calendar calendar) {
        // Calendar.MONTH is zero-based, so January is logged as 0.
        return calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
