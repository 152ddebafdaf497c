/*
 * Parses and formats date-time strings and durations with SimpleDateFormat, and each method builds
 * its own formatter, so no formatter instance is shared between calls. The three difference
 * methods follow one path: parse both "yyyy-MM-dd HH:mm:ss" strings, take their epoch millis,
 * subtract end from begin and truncate to whole units. Any parse failure is printed and reported
 * as 0.
 */
package app.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    // 将毫秒转化为时分秒 返回字符串
    public static String formatTime(long ms) {
        // ms is read as an epoch instant shown in the default time zone, so 0 prints 00:00:00 only
        // where the zone offset is zero.
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(ms));
    }

    //计算两个时间差，返回的是的分钟数
    public static int getMinutesBetween(String beginDateStr, String endDateStr) {
        long min = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cd = Calendar.getInstance();
        try {
            Date beginDate = df.parse(beginDateStr);
            cd.setTime(beginDate);
            long beginTime = cd.getTimeInMillis();

            Date endDate = df.parse(endDateStr);
            cd.setTime(endDate);
            long endTime = cd.getTimeInMillis();

            // The result is begin minus end, so it is positive only when begin is later. Long
            // division truncates toward zero: begin 10:30:59 and end 10:00:00 give 1859 s, which
            // is 30 minutes.
            min = ((beginTime - endTime) / 1000) / 60;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) min;
    }

    //计算两个时间差，返回的是的小时数
    public static String getHoursBetweenAsString(String beginDateStr, String endDateStr) {
        long hour = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cd = Calendar.getInstance();
        try {
            Date beginDate = df.parse(beginDateStr);
            cd.setTime(beginDate);
            long beginTime = cd.getTimeInMillis();

            Date endDate = df.parse(endDateStr);
            cd.setTime(endDate);
            long endTime = cd.getTimeInMillis();

            // Same subtraction as the minute version but in whole hours: 5400 s (1.5 h) gives "1",
            // and a failed parse gives "0".
            hour = (((beginTime - endTime) / 1000) / 3600);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(hour);
    }

    //将 yyyy-MM-dd HH:mm:ss 格式的时间转换为 MM/dd HH:mm:ss 格式
    public static String convertDateFormat(String beginDateStr) {
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat outputFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
        // Stays empty when parsing fails, so callers get "" rather than null.
        String result = "";
        try {
            Date beginDate = inputFormat.parse(beginDateStr);
            result = outputFormat.format(beginDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    //计算两个时间差，返回的是的小时数
    public static int getHoursBetween(String beginDateStr, String endDateStr) {
        long hour = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cd = Calendar.getInstance();
        try {
            Date beginDate = df.parse(beginDateStr);
            cd.setTime(beginDate);
            long beginTime = cd.getTimeInMillis();

            Date endDate = df.parse(endDateStr);
            cd.setTime(endDate);
            long endTime = cd.getTimeInMillis();

            hour = (((beginTime - endTime) / 1000) / 3600);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) hour;
    }

    public static String formatDuration(int seconds) {
        // This gives whole days, then the hours past the last day, then the minutes past the last
        // hour, and leftover seconds are dropped. For 90061 s that is 1 day, 1 hour and 1 minute.
        int days = seconds /(3600*24);
        int hours = seconds / 3600 % 24;
        int minutes = (seconds % 3600) / 60;
        String daysStr = (days==0 ? "" : (days + " 天 "));
        // A zero hour part becomes a single space rather than an empty string, so 0 seconds
        // returns " ". 3600 seconds returns only the hour text with its trailing space.
        String hoursStr = (hours==0 ? " " : (hours + " 小时 "));
        String minutesStr = (minutes==0 ? "" : (minutes + " 分钟"));
        return daysStr + hoursStr + minutesStr;
    }
}
