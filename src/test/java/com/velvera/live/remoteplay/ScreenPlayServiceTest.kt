/*
 * Checks, on Robolectric's main-looper clock, that ScreenPlayService stops browsing twenty seconds
 * after the latest startBrowse rather than the first, and that devices stays null when no renderer
 * answers.
 */
package com.velvera.live.remoteplay

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ScreenPlayServiceTest {

    @Test
    fun aSearchRunsTwentySecondsFromItsLastStartAndFindsNoRenderer() {
        ScreenPlayService.preInit(RuntimeEnvironment.getApplication())
        ScreenPlayService.startBrowse()
        assertEquals(true, ScreenPlayService.browsing.value)
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS)
        // A second start restarts the window instead of adding a timer.
        ScreenPlayService.startBrowse()
        // By now 30 s have passed since the first start but only 15 s since the second, so
        // browsing must still be on. Five more seconds reach 20 s from the last start, and the
        // search ends.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS)
        assertEquals(true, ScreenPlayService.browsing.value)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals(false, ScreenPlayService.browsing.value)
        assertNull(ScreenPlayService.devices.value)
    }
}
