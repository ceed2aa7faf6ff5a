package com.norrivia.medassn.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times given as epoch seconds in a string, such as "1500000000". An empty time gives "".
 */
public class DateUtil {

    /**
     * 2017-07-14 10:40
     */
    public static String timedate(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    /**
     * 10:40
     */
    public static String timesHoursMinute(String seconds) {
        return format(seconds, "HH:mm");
    }

    /**
     * 07月14日
     */
    public static String timesMonthDay(String seconds) {
        return format(seconds, "MM月dd日");
    }

    /**
     * 2017年07月14日
     */
    public static String timesTwo(String seconds) {
        return format(seconds, "yyyy年MM月dd日");
    }

    /**
     * 2017/07/14
     */
    public static String timeslashData(String seconds) {
        return format(seconds, "yyyy/MM/dd");
    }

    /**
     * 2017年07月14日 10:40
     */
    public static String timesNewFormat(String seconds) {
        return format(seconds, "yyyy年MM月dd日 HH:mm");
    }

    private static String format(String seconds, String pattern) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        // A new formatter for every call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(new Date(Long.parseLong(seconds) * 1000L));
    }
}
