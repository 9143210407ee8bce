package com.velvera.base.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatter {

    /** [timeMillis] in [pattern], in the device's time zone. */
    @JvmStatic
    @JvmOverloads
    fun format(timeMillis: Long, pattern: String, locale: Locale = Locale.getDefault()): String =
        SimpleDateFormat(pattern, locale).format(Date(timeMillis))

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on; negative counts as 0. */
    @JvmStatic
    fun intToTime(seconds: Int): String {
        val s = seconds.coerceAtLeast(0)
        return if (s >= 3600) {
            String.format(Locale.US, "%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
        } else {
            String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
        }
    }
}
