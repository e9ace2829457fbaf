/*
 * Zoned tests set the JVM default time zone and restore it in finally, since DateUtil's results
 * depend on the default zone and a leaked zone would change other tests.
 */
package com.pelnenor.commonutils.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/** Event times are shifted and cut into days in seconds, and written in the server's formats. */
public class DateUtilTest {

    @Test
    public void shiftsByTimeZoneAndRoundTripsTheServerFormat() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            Date local = DateUtil.getYMDHMSSFormat().parse("2024-03-05 23:30:15");
            // GMT+02:00 is 2 * 3600 = 7200 seconds ahead.
            assertEquals(7200, DateUtil.getTimeZoneSeconds());
            // Subtracting 7200 seconds turns 23:30:15 local into 21:30:15, the time at GMT.
            assertEquals("2024-03-05 21:30:15", DateUtil.getYMDHMSSFormat().format(DateUtil.addTime(local, DateUtil.getTimeZoneSeconds() * -1)));
            // Adding 3600 seconds crosses midnight into the next day.
            assertEquals("2024-03-06 00:30:15", DateUtil.getYMDHMSSFormat().format(DateUtil.addTime(local, Long.valueOf(3600))));
            assertEquals("2024-03-05 00:00:00", DateUtil.getYMDHMSSFormat().format(DateUtil.getZeroDay(local)));
            // 86399 seconds is 23:59:59, the last second of the day.
            assertEquals("2024-03-05 23:59:59", DateUtil.getYMDHMSSFormat().format(DateUtil.combineDateAndTime(local, 86399)));
            assertEquals("2024-03-04", DateUtil.getYMDFormat().format(DateUtil.addDays(local, -1)));
            // The format keeps seconds and parse leaves milliseconds at zero, so the round trip
            // gives an equal Date.
            assertEquals(local, DateUtil.getYMDHMSSFormat().parse(DateUtil.getYMDHMSSFormat().format(local)));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /** A shift's time of day is read on the wall clock, also on a day when daylight saving time starts. */
    @Test
    public void combinesADateAndATimeOfDayOnADaylightSavingDay() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        // In Berlin the clocks jump from 02:00 to 03:00 on 2024-03-31, so the day has 23 hours; 8
        // * 3600 seconds elapsed from midnight would be 09:00, and 86399 seconds would pass
        // midnight.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            Date day = DateUtil.getYMDHMSSFormat().parse("2024-03-31 12:00:00");
            assertEquals("2024-03-31 08:00:00", DateUtil.getYMDHMSSFormat().format(DateUtil.combineDateAndTime(day, 8 * 3600)));
            assertEquals("2024-03-31 23:59:59", DateUtil.getYMDHMSSFormat().format(DateUtil.combineDateAndTime(day, 86399)));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void splitsSecondsOfTheDay() {
        // 9 * 3600 + 5 * 60 + 7 = 32707 seconds splits into 9 hours, 5 minutes and 7 seconds.
        assertArrayEquals(new int[]{9, 5, 7}, DateUtil.getSecondsToHourMinSec(9 * 3600 + 5 * 60 + 7));
        // Seconds are dropped and hours padded to two digits.
        assertEquals("09:05", DateUtil.getSecondsToTimeFormat(9 * 3600 + 5 * 60 + 7));
        // A negative count keeps its sign in front: -19800 seconds gives "-05:30".
        assertEquals("-05:30", DateUtil.getHourMinNumberFormat(-(5 * 3600 + 30 * 60)));
    }
}
