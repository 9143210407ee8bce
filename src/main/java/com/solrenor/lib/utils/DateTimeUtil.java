package com.solrenor.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    /** Seconds as "mm:ss", or "hh:mm:ss" from an hour on. */
    public static String formatTime(int seconds) {
        if (seconds >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A time in seconds as the conversation list shows it: "HH:mm" today, "MM-dd" this year, else "yyyy-MM-dd". */
    public static String getConversationOperTime(long time) {
        return format(new Date(time * 1000));
    }

    public static String getConversationOperTime(int time) {
        return getConversationOperTime((long) time);
    }

    /** The time above a run of chat messages: as getConversationOperTime, with the hour outside today. */
    public static String getTimeFormatText(Date date) {
        String text = format(date);
        return isToday(date) ? text : text + " " + new SimpleDateFormat("HH:mm", Locale.US).format(date);
    }

    private static String format(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern = isToday(date) ? "HH:mm"
                : then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static boolean isToday(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date)
                .equals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }
}
