package com.cyrolix.train.common.utils;

import java.util.Locale;

/**
 * Time texts.
 */
public class TimeTools {

    /**
     * A count-down text for the given milliseconds: "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String getCountTimeByLong(long finishTime) {
        long totalSeconds = Math.max(0, finishTime) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }
}
