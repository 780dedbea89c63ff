/*
 * Checks three DateUtils rules against fixed dates, so no result depends on today's date. Inputs
 * may carry a time part or use eight-digit dates, and both forms must give the same answers as
 * plain dates.
 */
package com.brirador.delegate.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The date rules of the charge screens: gift months, linked-bill month range, month ends. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void giftMonthsFollowTheChargedPeriod() {
        // From 2024-03-31 with 2 gift months, the period starts the next day, 2024-04-01, and ends
        // two months on, at the month end 2024-05-31.
        Map<String, String> interval = DateUtils.getIncreasedMonthInterval("2024-03-31", 2);
        assertEquals("2024-04-01", interval.get("startDate"));
        assertEquals("2024-05-31", interval.get("endDate"));
        // Mid-month and across a year end: 2023-12-15 with one month gives 2023-12-16 to
        // 2024-01-15, with the time part ignored.
        interval = DateUtils.getIncreasedMonthInterval("2023-12-15 00:00:00", 1);
        assertEquals("2023-12-16", interval.get("startDate"));
        assertEquals("2024-01-15", interval.get("endDate"));
    }

    @Test
    public void linkedBillsMustLieWithinTheAllowedMonths() {
        // January 15 and March 1 lie two months apart, so a limit of 2 accepts them and a limit of
        // 1 refuses them. The next case shows that the order of the two dates does not matter.
        assertTrue(DateUtils.isDateInRange("2024-01-15", "2024-03-01", 2));
        assertFalse(DateUtils.isDateInRange("2024-01-15", "2024-03-01", 1));
        assertTrue(DateUtils.isDateInRange("2024-03-01", "2023-12-31", 3));
        assertTrue(DateUtils.isDateInRange("20240115", "20240301", 2)); // bills' ShouldChargeDate
        // An empty date gives false rather than an exception, even with a wide limit.
        assertFalse(DateUtils.isDateInRange("", "2024-03-01", 12));
    }

    @Test
    public void monthEndKnowsLeapYears() {
        assertTrue(DateUtils.isMonthEnd("2024-02-29"));
        assertTrue(DateUtils.isMonthEnd("2023-02-28 12:00:00"));
        assertFalse(DateUtils.isMonthEnd("2024-02-28"));
    }
}
