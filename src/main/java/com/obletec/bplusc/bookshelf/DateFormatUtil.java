package com.obletec.bplusc.bookshelf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Times of bookmarks and chapters: the server writes "yyyyMMddHHmmss" (compact) or
 * "yyyy-MM-dd HH:mm:ss", the database keeps milliseconds. Every parse accepts all three forms and
 * gives 0 for what it cannot read.
 */
public class DateFormatUtil
{
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static final String COMPACT = "yyyyMMddHHmmss";

    public static String formatDateTime(long millis)
    {
        // A new formatter each call, as a SimpleDateFormat must not be shared between threads. The
        // device's time zone applies.
        return new SimpleDateFormat(DATE_TIME).format(new Date(millis));
    }

    public static String formatCompactDateTime(long millis)
    {
        return new SimpleDateFormat(COMPACT).format(new Date(millis));
    }

    public static long parseDateTime(String time)
    {
        // A null time gives 0, as an unreadable one does.
        if (time == null)
        {
            return 0;
        }
        time = time.trim();
        try
        {
            // Order matters: a run of exactly 14 digits is always a compact time; any other run of
            // digits is taken as milliseconds.
            if (time.matches("\\d{14}"))
            {
                return new SimpleDateFormat(COMPACT).parse(time).getTime();
            }
            if (time.matches("\\d+"))
            {
                return Long.parseLong(time);
            }
            return new SimpleDateFormat(DATE_TIME).parse(time).getTime();
        }
        catch (ParseException e)
        {
            return 0;
        }
    }

    public static long parseCompactDateTime(String time)
    {
        return parseDateTime(time);
    }

    /** The time in milliseconds, as the database keeps it. */
    public static long normalizeDateTime(String time)
    {
        return parseDateTime(time);
    }

    /** The time in the server's compact form. */
    public static String normalizeCompactDateTime(String time)
    {
        // Unreadable input becomes 0 and is formatted as that instant in the device's time zone.
        return formatCompactDateTime(parseDateTime(time));
    }
}
