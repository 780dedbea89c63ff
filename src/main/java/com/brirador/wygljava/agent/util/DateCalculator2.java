/*
 * Performs the same whole-month and leftover-day split as DateCalculator, using Joda-Time
 * LocalDate, which ignores time of day. The constructor fills the fields and returns early from
 * each case; when end is not after start everything stays zero. calcDays returns a BigDecimal,
 * with each fraction rounded half-even to the requested scale. calcPrice multiplies that value by
 * the price, rounds to 2 decimals and returns it as a string.
 */
package com.brirador.wygljava.agent.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Months;

public class DateCalculator2 {
    private int monthCount;//整月数
    private int restDay1;//剩余天数1
    private int restDay2;//剩余天数2
    private double maxDay1;//restDay1对应的当前月的最大天数，28、29、30、31天
    private double maxDay2;//restDay2对应的当前月的最大天数，28、29、30、31天

    public int getRestDay1() {
        return restDay1;
    }

    public int getRestDay2() {
        return restDay2;
    }

    public DateCalculator2(Date start, Date end) {
        LocalDate startDate = new LocalDate(start);//开始时间
        LocalDate endDate = new LocalDate(end);//结束时间
        if (endDate.compareTo(startDate) > 0) {
            int y1 = startDate.getYear();
            int m1 = startDate.getMonthOfYear();
            int d1 = startDate.getDayOfMonth();
            int y2 = endDate.getYear();
            int m2 = endDate.getMonthOfYear();
            int d2 = endDate.getDayOfMonth();
            // Same year and month: an inclusive day count with monthCount left at 0. For example,
            // 03-05 → 03-20 gives 15+1 = 16 days out of 31.
            if (y1 == y2 && m1 == m2) {
                //同年同月
                restDay1 = Days.daysBetween(startDate, endDate).getDays() + 1;//同1个月份，结束时间减开始时间
                maxDay1 = endDate.dayOfMonth().getMaximumValue();//结束时间当前月份的总天数
                return;
            }
            monthCount = Months.monthsBetween(startDate, endDate).getMonths();//开始与结束之间的整月数
            LocalDate lastDate = startDate.plusMonths(monthCount);//当前日期+整月计算日期
            LocalDate newStartDate = lastDate.plusMonths(1);//新开始时间，当前日期增加1个月
            // Example 01-10 → 03-09 (non-leap year): monthsBetween gives 1, so lastDate is 02-10
            // and newStartDate is 03-10, whose previous day equals end. monthCount becomes 2,
            // restDay1 = -1+1 = 0 and maxDay1 = 28, so calcDays returns exactly 2.
            if (newStartDate.minusDays(1).compareTo(endDate) == 0) {
                //正好再多1个整月，没有余天数
                monthCount ++;//整月数+1
                restDay1 = Days.daysBetween(newStartDate, endDate).getDays() + 1;
                maxDay1 = lastDate.dayOfMonth().getMaximumValue();
                return;
            }
            // Example 02-17 → 05-28: monthsBetween gives 3, lastDate is 05-17 and newStartDate is
            // 06-17. Since 17 <= 28, this branch sets restDay1 = 11+1 = 12 of 31.
            if(newStartDate.getDayOfMonth() <= d2){
                //是整多个月，如 02-23 - 08-23
                restDay1 = Days.daysBetween(lastDate, endDate).getDays() + 1;//整月后+结束时间减开始时间
                maxDay1 = lastDate.dayOfMonth().getMaximumValue();
                return;
            }
            else {
                //前面的整月后，剩于不完整的月份 如 02-17- 05-28 ，整月为02-17-04-16，04月剩余不完整天数为  04-17 to 04-30
                restDay1 = lastDate.dayOfMonth().getMaximumValue() - lastDate.getDayOfMonth() + 1;
                //前1个月的天数
                maxDay1 = lastDate.dayOfMonth().getMaximumValue();

                //后1个月份不完整的天数，即 end时间的日期
                restDay2 = d2;
                //结束时间当前月份的总天数
                maxDay2 = endDate.dayOfMonth().getMaximumValue();
            }
        }
    }

    @Override
    public String toString() {
        return "CalcDate1{" +
                "monthCount=" + monthCount +
                ", restDay1=" + restDay1 +
                ", restDay2=" + restDay2 +
                ", maxDay1=" + maxDay1 +
                ", maxDay2=" + maxDay2 +
                '}';
    }

    public String calcPrice(double price) {
        // Fractions are computed at six decimals and the product is then rounded half-even to two.
        // For example, 1.5 months at price 100 returns "150.00".
        BigDecimal days = calcDays(6);
        BigDecimal bigDecimal = BigDecimal.valueOf(price);
        //四舍六入五成双，ROUND_HALF_EVEN
        BigDecimal result = days.multiply(bigDecimal).setScale(2, RoundingMode.HALF_EVEN);
        return result.toString();
    }

    public BigDecimal calcDays(int scale) {
        // Both zero only when the constructor saw end not after start, so the result is 0.
        if (maxDay1 == 0 && maxDay2 == 0) {//两个月都没有剩余天数
            return BigDecimal.valueOf(0);
        }
        if (maxDay1 == 0) {//第一个月没有整月
            BigDecimal bignum = BigDecimal.valueOf(monthCount);
            return bignum.add(BigDecimal.valueOf(restDay2).divide(BigDecimal.valueOf(maxDay2), scale, RoundingMode.HALF_EVEN));
        } else if (maxDay2 == 0) {//第二个月没有整月
            BigDecimal bignum = BigDecimal.valueOf(monthCount);
            return bignum.add(BigDecimal.valueOf(restDay1).divide(BigDecimal.valueOf(maxDay1), scale, RoundingMode.HALF_EVEN));
        } else {
            BigDecimal bigDecimal2 = BigDecimal.valueOf(restDay1).divide(BigDecimal.valueOf(maxDay1), scale, RoundingMode.HALF_EVEN);
            BigDecimal bigDecimal22 = BigDecimal.valueOf(restDay2).divide(BigDecimal.valueOf(maxDay2), scale, RoundingMode.HALF_EVEN);
            BigDecimal bignum = BigDecimal.valueOf(monthCount);
            return bignum.add(bigDecimal2).add(bigDecimal22);
        }
    }
}
