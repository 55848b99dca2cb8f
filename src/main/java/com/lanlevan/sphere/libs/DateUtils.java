/*
 * Turns epoch milliseconds into display strings, turns one string form back into milliseconds, and
 * formats elapsed durations. formatDateMinute, formatDateSecond and parseDateTime use the device's
 * default time zone. toDateNumber, formatDate, formatSlashDateTime and formatWithPattern pin
 * GMT+08:00, so the same instant can print differently between the two groups. Most methods build
 * a new SimpleDateFormat per call, while formatDate reuses the shared static one. The two duration
 * formatters never touch a calendar and read their argument as a length of time.
 */
package com.lanlevan.sphere.libs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    static final String DATE_PATTERN = "yyyy-MM-dd";
    /**
     * Used only by formatDate, which sets its zone to GMT+08:00 before each use, so the zone it
     * was created with never shows in output.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);


    public static String formatDateMinute(long timeMills) {
        Date date = new Date(timeMills);
        // The pattern uses dots and a 24-hour clock, and no zone is set, so the device default
        // applies.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy.MM.dd HH:mm");
        return simpleDateFormat.format(date);
    }

    public static String formatDateSecond(long timeMills) {
        Date date = new Date(timeMills);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy.MM.dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    public static long getCurrentTime() {
        return new Date().getTime();
    }

    public static String getDateCode() {
        // Adds the year, the zero-based month and the day of week as plain integers before turning
        // the sum into text, so the result is a number and not a date string. For example, month
        // index 4 with day of week 3 gives the year plus 7, and other dates can give the same
        // code.
        Calendar calendar = Calendar.getInstance();
        return ""
                + (calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH) + calendar
                .get(Calendar.DAY_OF_WEEK));
    }

    /**
     * 将毫秒数格式化为 分钟:秒
     */
    public static String formatHourMinute(long timemills) {

        // hours counts all whole hours, including full days, while minutes and seconds are
        // remainders. Trace for 90061000 ms: days 1, hours 24 + 1 = 25, minutes 1, seconds 1.
        long days = timemills / 86400000;
        long hours = days * 24 + timemills % 86400000 / 3600000;
        long minutes = timemills % 3600000 / 60000;
        long seconodes = timemills % 60000 / 1000;

        String time1hours = "00";
        // Total minutes is hours * 60 + minutes, used only when that total is non-zero. For
        // example, 3725000 ms (1 h 2 min 5 s) gives "62" and "05".
        if (hours * 60 + minutes > 0) {
            time1hours = String.valueOf(hours * 60 + minutes);
        }
        String time1mins = "00";
        // Each field replaces its "00" default only when positive. A negative argument gives
        // negative remainders, so those fields print "00".
        if (seconodes > 0) {
            time1mins = String.valueOf(seconodes);
        }
        // Pads single digits to two. Totals of three or more digits, such as 125 minutes, keep
        // their full length.
        if (time1hours.length() == 1) {
            time1hours = "0" + time1hours;
        }
        if (time1mins.length() == 1) {
            time1mins = "0" + time1mins;
        }

        // A backspace character sits on each side of the colon in the returned text.
        return time1hours + "\b" + ":" + "\b" + time1mins;
    }

    /**
     * 将毫秒数格式化为 时:分:秒
     */
    public static String formatHourMinuteSecond(long timemills) {

        long days = timemills / 86400000;
        long hours = days * 24 + timemills % 86400000 / 3600000;
        long minutes = timemills % 3600000 / 60000;
        long seconodes = timemills % 60000 / 1000;

        String time1hours = "00";
        // Hours are not wrapped at 24: 90061000 ms gives 25 hours, 1 minute and 1 second, printed
        // as "25", "01" and "01".
        if (hours > 0) {
            time1hours = String.valueOf(hours);
        }
        String time1minits = "00";
        if (minutes > 0) {
            time1minits = String.valueOf(minutes);
        }
        String time1mins = "00";
        if (seconodes > 0) {
            time1mins = String.valueOf(seconodes);
        }
        if (time1hours.length() == 1) {
            time1hours = "0" + time1hours;
        }
        if (time1minits.length() == 1) {
            time1minits = "0" + time1minits;
        }
        if (time1mins.length() == 1) {
            time1mins = "0" + time1mins;
        }

        return time1hours + "\b" + ":" + "\b" + time1minits + "\b" + ":" + "\b"
                + time1mins;
    }

    /**
     * Reads a two-digit-year string in the default zone and returns milliseconds from
     * Date.getTime. On a ParseException the trace is printed and 0 is returned, so 0 also means
     * the text could not be parsed.
     */
    public static Long parseDateTime(String timeStr) {
        SimpleDateFormat sdf = null;
        Long timeSeconds = 0l;
        sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        try {
            Date d = sdf.parse(timeStr);
            timeSeconds = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeSeconds;
    }


    public static long toDateNumber(long millis) {
        // The eight digits are year, month and day in GMT+08:00. The long therefore equals
        // year*10000 + month*100 + day and compares in date order.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return Long.parseLong(format.format(millis));
    }


    public static String formatDate(long millis) {
        // The shared formatter's zone is reset on every call rather than once.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return dateFormat.format(millis);
    }

    public static String formatSlashDateTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(millis);
    }

    public static String formatWithPattern(long millis, String dateFormat) {
        // The caller's pattern goes straight to SimpleDateFormat, which throws
        // IllegalArgumentException for an invalid pattern. The zone is GMT+08:00 whatever the
        // pattern.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(millis);
    }

}
