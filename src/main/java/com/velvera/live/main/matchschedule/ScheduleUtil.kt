/*
 * Turns timestamps into schedule date labels and answers same-day questions by comparing
 * java.util.Calendar fields of the given times with each other or with the current clock, in the
 * default time zone. getDateString puts a localized today or yesterday label before times on the
 * current or previous day of the current year. It drops the year for other days of the current
 * year and keeps it for other years. It always appends the weekday name from getWeekDay.
 */
package com.velvera.live.main.matchschedule

import com.solrenor.lib.FUIKit
import com.velvera.base.util.TimeFormatter
import com.velvera.live.R
import java.util.Calendar
import java.util.Locale

class ScheduleUtil {
    companion object {
        const val STATUS_ALL = 0
        const val STATUS_ING = 1
        const val STATUS_SCHEDULE = 2
        const val STATUS_END = 3
        const val STATUS_STAR = 4

        /**
         * Example: with the clock on day 150 of the year, a time on day 149 gives the yesterday
         * string, then the month and day padded with two spaces on each side, then the weekday;
         * day 120 gives month/day and the weekday only. The yesterday test needs the same year, so
         * the last day of the previous year takes the yyyy/MM/dd form.
         */
        fun getDateString(timeMillis: Long, locate: Locale): String {
            val nowCc = Calendar.getInstance()
            val lastCc = Calendar.getInstance()
            lastCc.timeInMillis = timeMillis

            val today = FUIKit.getString(R.string.today)
            val yesterday = FUIKit.getString(R.string.yesterday)
            val weekDay = getWeekDay(timeMillis)
            val year = nowCc.get(Calendar.YEAR) == lastCc.get(Calendar.YEAR)
            return if (year) {
                val nowDay = nowCc.get(Calendar.DAY_OF_YEAR)
                val lastDay = lastCc.get(Calendar.DAY_OF_YEAR)
                if (nowDay == lastDay) {
                    today + TimeFormatter.format(timeMillis, "  MM/dd  ", locate) + weekDay
                } else if (nowDay == lastDay + 1) {
                    yesterday + TimeFormatter.format(timeMillis, "  MM/dd  ", locate) + weekDay
                } else {
                    TimeFormatter.format(timeMillis, "MM/dd  ", locate) + weekDay
                }
            } else {
                TimeFormatter.format(timeMillis, "yyyy/MM/dd  ", locate) + weekDay
            }
        }

        /**
         * True only when both the day of year and the year match; the day alone would pair the
         * same calendar day in different years.
         */
        fun isSameDay(timeMillis: Long, lastMillis: Long): Boolean {
            val nowCc = Calendar.getInstance()
            nowCc.timeInMillis = timeMillis
            val nowDay = nowCc.get(Calendar.DAY_OF_YEAR)
            val lastCc = Calendar.getInstance()
            lastCc.timeInMillis = lastMillis
            return lastCc.get(Calendar.DAY_OF_YEAR) == nowDay &&
                lastCc.get(Calendar.YEAR) == nowCc.get(Calendar.YEAR)
        }

        /**
         * Compares the day of year of timeMillis with the day of year of the current clock.
         */
        fun isToDay(timeMillis: Long): Boolean {
            val nowCc = Calendar.getInstance()
            nowCc.timeInMillis = timeMillis
            val nowDay = nowCc.get(Calendar.DAY_OF_YEAR)
            val lastCc = Calendar.getInstance()
            return lastCc.get(Calendar.DAY_OF_YEAR) == nowDay
        }

        private fun getWeekDay(timeMillis: Long): String {
            val cc = Calendar.getInstance()
            cc.timeInMillis = timeMillis
            // DAY_OF_WEEK always yields one of the seven constants, so the empty-string branch
            // only completes the when expression.
            return when (cc.get(Calendar.DAY_OF_WEEK)) {
                Calendar.SUNDAY -> FUIKit.getString(R.string.sunday)
                Calendar.MONDAY -> FUIKit.getString(R.string.monday)
                Calendar.TUESDAY -> FUIKit.getString(R.string.tuesday)
                Calendar.WEDNESDAY -> FUIKit.getString(R.string.wednesday)
                Calendar.THURSDAY -> FUIKit.getString(R.string.thursday)
                Calendar.FRIDAY -> FUIKit.getString(R.string.friday)
                Calendar.SATURDAY -> FUIKit.getString(R.string.saturday)
                else -> ""
            }
        }
    }
}
