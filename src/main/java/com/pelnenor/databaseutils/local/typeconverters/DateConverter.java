package com.pelnenor.databaseutils.local.typeconverters;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stores a Date as text in SQLite's own date format, yyyy-MM-dd HH:mm:ss in the device's time
 * zone, so the queries can apply DATE(), DATETIME() and STRFTIME() to the columns and compare
 * them as strings. Null stays null both ways; text that is not such a date reads as null.
 */
public class DateConverter {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String dateToTimestamp(Date date) {
        return date == null ? null : new SimpleDateFormat(FORMAT, Locale.US).format(date);
    }

    public static Date fromTimestamp(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(FORMAT, Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
