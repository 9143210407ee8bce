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
import com.velvera.live.league.info.team.schedule.TeamScheduleFilterDialog
import com.velvera.live.league.info.team.schedule.TeamScheduleFragment
import com.velvera.live.league.info.player.skill.PlayerSkillFragment

/** A football league's standings, its teams named, and a basketball league's; their scorers and team statistics; a team's page and its fixtures; a player's, with the skills page. */
@RunWith(RobolectricTestRunner::class)
class LeagueDataActivityTest {
    @Before
    fun reset() {
        StandIn.reset()
    }

    /**
     * The defaults open football (type 1) league 11. The basketball test passes type 2 and league
     * 21.
     */
    private fun league(id: String = "11", type: Int = 1, name: String = "Northvale Premier League"): LeagueDataActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), LeagueDataActivity::class.java)
            .putExtra("id", id).putExtra("type", type).putExtra("name", name)
        return Robolectric.buildActivity(LeagueDataActivity::class.java, intent).setup().get()
    }

    /** The list of the league's page [index], once the pager made it. */
    private fun page(screen: LeagueDataActivity, index: Int, list: Int): androidx.recyclerview.widget.RecyclerView {
        val pages = screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        // Selecting the page and then laying out the pager makes the page's fragment create its
        // view; without the layout, requireView would throw.
        pages.currentItem = index
        StandIn.texts(pages)
        return (pages.adapter as LeagueDataFragmentAdapter).getItem(index).requireView().findViewById(list)
    }

    @Test
    fun teamStatisticsNameTheTeamsByGoals() {
        // Page 1 of the football league holds the team statistics list.
        val table = page(league(), 1, R.id.rvRanking)
        // the league's one finished match: Harbor City Rovers 2-1 Millbrook Athletic
        assertTrue(StandIn.await { StandIn.texts(table).containsAll(listOf("Harbor City Rovers", "Millbrook Athletic")) })
        // The tvValue in the winner's row holds its goals from that match: 2.
        assertEquals("2", StandIn.row(table, "Harbor City Rovers").findViewById<TextView>(R.id.tvValue).text.toString())
    }

    @Test
    fun basketballStandingsAndScorersComeFromTheFinishedMatches() {
        // the league's one finished match: Pinecrest Hawks 96-93 Redcliff Miners
        val screen = league("21", 2, "Ridge Basketball Association")
        // In basketball the standings list is recycler_view, not rvRanking as in football.
        val table = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        assertTrue(StandIn.await { StandIn.texts(table).contains("Pinecrest Hawks") })
        val row = StandIn.row(table, "Pinecrest Hawks")
        // Worked from the single 96-93 win: rank 1, 1 win and 0 losses, 1/1 = 100.0%, and 96
        // scored and 93 conceded per game over one game.
        assertEquals(listOf("1", "1/0", "100.0%", "96.0", "93.0"), listOf(R.id.tvRanking, R.id.tvCount, R.id.tvWinRate, R.id.tvGoal, R.id.tvLoss)
            .map { row.findViewById<TextView>(it).text.toString() })
        // points a game: O. Hale's 25 first
        val scorers = page(screen, 1, R.id.rvRanking)
        // Page 1 of the basketball screen holds the scorers, ranked by points a game: 25 points in
        // one game gives 25.0 and rank 1.
        assertTrue(StandIn.await { StandIn.texts(scorers).contains("O. Hale") })
        val first = StandIn.row(scorers, "O. Hale")
        assertEquals(listOf("1", "25.0"), listOf(R.id.tvRanking, R.id.tvValue).map { first.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun footballStandingsListTheTeamsByPoints() {
        val screen = league()
        val pages = screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        assertEquals(4, pages.adapter!!.count)
        val table = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvRanking)
        assertTrue(StandIn.await { StandIn.texts(table).contains("Harbor City Rovers") })
        val shown = StandIn.texts(table)
        // The winner is listed above the loser, so its index in the laid-out texts is lower.
        assertTrue(shown.indexOf("Harbor City Rovers") < shown.indexOf("Millbrook Athletic"))
    }

    @Test
    fun scorersTabListsTheLeaguesScorersOnly() {
        val screen = league()
        val pages = screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        // Page 2 holds the scorers; as in page, the view is read only after the pager is laid out.
        pages.currentItem = 2
        StandIn.texts(pages)
        val page = (pages.adapter as LeagueDataFragmentAdapter).getItem(2)
        val table = page.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvRanking)
        assertTrue(StandIn.await { StandIn.texts(table).contains("R. Vale") })
        // a scorer of another league
        assertTrue("L. Corso" !in StandIn.texts(table))
        // the scorer's page
        StandIn.row(table, "R. Vale").performClick()
        // The tap started PlayerInfoActivity, which is built from that intent and shows the
        // player's name once loaded.
        val player = Robolectric.buildActivity(PlayerInfoActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertTrue(StandIn.await { player.findViewById<TextView>(R.id.tvName).text.toString() == "R. Vale" })
    }

    @Test
    fun tappingATeamOpensItsPage() {
        val screen = league()
        val table = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvRanking)
        assertTrue(StandIn.await { StandIn.texts(table).contains("Harbor City Rovers") })
        StandIn.row(table, "Harbor City Rovers").performClick()
        // The tap is seen only as the intent the screen started, which must name TeamInfoActivity
        // before that activity is built from it.
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(TeamInfoActivity::class.java.name, intent.component?.className)
        val team = Robolectric.buildActivity(TeamInfoActivity::class.java, intent).setup().get()
        assertTrue(StandIn.await { team.findViewById<TextView>(R.id.tvName).text.toString() == "Harbor City Rovers" })
        // its squad
        val pages = team.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        pages.currentItem = 1
        StandIn.texts(pages)
        // Page 1 of the team screen is its squad; instantiateItem returns that page's fragment
        // after the layout above.
        val squad = pages.adapter!!.instantiateItem(pages, 1).let { it as androidx.fragment.app.Fragment }.requireView()
        assertTrue(StandIn.await { StandIn.texts(squad).contains("R. Vale") })
        assertTrue("T. Okon" !in StandIn.texts(squad))
    }

    @Test
    fun teamsFixturesFilteredToTheCupListOnlyItsCupMatches() {
        val screen = league()
        // TeamInfoActivity.start only starts an intent, and the test builds the activity from the
        // intent the league screen recorded.
        TeamInfoActivity.start(screen, 1, "101", "11")
        val team = Robolectric.buildActivity(TeamInfoActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // no pager page holds the fixtures: they open in the team's screen, whose team they read
        val fixtures = TeamScheduleFragment()
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        team.supportFragmentManager.beginTransaction().add(android.R.id.content, fixtures).commitNow()
        val rows = fixtures.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvMatch)
        // Harbor City Rovers' coming matches: Bayside Mariners in the cup, Kestrel Town in the league
        assertTrue(StandIn.await { StandIn.texts(rows).containsAll(listOf("Bayside Mariners", "Kestrel Town")) })
        fixtures.requireView().findViewById<TextView>(R.id.filterButton).performClick()
        // Idling lets the tap's filter dialog be added to the fragment manager before it is looked
        // up; single fails if none or several were added.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val filter = team.supportFragmentManager.fragments.filterIsInstance<TeamScheduleFilterDialog>().single().requireView()
        filter.findViewById<android.widget.RadioButton>(R.id.rbMatchTypeCup).performClick()
        // Confirming the cup choice reloads the list. The wait is for the league match to drop
        // out, and the cup match must still be shown.
        filter.findViewById<TextView>(R.id.tvConfirm).performClick()
        assertTrue(StandIn.await { "Kestrel Town" !in StandIn.texts(rows) })
        assertTrue("Bayside Mariners" in StandIn.texts(rows))
    }

    @Test
    fun skillsPageCountsTheScorersSeason() {
        // as a scorer's row starts it: R. Vale of Harbor City Rovers, one goal in the league's one finished match of his team
        val screen = league()
        // Started the way a scorer's row starts it, with the player's name, team 101 and league
        // 11.
        PlayerInfoActivity.start(screen, 1, "R. Vale", "101", "11")
        val player = Robolectric.buildActivity(PlayerInfoActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // no pager page holds the skills page: it opens in the player's screen, whose ids it reads
        val skills = PlayerSkillFragment()
        player.supportFragmentManager.beginTransaction().add(android.R.id.content, skills).commitNow()
        val rows = skills.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        assertTrue(StandIn.await { StandIn.texts(rows).contains("进球(点球)") })
        fun value(name: String) = StandIn.row(rows, name).findViewById<TextView>(R.id.tvValue).text.toString()
        // One goal with no penalty reads 1(0), and one goal over a full 90-minute match gives 90.0
        // minutes per goal.
        assertEquals("1(0)", value("进球(点球)"))
        assertEquals("90.0分钟", value("耗时/球"))
    }
}
