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
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import com.velvera.live.league.info.player.PlayerInfoActivity
import com.velvera.live.league.info.team.TeamInfoActivity
import com.velvera.live.league.info.player.skill.PlayerSkillFragment

/** G1: a football league's standings, its teams named; G2: its scorers; G5: a team's page; G6: a player's, with the skills page. */
@RunWith(RobolectricTestRunner::class)
class LeagueDataActivityTest {
    @Before
    fun reset() {
        StandIn.reset()
    }

    private fun league(): LeagueDataActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), LeagueDataActivity::class.java)
            .putExtra("id", "11").putExtra("type", 1).putExtra("name", "Northvale Premier League")
        return Robolectric.buildActivity(LeagueDataActivity::class.java, intent).setup().get()
    }

    @Test
    fun footballStandingsListTheTeamsByPoints() {
        val screen = league()
        val pages = screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        assertEquals(4, pages.adapter!!.count)
        val table = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvRanking)
        assertTrue(StandIn.await { StandIn.texts(table).contains("Harbor City Rovers") })
        val shown = StandIn.texts(table)
        assertTrue(shown.indexOf("Harbor City Rovers") < shown.indexOf("Millbrook Athletic"))
    }

    @Test
    fun scorersTabListsTheLeaguesScorersOnly() {
        val screen = league()
        val pages = screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        pages.currentItem = 2
        StandIn.texts(pages)
        val page = (pages.adapter as LeagueDataFragmentAdapter).getItem(2)
        val table = page.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvRanking)
        assertTrue(StandIn.await { StandIn.texts(table).contains("R. Vale") })
        // a scorer of another league
        assertTrue("L. Corso" !in StandIn.texts(table))
        // G6: the scorer's page
        StandIn.row(table, "R. Vale").performClick()
        val player = Robolectric.buildActivity(PlayerInfoActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertTrue(StandIn.await { player.findViewById<TextView>(R.id.tvName).text.toString() == "R. Vale" })
    }

    @Test
    fun tappingATeamOpensItsPage() {
        val screen = league()
        val table = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvRanking)
        assertTrue(StandIn.await { StandIn.texts(table).contains("Harbor City Rovers") })
        StandIn.row(table, "Harbor City Rovers").performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(TeamInfoActivity::class.java.name, intent.component?.className)
        val team = Robolectric.buildActivity(TeamInfoActivity::class.java, intent).setup().get()
        assertTrue(StandIn.await { team.findViewById<TextView>(R.id.tvName).text.toString() == "Harbor City Rovers" })
        // its squad
        val pages = team.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        pages.currentItem = 1
        StandIn.texts(pages)
        val squad = pages.adapter!!.instantiateItem(pages, 1).let { it as androidx.fragment.app.Fragment }.requireView()
        assertTrue(StandIn.await { StandIn.texts(squad).contains("R. Vale") })
        assertTrue("T. Okon" !in StandIn.texts(squad))
    }

    @Test
    fun skillsPageCountsTheScorersSeason() {
        // as a scorer's row starts it: R. Vale of Harbor City Rovers, one goal in the league's one finished match of his team
        val screen = league()
        PlayerInfoActivity.start(screen, 1, "R. Vale", "101", "11")
        val player = Robolectric.buildActivity(PlayerInfoActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // no pager page holds the skills page: it opens in the player's screen, whose ids it reads
        val skills = PlayerSkillFragment()
        player.supportFragmentManager.beginTransaction().add(android.R.id.content, skills).commitNow()
        val rows = skills.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        assertTrue(StandIn.await { StandIn.texts(rows).contains("进球(点球)") })
        fun value(name: String) = StandIn.row(rows, name).findViewById<TextView>(R.id.tvValue).text.toString()
        assertEquals("1(0)", value("进球(点球)"))
        assertEquals("90.0分钟", value("耗时/球"))
    }
}
