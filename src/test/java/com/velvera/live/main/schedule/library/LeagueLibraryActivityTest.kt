/*
 * Opens LeagueLibraryActivity with the extra type set to 1 and reads the RecyclerView of the first
 * page that its LeagueLibraryFragmentAdapter holds. The test waits until the texts of that list
 * include the expected leagues, a count and the area, and it checks that a basketball association
 * is not listed. Tapping the area's row must start AreaCompetitionActivity with that area's id.
 */
package com.velvera.live.main.schedule.library

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.league.area.AreaCompetitionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The football library: the leagues on the schedule with their match counts, all leagues, the areas. */
@RunWith(RobolectricTestRunner::class)
class LeagueLibraryActivityTest {
    @Test
    fun footballPageListsLeaguesAndOpensAnArea() {
        StandIn.reset()
        val intent = Intent(RuntimeEnvironment.getApplication(), LeagueLibraryActivity::class.java).putExtra("type", 1)
        val screen = Robolectric.buildActivity(LeagueLibraryActivity::class.java, intent).setup().get()
        val pages = screen.findViewById<ViewPager>(R.id.viewPager)
        StandIn.texts(pages)
        // getItem(0) returns the first page's fragment, whose view already exists once the screen
        // has been set up.
        val list = (pages.adapter as LeagueLibraryFragmentAdapter).getItem(0).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // containsAll only checks that the labels appear somewhere in the list; it does not check
        // their order.
        assertTrue(StandIn.await { StandIn.texts(list).containsAll(listOf("NPL", "4场", "Northvale Premier League", "Coastline Cup", "Northern Region")) })
        assertTrue("Ridge Basketball Association" !in StandIn.texts(list))
        StandIn.row(list, "Northern Region").performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(AreaCompetitionActivity::class.java.name, next.component?.className)
        // The area is passed on by its id as a string extra.
        assertEquals("1", next.getStringExtra("id"))
    }
}
