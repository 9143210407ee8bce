package com.velvera.live.league

import android.content.Intent
import com.velvera.live.R
import com.velvera.live.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** G1: a football league's standings, its teams named. */
@RunWith(RobolectricTestRunner::class)
class LeagueDataActivityTest {
    @Before
    fun reset() {
        StandIn.reset()
    }

    @Test
    fun footballStandingsListTheTeamsByPoints() {
        val intent = Intent(RuntimeEnvironment.getApplication(), LeagueDataActivity::class.java)
            .putExtra("id", "11").putExtra("type", 1).putExtra("name", "Northvale Premier League")
        val screen = Robolectric.buildActivity(LeagueDataActivity::class.java, intent).setup().get()
        val pages = screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        assertEquals(4, pages.adapter!!.count)
        val table = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvRanking)
        assertTrue(StandIn.await { StandIn.texts(table).contains("Harbor City Rovers") })
        val shown = StandIn.texts(table)
        assertTrue(shown.indexOf("Harbor City Rovers") < shown.indexOf("Millbrook Athletic"))
    }
}
