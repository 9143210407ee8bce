package com.velvera.live.main.schedule

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.velvera.base.activity.FragmentContainerActivity
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.event.FilterRequest
import com.velvera.live.main.schedule.filter.MatchFilterActivity
import com.velvera.live.main.schedule.filter.MatchFragmentAdapter
import org.greenrobot.eventbus.EventBus
import java.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The legacy football schedule: the live match (Northvale Premier League) on the first page, today's match still to start (Coastline Cup) on the second. */
@RunWith(RobolectricTestRunner::class)
class LegacyScheduleTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        StandIn.reset()
        // a filter request an earlier test left unread
        EventBus.getDefault().removeStickyEvent(FilterRequest::class.java)
    }

    private fun schedule(): FragmentContainerActivity {
        FragmentContainerActivity.showFragment(app, ScheduleTypeFragment::class.java, Bundle().apply { putInt("type", 1) }, null)
        return Robolectric.buildActivity(FragmentContainerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun livePageAndTodaysUpcomingPage() {
        // today's match to start (5007, at 23:45 in the data) starts in five minutes, or at the day's last second
        StandIn.set("matches", "id" to 5007, "at" to minOf(LocalTime.now().plusMinutes(5), LocalTime.of(23, 59, 59)).withNano(0).toString())
        val screen = schedule()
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

    @Test
    fun firstLevelCompetitionPickedInTheFilterLeavesOnlyItsMatches() {
        val screen = schedule()
        val pages = screen.findViewById<ViewPager>(R.id.viewPager)
        val live = (pages.adapter as ScheduleListFragmentAdapter).fragments[0].requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(StandIn.await { StandIn.texts(live).contains("Northvale Premier League") })
        // nothing in the app shows a filter button: the schedule is asked to filter as its host would
        screen.supportFragmentManager.fragments.filterIsInstance<ScheduleTypeFragment>().single().filter(pages)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MatchFilterActivity::class.java.name, started.component!!.className)
        assertTrue(StandIn.await { EventBus.getDefault().getStickyEvent(FilterRequest::class.java) != null })
        val filter = Robolectric.buildActivity(MatchFilterActivity::class.java, started).setup().get()
        val tabs = filter.findViewById<ViewPager>(R.id.vpMatch)
        val all = (tabs.adapter as MatchFragmentAdapter).fragments
        assertEquals(5, all.size)
        StandIn.texts(tabs)
        // every competition of the page with its count of matches
        assertTrue(StandIn.texts(all[0].requireView().findViewById(R.id.rvMatch)).containsAll(listOf("NPL", "1场")))
        tabs.currentItem = 1
        val level1 = all[1].requireView()
        val rows = level1.findViewById<RecyclerView>(R.id.rvMatch)
        // the football leagues the stand-in keeps, not the basketball one
        assertTrue(StandIn.await { StandIn.texts(rows).contains("CLC") })
        assertTrue("RBA" !in StandIn.texts(rows))
        StandIn.row(rows, "CLC").performClick()
        level1.findViewById<View>(R.id.confirmButton).performClick()
        assertTrue(filter.isFinishing)
        assertTrue("Northvale Premier League" !in StandIn.texts(live))
    }

    @Test
    fun filterOfAPageWithoutMatchesOnlySaysSo() {
        val screen = schedule()
        val pages = screen.findViewById<ViewPager>(R.id.viewPager)
        pages.currentItem = 2
        StandIn.texts(pages)
        // no match of today is over yet
        val finished = (pages.adapter as ScheduleListFragmentAdapter).fragments[2]
        assertTrue(StandIn.await { finished.data != null })
        screen.supportFragmentManager.fragments.filterIsInstance<ScheduleTypeFragment>().single().filter(pages)
        assertEquals(screen.getString(R.string.noDataForFilter), StandIn.toast())
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
