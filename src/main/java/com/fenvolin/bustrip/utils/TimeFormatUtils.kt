/*
 * Formats a duration in seconds as Chinese hour, minute or second text, and a date as a 24-hour
 * "HH:mm" string.
 */
package com.fenvolin.bustrip.utils

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

object TimeFormatUtils {
    fun formatDuration(seconds: Long): String {
        return when {
            // Only durations strictly over an hour get an hour part, so 3600 falls to the minute
            // branch as "60分钟", while 3601 has 0 leftover minutes, shown as "1小时1分钟", and 3725
            // gives "1小时2分钟".
            seconds > 3600 -> {
                val hours = seconds / 3600
                val minutes = seconds % 3600 / 60
                "$hours".plus("小时") + minutes.let { if (it <= 0L) 1L else it }.toString().plus("分钟")
            }
            seconds >= 60 -> {
               // Seconds below a minute are dropped, so 119 gives "1分钟"; zero and negative inputs
               // go to the seconds branch.
               val minutes = seconds / 60
                minutes.let { if (it <= 0L) 1L else it }.toString().plus("分钟")
            }
            else -> {
                seconds.toString().plus("秒")
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun formatHourMinute(date: Date?): String {
        // A null date and any formatting failure both give an empty string.
        if (date == null) return ""
        var deStartTimeStr = ""
        try {
            val deTimeFormat = SimpleDateFormat("HH:mm")
            deStartTimeStr = deTimeFormat.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return deStartTimeStr
    }
}
