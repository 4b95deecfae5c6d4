package com.woodys.core.control.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times (times in milliseconds).
 */
public class DateUtils {

    /** How long cached data is kept. */
    private static final long CACHE_DAYS = 7;

    /**
     * @return today as yyyy-MM-dd
     */
    public static String getTodayDate() {
        return format("yyyy-MM-dd", System.currentTimeMillis());
    }

    /**
     * @return the start of today
     */
    public static long getDayStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * @return the time before which cached data has expired
     */
    public static long getExpireTime() {
        return System.currentTimeMillis() - CACHE_DAYS * 24 * 60 * 60 * 1000L;
    }

    public static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
