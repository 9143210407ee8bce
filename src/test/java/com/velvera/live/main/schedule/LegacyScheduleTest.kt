package com.velvera.live.main.schedule

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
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

/** M15: the legacy football schedule: the live match (Northvale Premier League) on the first page, today's match still to start (Coastline Cup) on the second. */
@RunWith(RobolectricTestRunner::class)
class LegacyScheduleTest {
    @Test
    fun livePageAndTodaysUpcomingPage() {
        StandIn.reset()
        val app = RuntimeEnvironment.getApplication()
        FragmentContainerActivity.showFragment(app, ScheduleTypeFragment::class.java, Bundle().apply { putInt("type", 1) }, null)
        val screen = Robolectric.buildActivity(FragmentContainerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val pages = screen.findViewById<ViewPager>(R.id.viewPager)
        val adapter = pages.adapter as ScheduleListFragmentAdapter
        assertEquals(3, adapter.count)
        StandIn.texts(pages)
        fun page(i: Int) = adapter.fragments[i].requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // the matches are grouped under their competitions
        assertTrue(StandIn.await { StandIn.texts(page(0)).contains("Northvale Premier League") })
        assertTrue("Coastline Cup" !in StandIn.texts(page(0)))
        pages.currentItem = 1
        StandIn.texts(pages)
        assertTrue(StandIn.await { StandIn.texts(page(1)).contains("Coastline Cup") })
        assertTrue("Northvale Premier League" !in StandIn.texts(page(1)))
    }
}
