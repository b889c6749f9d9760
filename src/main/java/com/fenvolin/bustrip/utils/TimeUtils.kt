/*
 * Compares "HH:mm" clock times against each other and against the current time. Each method parses
 * its strings with a new SimpleDateFormat, so parsed values sit on the formatter's base day and
 * only their time of day matters. The two methods that use the current time first move parsed
 * times onto today's date before comparing.
 */
package com.fenvolin.bustrip.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间工具类
 */
object TimeUtils {
    /**
     * 过滤某个区间之内的时间段
     */
    fun filterTimesInRange(times: List<String>, startTime: String, endTime: String): List<String> {
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

        // Start and end are compared as millis on the same base day, and both ends are inclusive;
        // a start later than the end, such as 22:00 to 06:00, makes an empty range, so no time
        // passes.
        val startDate = timeFormat.parse(startTime)?.time ?: 0L
        val endDate = timeFormat.parse(endTime)?.time ?: 0L

        return times.filter {
            val timeDate = timeFormat.parse(it)
            (timeDate?.time ?: 0L) in startDate..endDate
        }
    }

    /**
     * 给定时刻表寻找当前的[下一班车发车]时间
     */
    fun nextDepartureTime(timeList: List<String>): String? {
        val format = SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
        val current = System.currentTimeMillis()
        val currentDate = Date(current)

        // Returns the first entry in list order that is later than now, so the list must be in
        // ascending order to get the next departure; null means nothing remains today, with no
        // wrap to tomorrow.
        timeList.forEach {
            val date = format.parse(it)
            // The calendar keeps the current seconds and millis, so at 08:30:15 an entry of 08:30
            // becomes 08:30:15 today, which is not after now and is skipped.
            val calendar = Calendar.getInstance().apply {
                time = currentDate
                set(Calendar.HOUR_OF_DAY, date!!.hours)
                set(Calendar.MINUTE, date.minutes)
            }
            if (calendar.timeInMillis > current) {
                return format.format(calendar.time)
            }
        }
        return null
    }

    /**
     * 判断当前时间是否在[指定时间段]之间
     */
    fun isNowInRange(startTime: String, endTime: String): Boolean {
        val now = Calendar.getInstance()
        val format = SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
        val current = System.currentTimeMillis()
        val currentDate = Date(current)
        val startDate = format.parse(startTime)
        val endDate = format.parse(endTime)
        val currentCalendar = Calendar.getInstance().apply {
            time = currentDate
        }
        val startCalendar = Calendar.getInstance().apply {
            time = startDate ?: Date()
        }
        val endCalendar = Calendar.getInstance().apply {
            time = endDate ?: Date()
        }

        // Start and end keep their parsed hour and minute but take today's date, so the inclusive
        // check compares only time of day; a range crossing midnight, such as 22:00 to 02:00,
        // always gives false.
        startCalendar.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR))
        startCalendar.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH))
        startCalendar.set(Calendar.DAY_OF_MONTH, currentCalendar.get(Calendar.DAY_OF_MONTH))

        endCalendar.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR))
        endCalendar.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH))
        endCalendar.set(Calendar.DAY_OF_MONTH, currentCalendar.get(Calendar.DAY_OF_MONTH))

        val targetTime = startCalendar.timeInMillis
        val endTargetTime = endCalendar.timeInMillis
        return currentDate.time in targetTime..endTargetTime
    }
}
