/*
 * Time helpers for bus schedules. Two methods compare a local timestamp against a daily operating
 * window given as HH:mm strings and return a status label. One checks whether two instants fall on
 * the same day in a time zone, and one renders a timestamp relative to now. The window checks
 * build full date-times on the timestamp's own day in the default time zone, and an end of 00:00
 * counts as midnight of the next day.
 */
package com.fenvolin.common.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ScheduleUtils {

    /**
     * Returns the waiting label when localTime lies inside the window, both ends inclusive. It
     * returns the ended label otherwise, including when times are missing or unparsable. The
     * bounds have minute precision while localTime keeps its seconds, so with an end of 22:30, a
     * time of 22:30:15 is already past the end.
     */
    @SuppressLint("DefaultLocale")
    public static String getBusStatus(long localTime, String schedulerStartTime, String schedulerEndTime) {
        if (schedulerStartTime == null || schedulerStartTime.isEmpty()
                || schedulerEndTime == null || schedulerEndTime.isEmpty()) {
            return "营运结束";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(localTime);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String baseDate = String.format("%04d-%02d-%02d", year, month, day);

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date startDateTime = sdf.parse(baseDate + " " + schedulerStartTime);
            Date endDateTime;

            // Only 00:00 moves to the next day; for example, a window of 06:00 to 00:00 checked at
            // 23:59 gives waiting. Any other end earlier than the start stays on the same day, so
            // no time can fall inside that window.
            if (schedulerEndTime.equals("00:00")) {
                Calendar nextDay = (Calendar) calendar.clone();
                nextDay.add(Calendar.DAY_OF_MONTH, 1);
                int nextYear = nextDay.get(Calendar.YEAR);
                int nextMonth = nextDay.get(Calendar.MONTH) + 1;
                int nextDayOfMonth = nextDay.get(Calendar.DAY_OF_MONTH);
                String nextDate = String.format("%04d-%02d-%02d", nextYear, nextMonth, nextDayOfMonth);
                endDateTime = sdf.parse(nextDate + " " + schedulerEndTime);
            } else {
                endDateTime = sdf.parse(baseDate + " " + schedulerEndTime);
            }

            Date currentTime = calendar.getTime();
            if (currentTime.before(startDateTime)) {
                return "营运结束";
            } else if (currentTime.after(endDateTime)) {
                return "营运结束";
            } else {
                return "等待发车";
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "营运结束";
        }
    }

    /**
     * Same window logic as getBusStatus with line-level labels. Inside the window it returns the
     * not-departed label, and before or after it the outside-hours label. Missing or unparsable
     * times give the not-yet label.
     */
    @SuppressLint("DefaultLocale")
    public static String getLineStatus(long localTime, String schedulerStartTime, String schedulerEndTime) {
        if (schedulerStartTime == null || schedulerStartTime.isEmpty()
                || schedulerEndTime == null || schedulerEndTime.isEmpty()) {
            return "暂未发车";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(localTime);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String baseDate = String.format("%04d-%02d-%02d", year, month, day);

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date startDateTime = sdf.parse(baseDate + " " + schedulerStartTime);
            Date endDateTime;

            if (schedulerEndTime.equals("00:00")) {
                Calendar nextDay = (Calendar) calendar.clone();
                nextDay.add(Calendar.DAY_OF_MONTH, 1);
                int nextYear = nextDay.get(Calendar.YEAR);
                int nextMonth = nextDay.get(Calendar.MONTH) + 1;
                int nextDayOfMonth = nextDay.get(Calendar.DAY_OF_MONTH);
                String nextDate = String.format("%04d-%02d-%02d", nextYear, nextMonth, nextDayOfMonth);
                endDateTime = sdf.parse(nextDate + " " + schedulerEndTime);
            } else {
                endDateTime = sdf.parse(baseDate + " " + schedulerEndTime);
            }

            Date currentTime = calendar.getTime();
            if (currentTime.before(startDateTime)) {
                return "线路不在运营时间范围内";
            } else if (currentTime.after(endDateTime)) {
                return "线路不在运营时间范围内";
            } else {
                return "当前线路未发车";
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "暂未发车";
        }
    }

    /**
     * 判断两个时间戳是否是同一天
     */
    public static boolean isSameDay(long utcMillis1, long utcMillis2, TimeZone timeZoneTime1) {
        // Instants 24 hours or more apart can never share a day, so they are rejected before any
        // time zone work.
        long diff = utcMillis1 - utcMillis2;
        if (diff < 86400000L && diff > -86400000L) {
            // To bucket into days, we shift time by 'time zone time' offset and bucket by UTC days
            return getDayIndex(utcMillis1, timeZoneTime1) == getDayIndex(utcMillis2, timeZoneTime1);
        } else {
            return false;
        }
    }

    /**
     * Adds the zone's offset at that instant, including daylight saving, then counts whole days.
     * With an offset of +8 h, 57600000 UTC becomes 86400000, which is index 1.
     */
    private static long getDayIndex(long utcMillis, TimeZone timeZoneTime) {
        long timeZoneTimeMillis = timeZoneTime.getOffset(utcMillis) + utcMillis;
        return timeZoneTimeMillis / 86400000L;
    }

    /**
     * 相对时间表示
     * @param tempS 毫秒时间戳
     */
    public static String formatRelativeTime(long tempS, boolean isYMD) {
        // Works in whole seconds; diff is how many seconds ago tempS was.
        long times = tempS / 1000;
        Date curDate = new Date();
        long nowTimes = System.currentTimeMillis() / 1000;
        long diff = nowTimes - times;
        SimpleDateFormat fmt2 = new SimpleDateFormat("H");
        int hour = Integer.parseInt(fmt2.format(curDate));
        SimpleDateFormat fmt3 = new SimpleDateFormat("m");
        int minute = Integer.parseInt(fmt3.format(curDate));
        // Today's midnight in seconds, offset by the current seconds-of-minute, because only hours
        // and minutes are subtracted. At 10:30:20 it is 00:00:20.
        long itemTime = nowTimes - 3600L * hour - 60L * minute;
        SimpleDateFormat fmt = null;

        if (isYMD)
            fmt = new SimpleDateFormat("MM-dd");
        else
            fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm");
        long temp = 0;
        String str = "";
        // Anything more than a day before that point, meaning before yesterday, shows a date:
        // MM-dd with isYMD, otherwise yyyy-MM-dd HH:mm.
        if ((temp = itemTime - times) > 60 * 60 * 24)
            str = fmt.format(new Date(times * 1000));
        else if (temp > 0) {
            // Anything during yesterday shows the yesterday label plus HH:mm. At 10:30:20, a 20:00
            // time from yesterday gives a temp of 4 h 0 min 20 s.
            str = "昨天" + fmtTime.format(new Date(times * 1000));
        } else {
            // For today, under an hour shows minutes, at least 1; otherwise it shows whole hours,
            // so a diff of 5420 s gives 1 hour.
            if (diff < 60 * 60) {
                int min = (int) (diff / 60);
                if (min == 0) {
                    min = 1;
                }
                str = min + "分钟前";
            } else
                str = String.format("%d小时前", (int) (diff / 3600));
        }

        return str;
    }
}
