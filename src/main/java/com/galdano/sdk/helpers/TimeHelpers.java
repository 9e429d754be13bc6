package com.galdano.sdk.helpers;

import com.galdano.sdk.utils.CLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helper to transform times
 *
 */
public class TimeHelpers {

    /**
     * Pattern for the date-time text used with the web service.
     */
    public static final String WEB_SERVICE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String NORMAL_FORMAT = "dd-MM-yyyy";
    public static final String REVERSE_FORMAT = "yyyy-MM-dd";
    public static final String SHORT_FORMAT = "dd-MM-yy";
    public static final String LONG_FORMAT = "dd-MM-yyyy HH:mm";
    public static final String UNIVERSAL_TIMEZONE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public static final String SHORT_NICE_FORMAT = "d MMM yyyy";
    public static final String LONG_NICE_FORMAT = "d MMMM yyyy";
    public static final String SHORT_TIME_FORMAT = "HH:mm";
    public static final String LONG_TIME_FORMAT = "HH:mm:ss.SSS";

    /**
     * Millisecond constants; a day is 24 × 3,600,000 = 86,400,000 ms.
     */
    public static final int SECOND_MILISECONDS = 1000;
    public static final int MINUTE_MILISECONDS = 60000;
    public static final int HOUR_MILISECONDS = 3600000;
    public static final int DAY_MILISECONDS = 24 * HOUR_MILISECONDS;

    /**
     * Get time in milliseconds from an string representation of a date
     *
     * @param dateInput Parameter that contains the string that has to be parsed for finding the date in a long format (ms)
     * @param dateFormat Parameter that declares what is the format of the date
     *
     * @return Date in miliseconds (0 in case of error)
     */
    public static long parseDateToMilliseconds(String dateInput, String dateFormat) {
        // Returns 0 for any failure, including a null input or an unparseable input or format.
        long returnDate = 0;

        try {
            // A new formatter per call keeps this usable from any thread, as SimpleDateFormat is
            // not thread-safe. The default locale decides month names in the MMM and MMMM
            // patterns.
            DateFormat composeDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
            Date find = composeDateFormat.parse(dateInput);
            // add time zone offset
            int offset = TimeZone.getDefault().getOffset(find.getTime()); // offset in miliseconds of current timezone, for example 7200000 (utc+2)
            // The parser reads the text as local time, so adding the offset yields millis whose
            // UTC reading matches the text fields. For example, at UTC+2 (offset 7,200,000),
            // "10:00" parses to 08:00 UTC, and the result reads 10:00 UTC. The offset is taken at
            // the parsed instant, so daylight saving is respected.
            returnDate = find.getTime() + offset;

        } catch (Exception e) {
            CLog.e("SdkTime", e.getMessage());
        }

        return returnDate;
    }

    /**
     * Get time in Date type from an string representation of a date
     *
     * @param dateInput Parameter that contains the string that has to be parsed for finding the date in a long format (ms)
     * @param dateFormat Parameter that declares what is the format of the date
     *
     * @return returnDate parsed Date (null in case of error)
     */
    public static Date parseStringToDate(String dateInput, String dateFormat) {
        Date returnDate = null;

        try {
            DateFormat composeDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
            Date find = composeDateFormat.parse(dateInput);
            // add time zone offset
            int offset = TimeZone.getDefault().getOffset(find.getTime()); // offset in miliseconds of current timezone, for example 7200000 (utc+2)
            // Applies the same shift as parseDateToMilliseconds. Only ParseException is caught
            // here, so other exceptions reach the caller.
            returnDate = new Date(find.getTime() + offset);

        } catch (ParseException e) {
            CLog.e("SdkTime", e.getMessage());
        }

        return returnDate;
    }
    /**
     * Formats in the default time zone and locale; returns "" on any failure.
     */
    public static String getStringDate(Date date, String toFormat) {
        String reply = "";
        try {
            DateFormat format = new SimpleDateFormat(toFormat, Locale.getDefault());
            format.setTimeZone(TimeZone.getDefault());
            reply = format.format(date);

        } catch (Exception e) {
            CLog.e("SdkTime", e.getMessage());
        }
        return reply;
    }
    /**
     * Unlike the parse methods, this adds no offset shift, so the output shows the same wall-clock
     * fields as the input, reformatted. It returns "" on failure.
     */
    public static String getStringDate(String dateInput, String fromFormat, String toFormat) {

        String reply = "";
        try {
            DateFormat composeDateFormat = new SimpleDateFormat(fromFormat, Locale.getDefault());
            Date find = composeDateFormat.parse(dateInput);

            // return time according to current default timezone
            reply = getStringDate(find, toFormat);

        } catch (Exception e) {
            CLog.e("SdkTime", e.getMessage());
        }
        return reply;
    }

    /**
     * Checks if two dates are on the same day ignoring time.
     *
     * @param timestamp1
     *            Date one.
     * @param timestamp2
     *            Date two.
     * @return true if is the same day.
     */
    public static boolean isSameDay(long timestamp1, long timestamp2) {
        // Both instants are compared in the default time zone by year and day of year. The same
        // millis can therefore fall on different days in different zones.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(new Date(timestamp1));
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date(timestamp2));
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }
}
