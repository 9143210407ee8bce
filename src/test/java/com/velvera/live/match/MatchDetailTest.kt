package com.velvera.live.match

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.ServerConfig
import com.velvera.live.match.analysis.football.AnalysisJFAdapter
import com.velvera.live.match.analysis.football.NAnalysisFragment
import com.velvera.live.match.realtime.basketball.RankingAdapter
import com.velvera.live.match.realtime.basketball.TextLiveRoundAdapter
import com.velvera.live.match.index.EuroIndexAdapter
import com.velvera.live.match.index.FootballRqAdapter
import com.velvera.live.match.index.IndexFragment
import com.velvera.live.match.intelligence.IntelligenceFragment
import com.velvera.live.match.index.IndexDetailActivity
import com.velvera.live.match.index.IndexDetailAdapter
import com.velvera.live.match.index.IndexFootballFragment
import com.velvera.live.match.index.IndexCompanyAdapter
import com.velvera.live.match.realtime.football.EventAdapter
import com.velvera.live.match.realtime.football.RealtimeFragment
import com.velvera.live.common.EmptyAdapter
import com.velvera.live.match.team.football.PlayerAdapter
import com.velvera.live.match.team.football.ReplaceAdapter
import com.velvera.live.match.team.football.TeamFragment
import com.velvera.live.room.RoomActivity
import com.velvera.live.widget.LPoint
import com.velvera.live.widget.LinePointView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * The match tabs (bookmakers' history, older football and basketball analysis among them) of a room, for the
 * stand-in's live match 5004 (Stonegate United v Westfield Wanderers, 40 minutes in) in room 9001, and the basketball match 5005 in room 9002.
 */
@RunWith(RobolectricTestRunner::class)
class MatchDetailTest {
    @Before
    fun reset() {
        StandIn.reset()
        // the room reads the server settings the app loads at its start
        if (GlobalViewModel.serverConfig.value == null) GlobalViewModel.serverConfig.value = ServerConfig()
    }

    private val rooms = mutableListOf<ActivityController<RoomActivity>>()

    /** A room left open lays itself out again when an answer comes after its test. */
    @After
    fun closeRooms() {
        rooms.forEach { it.pause().stop().destroy() }
    }

    /** The room [roomId] (9001 shows match 5004, 9002 the basketball match 5005) as the app opens it, once it told its match and teams. */
    private fun open(roomId: String): RoomActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), RoomActivity::class.java).putExtra("roomId", roomId)
        val room = Robolectric.buildActivity(RoomActivity::class.java, intent).also { rooms.add(it) }.setup().get()
        assertTrue(StandIn.await { room.awayId != null })
        return room
    }

    /** The room [roomId] as [open] opens it, with [tab] added over it as its page. */
    private fun <T : Fragment> room(tab: T, roomId: String = "9001"): Pair<RoomActivity, T> {
        val room = open(roomId)
        room.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return room to tab
    }

    @Test
    fun matchTabShowsTheEventsSoFar() {
        val (_, tab) = room(RealtimeFragment())
        val events = tab.requireView().findViewById<RecyclerView>(R.id.rvEvent).adapter as EmptyAdapter<*>
        // the goal at 18' and the yellow card at 33', newest first; the goal at 67' is still to come
        assertTrue(StandIn.await { (events.adapter as EventAdapter).data?.size == 2 })
        assertEquals(listOf(33, 18), (events.adapter as EventAdapter).data!!.map { it.time })
        assertEquals("Stonegate United", tab.requireView().findViewById<TextView>(R.id.tvHome).text.toString())
    }

    /** The page the room [roomId] shows once its tab named [title] is tapped (on the test's screen). */
    private fun tabPage(roomId: String, title: Int): Fragment {
        val room = open(roomId)
        val tabs = room.findViewById<TabLayout>(R.id.tabLayout)
        val tab = (0 until tabs.tabCount).first { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tvName).text == room.getString(title) }
        tabs.getTabAt(tab)!!.view.performClick()
        // the pager slides to the page over the frames the phone draws (Robolectric draws none of itself)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        room.window.decorView.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        val pager = room.findViewById<ViewPager>(R.id.viewPager)
        return (pager.adapter as RoomActivity.Adapter).getItem(pager.currentItem)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun analysisTabOfTheRoomShowsTheComingMatchesOnAPhone() {
        GlobalViewModel.serverConfig.value = ServerConfig().apply { isHasAnalysis = 1 }
        val page = tabPage("9001", R.string.tabFenXi)
        assertTrue(page is NAnalysisFragment)
        val list = { page.view?.findViewById<RecyclerView>(R.id.rvHomeRecentMatch) }
        assertTrue(StandIn.await { (list()?.childCount ?: 0) > 0 })
        // the page scrolled down to the card of the coming matches: Stonegate United's next one shows on the screen
        val card = page.requireView().findViewById<View>(R.id.cvRecentMatch)
        page.requireView().findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, card.top + list()!!.top)
        shadowOf(Looper.getMainLooper()).idle()
        val row = list()!!.getChildAt(0)
        val shown = Rect()
        assertTrue(row.getGlobalVisibleRect(shown) && shown.height() > 0)
        assertTrue(StandIn.texts(row).contains("Millbrook Athletic"))
    }

    @Test
    fun analysisShowsTheHeadToHeadOfTheTwoTeams() {
        val (_, tab) = room(NAnalysisFragment.newAnalysisFragment(1))
        val list = tab.requireView().findViewById<RecyclerView>(R.id.cvHistoryVsList)
        // three earlier meetings of 103 and 104, whichever side was at home
        assertTrue(StandIn.await { list.adapter?.itemCount == 3 })
        assertTrue(tab.requireView().findViewById<TextView>(R.id.tvVSCC).text.startsWith("3"))
    }

    @Test
    fun lineUpsShowTheStartersWithTheirStatisticsAndTheBench() {
        val (_, tab) = room(TeamFragment())
        val home = tab.requireView().findViewById<RecyclerView>(R.id.rvHome)
        assertTrue(StandIn.await { (home.adapter as PlayerAdapter).data?.size == 11 })
        // the scorer of the 18th minute has his goal, named from the line-up
        assertEquals(1, (home.adapter as PlayerAdapter).data!!.first { it.name == "S. Idris" }.goals)
        val bench = tab.requireView().findViewById<RecyclerView>(R.id.rvReplace).adapter as ReplaceAdapter
        assertEquals(listOf("M. Shaw"), bench.homePlayers!!.map { it.name })
        // a midfielder (M) on the bench
        assertTrue(StandIn.texts(tab.requireView().findViewById(R.id.rvReplace)).contains("中场"))
        // the team names the room told
        assertEquals("Player calc-Stonegate United", tab.requireView().findViewById<TextView>(R.id.tvHomeTeamName).text.toString())
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun basketballLineUpsShowEachTeamsPlayersOnAPhone() {
        GlobalViewModel.serverConfig.value = ServerConfig().apply { isHasPlayerStats = 1 }
        val page = tabPage("9002", R.string.tabTeam)
        assertTrue(page is com.velvera.live.match.team.basketball.TeamFragment)
        for (id in listOf(R.id.rvHome, R.id.rvAway)) {
            val list = page.requireView().findViewById<RecyclerView>(id)
            assertTrue(StandIn.await { list.childCount > 0 })
            // the team's first player, scrolled to as a finger would, shows whole on the page
            val row = list.getChildAt(0)
            row.requestRectangleOnScreen(Rect(0, 0, row.width, row.height), true)
            val shown = Rect()
            assertTrue(row.height > 0 && row.getGlobalVisibleRect(shown) && shown.height() == row.height)
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun footballOddsShowTheFirstBookmakersRowWholeUnderTheHeaderOnAPhone() {
        GlobalViewModel.serverConfig.value = ServerConfig().apply { isHasHistory = 1 }
        val page = tabPage("9001", R.string.tabIndex)
        val list = page.requireView().findViewById<RecyclerView>(R.id.rvIndex)
        assertTrue(StandIn.await { list.adapter is FootballRqAdapter && list.childCount > 1 })
        val header = list.getChildAt(0)
        val row = list.getChildAt(1)
        assertEquals("BET365", row.findViewById<TextView>(R.id.tvLeft).text.toString())
        val shown = Rect()
        assertTrue(row.getGlobalVisibleRect(shown) && shown.height() == row.height && row.top >= header.bottom)
    }

    @Test
    fun oddsListTheBookmakersAndABookmakersHistoryUpToNow() {
        val (room, tab) = room(IndexFootballFragment())
        val rows = tab.requireView().findViewById<RecyclerView>(R.id.rvIndex)
        // the handicap tab opens first: two bookmakers
        assertTrue(StandIn.await { (rows.adapter as? FootballRqAdapter)?.adapter?.data?.size == 2 })
        val first = (rows.adapter as FootballRqAdapter).adapter.data!![0]
        assertEquals("BET365", first.companyName)
        assertEquals(listOf("0.90", "0.5", "0.95"), first.initial_2)
        assertEquals(listOf("0.95", "0", "0.90"), first.realTime)

        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 2000)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { rows.getChildAdapterPosition(it) >= 0 && it.hasOnClickListeners() }.performClick()
        val started = shadowOf(room).nextStartedActivity
        assertEquals(IndexDetailActivity::class.java.name, started.component!!.className)
        assertEquals(2, started.getIntExtra("companyId", 0))

        val detail = Robolectric.buildActivity(IndexDetailActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // BET365's handicap changed three times up to minute 40 (the change at 60' is not shown yet)
        assertTrue(StandIn.await {
            val page = detail.supportFragmentManager.fragments.firstOrNull { it.isResumed && it.view != null }
            (page?.view?.findViewById<RecyclerView>(R.id.rvIndex)?.adapter as? IndexDetailAdapter)?.data?.size == 4
        })
        val page = detail.supportFragmentManager.fragments.first { it.isResumed && it.view != null }
        assertEquals(listOf(2, 5), (page.requireView().findViewById<RecyclerView>(R.id.rvCompany).adapter as IndexCompanyAdapter).data!!.map { it.company_id })
    }

    @Test
    fun intelligenceGivesEachTeamsNewsAndTheirMeetings() {
        val (_, tab) = room(IntelligenceFragment())
        val view = tab.requireView()
        assertTrue(StandIn.await { view.findViewById<TextView>(R.id.tvNeutral).text.contains("Stonegate United 2-1 Westfield Wanderers (NPL)") })
        assertEquals("Stonegate United", view.findViewById<RadioButton>(R.id.rbHome).text.toString())
        assertEquals("Stonegate United 3-0 Millbrook Athletic (NPL)", view.findViewById<TextView>(R.id.tvGood).text.toString())
        assertEquals("", view.findViewById<TextView>(R.id.tvBad).text.toString())
        // the away side's good news is its own win
        view.findViewById<RadioButton>(R.id.rbVisit).performClick()
        assertEquals("Kestrel Town 1-2 Westfield Wanderers (NPL)", view.findViewById<TextView>(R.id.tvGood).text.toString())
    }

    @Test
    fun bookmakerIndexGivesOpeningAndLatestOdds() {
        val (_, tab) = room(IndexFragment())
        val rows = tab.requireView().findViewById<RecyclerView>(R.id.rvIndex)
        val euro = rows.adapter as EuroIndexAdapter
        assertTrue(StandIn.await { euro.data?.size == 3 })
        val bet365 = euro.data!!.first { it?.companyId == 2 }!!
        // opened at 1.90, moved to 2.60 at 25' (the match is 40 minutes in)
        assertEquals("1.90", bet365.init!!.eu!![2])
        assertEquals("2.60", bet365.realTime!!.eu!![2])
        assertTrue(StandIn.texts(rows).contains("BET365"))
    }

    @Test
    fun olderAnalysisCountsTheMeetingsAndRanksBothTeams() {
        val (_, tab) = room(com.velvera.live.match.analysis.football.AnalysisFragment())
        val view = tab.requireView()
        // 2-1, 1-1 and 0-2 for Stonegate United
        assertTrue(StandIn.await { view.findViewById<TextView>(R.id.tvWinRateValue).text.toString() == "1胜1平1负" })
        assertTrue(StandIn.await { StandIn.texts(view.findViewById(R.id.rvScoreRanking)).containsAll(listOf("Stonegate United", "Westfield Wanderers")) })
        assertTrue("Harbor City Rovers" !in StandIn.texts(view.findViewById(R.id.rvScoreRanking)))
    }

    @Test
    fun olderBasketballAnalysisCountsTheMeetingsAndTheHomeSidesRecentGames() {
        // the live basketball match 5005: Silverlake Comets v Dunmore Bears
        val (_, tab) = room(com.velvera.live.match.analysis.basketball.AnalysisFragment(), "9002")
        val view = tab.requireView()
        // their one meeting: Dunmore Bears 101-96 Silverlake Comets, under the 200.5 total
        assertTrue(StandIn.await { view.findViewById<TextView>(R.id.tvWinRateValue).text.toString() == "0胜0平1负" })
        assertEquals("0大1小0走", view.findViewById<TextView>(R.id.tvBigBallRateValue).text.toString())
        // the home side's recent games: that loss and a 110-104 win over Pinecrest Hawks
        assertTrue(StandIn.await { view.findViewById<TextView>(R.id.tvTotal).text.toString().startsWith("2场  1胜  0平  1负") })
        assertTrue(StandIn.texts(view.findViewById(R.id.rvRecent)).contains("Pinecrest Hawks"))
        // the same sides only: their meeting had Dunmore Bears at home
        view.findViewById<android.widget.CheckBox>(R.id.cbSameSide).performClick()
        assertTrue(StandIn.await { view.findViewById<TextView>(R.id.tvWinRateValue).text.toString() == "0胜0平0负" })
        // the away side's recent games: that win
        view.findViewById<RadioButton>(R.id.rbAway).performClick()
        assertTrue(StandIn.await { view.findViewById<TextView>(R.id.tvTotal).text.toString().startsWith("1场  1胜  0平  0负") })
    }

    @Test
    fun basketballMatchTabGivesTheCommentaryAndTheLeadersSoFar() {
        // 5005 is 34 minutes in (the second of four 24-minute quarters, each with a 6-minute break)
        val (_, tab) = room(com.velvera.live.match.realtime.basketball.RealtimeFragment(), "9002")
        val view = tab.requireView()
        val rounds = view.findViewById<RecyclerView>(R.id.rvTextLive).adapter as TextLiveRoundAdapter
        assertTrue(StandIn.await { rounds.data.size == 2 })
        // the second quarter on top: its plays up to minute 34, with the score each left (quarter scores taken pro rata)
        assertEquals(view.context.getString(R.string.section2), rounds.data[0].optString("round"))
        val plays = rounds.data[0].getJSONArray("data")
        assertEquals(listOf("4^3'^2^^31-27^K. Abe steal and layup", "5^7'^1^^35-31^C. Lind three-pointer"),
            (0 until plays.length()).map { plays.getString(it) })
        // the points leaders: each box score line so far (34/96 of the match's), 8 points each
        val ranking = view.findViewById<RecyclerView>(R.id.rvRanking).adapter as RankingAdapter
        assertTrue(StandIn.await { ranking.data?.isNotEmpty() == true })
        assertEquals(listOf("A. Reyes", "8", "H. Kowal", "8"), ranking.data!![0]!!.let { r ->
            listOf(r.optString("homeName"), r.optString("homeScore"), r.optString("awayName"), r.optString("awayScore")) })
        // the teams' quarters, named as the room told
        assertTrue(StandIn.texts(view.findViewById(R.id.rvTeamScore)).containsAll(listOf("Silverlake Comets", "Dunmore Bears")))
    }

    @Test
    fun footballAnalysisGivesTheStandingsAndEachTeamsComingMatches() {
        val (_, tab) = room(NAnalysisFragment.newAnalysisFragment(1))
        val view = tab.requireView()
        val list = view.findViewById<RecyclerView>(R.id.rvJFHome)
        assertTrue(StandIn.await { (list.adapter as? AnalysisJFAdapter)?.data?.size == 3 })
        val standings = list.adapter as AnalysisJFAdapter
        // Stonegate United has no finished league match yet: second of five on goal difference (behind the one winner),
        // second of the home sides and of the away sides
        assertEquals(listOf(2, 2, 2), standings.data!!.map { it.position })
        assertEquals(listOf(0, 0, 0), standings.data!!.map { it.played })
        assertEquals("Northvale Premier League", view.findViewById<View>(R.id.tvHomeJfHead).findViewById<TextView>(R.id.tvCompetion).text.toString())
        // its next match: tomorrow at Millbrook Athletic; Westfield Wanderers host Kestrel Town in two days
        assertTrue(StandIn.texts(view.findViewById(R.id.rvHomeRecentMatch)).containsAll(listOf("Millbrook Athletic", "VS", "1 day")))
        assertTrue(StandIn.texts(view.findViewById(R.id.rvAwayRecentMatch)).containsAll(listOf("Kestrel Town", "2 days")))
    }

    @Test
    fun footballAnalysisComparedDrawsEachTeamsTrend() {
        val (room, tab) = room(NAnalysisFragment.newAnalysisFragment(1))
        val view = tab.requireView()
        assertTrue(StandIn.await { (view.findViewById<RecyclerView>(R.id.rvJFHome).adapter?.itemCount ?: 0) > 0 })
        view.findViewById<View>(R.id.rbCompare).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.cvHisSummary).visibility)
        // goals for and against from each side: Stonegate United scored 6 in its 4 games, let in 4
        val goals = view.findViewById<View>(R.id.alHistoryJQ).findViewById<TextView>(R.id.tvHome).text.toString()
        val against = view.findViewById<View>(R.id.alHistorySQ).findViewById<TextView>(R.id.tvHome).text.toString()
        assertEquals("6(1.5) 4(1.0)", "$goals $against")
        // a handicap lost is a grey dot of the handicap trend
        val trend = view.findViewById<View>(R.id.lvYLDetail).findViewById<LinePointView>(R.id.homeLinePoint)
        val dots = LinePointView::class.java.getDeclaredField("lPoints").apply { isAccessible = true }.get(trend) as List<*>
        assertTrue(dots.any { (it as LPoint).color == R.color._B6B6B6 })
        // the over/under trend opens with a dot per recent match, each in its result's colour
        room.window.decorView.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun basketballAnalysisSummarisesTheMeetingsOfTheTwoTeams() {
        val (_, tab) = room(NAnalysisFragment.newAnalysisFragment(2), "9002")
        val view = tab.requireView()
        // their one meeting: Dunmore Bears 101-96 Silverlake Comets
        assertTrue(StandIn.await { view.findViewById<View>(R.id.cvSummary).visibility == View.VISIBLE })
        assertEquals("96", view.findViewById<TextView>(R.id.tvHomeCydf).text.toString())
        assertEquals("101", view.findViewById<TextView>(R.id.tvAwayCydf).text.toString())
        // the meeting counts as the away side's win
        assertEquals("1" + tab.getString(R.string.win), view.findViewById<TextView>(R.id.tvAwayWin).text.toString())
    }
}
