/*
 * Pins TimeFormatter's date patterns and countdown text, and StopWatch's tick timing, under
 * Robolectric's controlled main looper.
 */
package com.velvera.base.util

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimeTest {

    @Test
    fun formatsTimesInThePatternsTheScreensUse() {
        // Fixing the zone and the locale keeps the expected strings independent of the machine
        // that runs the test.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        Locale.setDefault(Locale.CHINA)
        // 2021-03-04 05:06 UTC, as the server's seconds times 1000
        val time = 1614834360L * 1000L
        assertEquals("05:06", TimeFormatter.format(time, "HH:mm"))
        assertEquals("2021/03/04 05:06", TimeFormatter.format(time, "yyyy/MM/dd HH:mm"))
        assertEquals("03月04日", TimeFormatter.format(time, "MM月dd日"))
        assertEquals("21/03/04", TimeFormatter.format(time, "yy/MM/dd"))
    }

    @Test
    fun countdownTextHasMinutesAndSecondsAndHoursFromOneHour() {
        // Below one hour the text is mm:ss, and a negative count reads as 00:00.
        assertEquals("00:00", TimeFormatter.intToTime(0))
        assertEquals("01:05", TimeFormatter.intToTime(65))
        assertEquals("59:59", TimeFormatter.intToTime(3599))
        // From 3600 seconds on, an unpadded hour is prepended: 3725 s is 1 h 2 min 5 s, giving
        // 1:02:05.
        assertEquals("1:02:05", TimeFormatter.intToTime(3725))
        assertEquals("00:00", TimeFormatter.intToTime(-3))
    }

    @Test
    fun stopWatchTicksEverySecondUntilCancelled() {
        var ticks = 0
        val watch = StopWatch(object : StopWatch.View {
            override fun onTick() {
                ticks++
            }
        })
        watch.start()
        // The first tick runs right away on the main looper, before any second has passed.
        ShadowLooper.idleMainLooper()
        assertEquals(1, ticks)
        // Three more seconds add three ticks: 1 + 3 = 4.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(4, ticks)
        // A restart does not add a second timer.
        watch.start()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(7, ticks)
        watch.cancel()
        // After cancel, five idle seconds add no tick, so the count stays at 7.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals(7, ticks)
    }
}
