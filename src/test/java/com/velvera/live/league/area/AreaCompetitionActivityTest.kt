/*
 * Drives the area-competition screen for type 1 under Robolectric. It builds the activity with
 * that extra, waits for the pager's two area pages, takes the first area's fragment from the
 * adapter and checks which competitions it lists. Checking the area's radio button brings in a
 * nested country list. A click on one of its rows must start CompetitionActivity, and that intent
 * is then built into a second screen whose title and list are checked. Each step depends on the
 * one before, because the later views only exist once the earlier data has arrived.
 */
package com.velvera.live.league.area

import android.content.Intent
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.league.area.country.competition.CompetitionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A sport's areas as tabs, an area's competitions, its countries, and a country's competitions. */
@RunWith(RobolectricTestRunner::class)
class AreaCompetitionActivityTest {
    @Test
    fun anAreaListsItsCompetitionsAndCountries() {
        StandIn.reset()
        val intent = Intent(RuntimeEnvironment.getApplication(), AreaCompetitionActivity::class.java).putExtra("type", 1)
        val screen = Robolectric.buildActivity(AreaCompetitionActivity::class.java, intent).setup().get()
        val pages = screen.findViewById<ViewPager>(R.id.viewPager)
        assertTrue(StandIn.await { pages.adapter?.count == 2 })
        assertEquals("Northern Region", pages.adapter!!.getPageTitle(0))
        // The adapter is cast to the activity's own FragmentAdapter to reach getItem. Page 0 is
        // the page titled Northern Region above.
        val area = (pages.adapter as AreaCompetitionActivity.FragmentAdapter).getItem(0)
        assertTrue(StandIn.await { StandIn.texts(pages).contains("Northvale Premier League") })
        // the cup of the other area and the basketball league of this one are not among them
        assertTrue("Coastline Cup" !in StandIn.texts(area.requireView()))
        assertTrue("Ridge Basketball Association" !in StandIn.texts(area.requireView()))
        // Checking rbCounty switches the area page to its countries. The list is then looked up
        // lazily, because it is not there yet.
        area.requireView().findViewById<RadioButton>(R.id.rbCounty).isChecked = true
        // the countries' page is added by a transaction that runs on the main looper
        val countries = { area.requireView().findViewById<android.view.View>(R.id.fragmentCountry).findViewById<RecyclerView?>(R.id.recycler_view) }
        // countries() gives null until the nested fragment exists, so `== true` turns a missing
        // list into a failed check instead of a crash.
        assertTrue(StandIn.await { countries()?.let { StandIn.texts(it).contains("Northvale") } == true })
        StandIn.row(countries()!!, "Northvale").performClick()
        // The intent recorded by the row click is reused unchanged to build the country screen, so
        // its extras reach CompetitionActivity.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(CompetitionActivity::class.java.name, next.component?.className)
        val country = Robolectric.buildActivity(CompetitionActivity::class.java, next).setup().get()
        // The country's name has to reach the next screen's title through that intent.
        assertEquals("Northvale", country.title)
        val list = country.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(StandIn.await { StandIn.texts(list).contains("Northvale Premier League") })
    }
}
