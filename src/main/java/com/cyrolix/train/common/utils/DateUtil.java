package com.cyrolix.train.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers: formatting and parsing by pattern, weekday names, differences between two times,
 * and the "x minutes ago" text of lists. Times from the server come as "yyyy-MM-dd HH:mm:ss"
 * (callers turn the 'T' of "yyyy-MM-ddTHH:mm:ss" into a space first). All in the device's zone.
 */
public class DateUtil {

    public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * The current time in the given pattern, e.g. getCurrDate("yyyyMM") gives "202403".
     */
    public static String getCurrDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getNow() {
        return getCurrDate(PATTERN_DATE_TIME);
    }

    /**
     * Parses date with the pattern; null when date is empty or does not match.
     */
    public static Date stringtoDate(String date, String pattern) {
        if (TextUtils.isEmpty(date) || pattern == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Formats date with the pattern; null when date is null.
     */
    public static String dateToString(Date date, String pattern) {
        if (date == null || pattern == null) {
            return null;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Turns a date into the pattern. date may be "yyyy-MM-dd HH:mm:ss" (or with a 'T'),
     * "yyyy-MM-dd", "yyyy:MM:dd HH:mm:ss" (EXIF), or a time in milliseconds (or seconds) since
     * 1970 as digits. Text that is none of these is returned as it is ("" for null).
     */
    public static String getConversionTime(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        Date parsed = null;
        String text = date.trim();
        if (TextUtils.isDigitsOnly(text)) {
            try {
                long time = Long.parseLong(text);
                // Ten digits or fewer are seconds, as MediaStore's DATE_ADDED.
                parsed = new Date(text.length() <= 10 ? time * 1000L : time);
            } catch (NumberFormatException e) {
                parsed = null;
            }
        } else {
            text = text.replace('T', ' ');
            String[] patterns = {PATTERN_DATE_TIME, "yyyy:MM:dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
            for (String p : patterns) {
                parsed = stringtoDate(text, p);
                if (parsed != null) {
                    break;
                }
            }
        }
        return parsed == null ? date : dateToString(parsed, pattern);
    }

    /**
     * Today's weekday, "星期一" ... "星期日".
     */
    public static String getWeek() {
        return getWeek(new Date());
    }

    /**
     * The weekday of date, "星期一" ... "星期日"; null when date is null.
     */
    public static String getWeek(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * The month of date, 1 to 12.
     */
    public static int getMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * The day of the month of date, 1 to 31.
     */
    public static int getDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Whole days from first to second: positive when second is later, negative when earlier,
     * 0 within the same 24 hours or when either is null.
     */
    public static long dayDiff(Date first, Date second) {
        if (first == null || second == null) {
            return 0;
        }
        return (second.getTime() - first.getTime()) / DAY;
    }

    /**
     * Seconds from "from" to "to" (both "yyyy-MM-dd HH:mm:ss", a 'T' between date and time is
     * accepted); 0 when either can't be read.
     */
    public static long timeSub(String from, String to) {
        Date start = stringtoDate(from == null ? null : from.replace('T', ' '), PATTERN_DATE_TIME);
        Date end = stringtoDate(to == null ? null : to.replace('T', ' '), PATTERN_DATE_TIME);
        if (start == null || end == null) {
            return 0;
        }
        return (end.getTime() - start.getTime()) / 1000;
    }

    /**
     * How long before now the time ("yyyy-MM-dd HH:mm:ss") was, as lists show it: "刚刚" within a
     * minute (or for a time ahead of the clock), "N分钟前", "N小时前", "N天前" up to 30 days, then
     * the date "yyyy-MM-dd". null when the time can't be read.
     */
    public static String getLastUpdateTime(long now, String time) {
        Date date = stringtoDate(time, PATTERN_DATE_TIME);
        if (date == null) {
            return null;
        }
        long diff = now - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return dateToString(date, "yyyy-MM-dd");
    }
}
