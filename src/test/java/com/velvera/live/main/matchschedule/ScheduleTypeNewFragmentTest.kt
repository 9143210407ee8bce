/*
 * Hosts ScheduleTypeNewFragment with type 1 in a FragmentContainerActivity and waits for its
 * adapter to hold five matches. It then checks their ids in order and that one team name is on
 * screen.
 */
package com.velvera.live.main.matchschedule

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.activity.FragmentContainerActivity
import com.velvera.live.R
import com.velvera.live.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The football schedule from three hours ago on, earliest first. */
@RunWith(RobolectricTestRunner::class)
class ScheduleTypeNewFragmentTest {
    @Test
    fun listsTheMatchesFromTodayOn() {
        StandIn.reset()
        val app = RuntimeEnvironment.getApplication()
        // "type" 1 travels in the fragment's arguments Bundle. Because the app starts the
        // container, the next line builds it from the app's next started intent.
        FragmentContainerActivity.showFragment(app, ScheduleTypeNewFragment::class.java, Bundle().apply { putInt("type", 1) }, null)
        val screen = Robolectric.buildActivity(FragmentContainerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as ScheduleTypeNewAdapter
        // Waits for exactly 5 items; a list that stays at another size never passes.
        assertTrue(StandIn.await { adapter.data?.size == 5 })
        // the live match first, the one in three days last; none of the finished ones
        assertEquals(listOf("5004", "5007", "5008", "5010", "5012"), adapter.data!!.map { it.id })
        assertTrue(StandIn.texts(list).contains("Stonegate United"))
    }
}
