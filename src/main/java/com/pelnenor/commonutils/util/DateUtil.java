package com.pelnenor.commonutils.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers. Times and time zones are counted in seconds; the formats are the ones the server
 * and the local database use.
 */
public class DateUtil {

    public static SimpleDateFormat getYMDFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    public static SimpleDateFormat getYMDHMSSFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    public static SimpleDateFormat getHMSFormat() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US);
    }

    public static SimpleDateFormat getHMFormat() {
        return new SimpleDateFormat("HH:mm", Locale.US);
    }

    /** Offset of the device's time zone from UTC in seconds, without daylight saving. */
    public static int getTimeZone() {
        return TimeZone.getDefault().getRawOffset() / 1000;
    }

    /** Offset of the device's time zone from UTC in seconds at this moment. */
    public static int getTimeZoneSeconds() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    public static Date addTime(Date date, long seconds) {
        if (date == null) {
            return null;
        }
        return new Date(date.getTime() + seconds * 1000L);
    }

    public static Date addTime(Date date, int seconds) {
        return addTime(date, (long) seconds);
    }

    public static Date addTime(Date date, Long seconds) {
        return addTime(date, seconds == null ? 0L : seconds.longValue());
    }


    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** Midnight at the start of the given day. */
    public static Date getZeroDay(Date date) {
        return combineDateAndTime(date, 0);
    }

    /** The given day at the given number of seconds after its midnight. */
    public static Date combineDateAndTime(Date date, int secondsOfDay) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, secondsOfDay / 3600);
        calendar.set(Calendar.MINUTE, (secondsOfDay % 3600) / 60);
        calendar.set(Calendar.SECOND, secondsOfDay % 60);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date combineDateAndTime(Date date, Long secondsOfDay) {
        return combineDateAndTime(date, secondsOfDay == null ? 0 : secondsOfDay.intValue());
    }

    /** Hours, minutes and seconds of a number of seconds. */
    public static int[] getSecondsToHourMinSec(int seconds) {
        return new int[]{seconds / 3600, (seconds % 3600) / 60, seconds % 60};
    }

    /** A number of seconds after midnight as HH:mm. */
    public static String getSecondsToTimeFormat(int seconds) {
        int[] parts = getSecondsToHourMinSec(seconds);
        return String.format(Locale.US, "%02d:%02d", parts[0], parts[1]);
    }

    /** A number of seconds after today's midnight as a date and time in {@link #getYMDHMSSFormat()}. */
    public static String getSecondstoDateTimeFormat(int seconds) {
        return getYMDHMSSFormat().format(combineDateAndTime(new Date(), seconds));
    }

    /** A time-zone offset in seconds as +HH:mm or -HH:mm. */
    public static String getHourMinNumberFormat(int seconds) {
        int abs = Math.abs(seconds);
        return String.format(Locale.US, "%s%02d:%02d", seconds < 0 ? "-" : "+", abs / 3600, (abs % 3600) / 60);
    }
}
