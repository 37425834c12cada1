package com.wa.sdk.common.utils;

import java.util.Calendar;

/**
 * Date checks on epoch milliseconds, in the device's time zone.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** True when the time falls on the current calendar day. */
    public static boolean isToday(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        return now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
    }
}
