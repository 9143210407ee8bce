/*
 * Builds one calendar month for a date picker. Months are 0-based, as in Calendar. The days flag
 * and the last/next limits compare each date with today, read from Time, and the comparison
 * depends on whether direction is "right".
 */
package com.velvera.live.entity

import com.velvera.base.util.Time
import java.util.ArrayList
import java.util.Calendar

class Month(val year:Int, val month:Int, val direction:String? = null) {

    val today:Day by lazy {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = Time.getCurrentTime()
        Day(Month(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)), calendar.get(Calendar.DATE), false)
    }

    /**
     * DAY_OF_WEEK counts from Sunday = 1. So a month starting on Wednesday (4) gets 3 leading
     * nulls, and with 31 days that makes 34 cells, padded to 35.
     */
    val days:ArrayList<Day?> by lazy {
        val calendar = Calendar.getInstance()
        calendar.set(year, month, 1)
        val result = ArrayList<Day?>()
        // leading blanks up to the first weekday of the month
        for (i in 1 until calendar.get(Calendar.DAY_OF_WEEK)) {
            result.add(null)
        }
        for (day in 1..calendar.getActualMaximum(Calendar.DATE)) {
            // With "right", the flag is set for today and later days. Otherwise it is set for
            // today and earlier days.
            result.add(Day(this, day, if ("right" == direction) year > today.month.year || year == today.month.year && (month > today.month.month || month == today.month.month && day >= today.day) else year < today.month.year || year == today.month.year && (month < today.month.month || month == today.month.month && day <= today.day)))
        }
        // trailing blanks to fill the last week
        if (result.size % 7 > 0) {
            for (i in 0 until 7 - result.size % 7) {
                result.add(null)
            }
        }
        result
    }

    fun last(): Month? {
        // With "right", there is no previous month once year and month are each at or below
        // today's.
        return if ("right" == direction && year <= today.month.year && month <= today.month.month) {
            null
        } else if (month == 0) {
            Month(year - 1, 11, direction)
        } else {
            Month(year, month - 1, direction)
        }
    }

    fun next(): Month? {
        // Without "right", next is allowed only while year or month is below today's. Month 11
        // wraps to month 0 of the next year.
        return if ("right" == direction || year < today.month.year || month < today.month.month) {
            if (month == 11) {
                Month(year + 1, 0, direction)
            } else {
                Month(year, month + 1, direction)
            }
        } else {
            null
        }
    }
}
