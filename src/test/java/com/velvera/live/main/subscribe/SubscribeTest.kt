/*
 * Robolectric tests of the follow pages: the followed anchors' page, followed leagues with today's
 * hot matches, league choosing, and the mine tab's link to the follow web page. reset() clears
 * StandIn and the starAnchor and starLeague values before logging in, so follows loaded by an
 * earlier test do not carry over. Tests set up follows directly on the server through get(), which
 * adds the user's id and token to the request. They then start a page, build it with shown() from
 * the intent the application recorded, and check the rendered texts, the adapter data or the
 * server's reply.
 */
package com.velvera.live.main.subscribe

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.activity.FragmentContainerActivity
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.ServerConfig
import com.velvera.live.entity.User
import com.velvera.live.main.HomeActivity
import com.velvera.live.main.mine.MMineFragment
import com.google.android.material.tabs.TabLayout
import androidx.viewpager.widget.ViewPager
import android.os.Looper
import android.view.ViewGroup
import com.velvera.live.main.subscribe.league.LeagueActivity
import com.velvera.live.main.schedule.MatchListAdapter
import com.velvera.live.main.subscribe.match.MatchFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** The followed anchors' page from the mine tab; followed anchors; followed leagues and today's hot matches; choosing the leagues. */
@RunWith(RobolectricTestRunner::class)
class SubscribeTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        StandIn.reset()
        // the follows an earlier test loaded
        GlobalViewModel.starAnchor.value = null
        GlobalViewModel.starLeague.value = null
        // The login comes after StandIn.reset(), so the user's id and token that get() sends are
        // the ones valid for the freshly reset data.
        StandIn.login()
    }

    /** What the stand-in answers the logged-in user on [path]. */
    private fun get(path: String) =
        URL("${StandIn.HOST}$path${if ('?' in path) '&' else '?'}customer_id=${User.getId()}&token=${User.getToken()}").readText()

    /**
     * Pages started from the application context are recorded on the application's shadow, not on
     * an activity, so the next intent is taken from there.
     */
    private fun shown(): FragmentContainerActivity =
        Robolectric.buildActivity(FragmentContainerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

    @Test
    fun followedAnchorsShowWhoIsLive() {
        get("/app/encryptionFollowHost?check_type=2&check_id=${User.getUid()}&host_id=7004&status=1")
        SubscribeFragment.start(app)
        val screen = shown()
        // The label is the livingNow string followed by the count 1 in full-width parentheses.
        val living = screen.getString(R.string.livingNow) + "（1）"
        assertTrue(StandIn.await { StandIn.texts(screen.window.decorView).contains(living) })
        // the header (the counts over their lists) takes the grid's whole row
        val header = screen.findViewById<android.view.View>(R.id.livingAnchorView).parent as android.view.View
        // The header fills its parent's width, which means it spans the grid's whole row and not a
        // single column.
        assertEquals((header.parent as android.view.View).width, header.width)
    }

    @Test
    fun followedLeaguesAndTodaysHotMatchesWhereOneIsStarred() {
        get("/app/encryptionFocusLeague?league_id=11_1")
        FragmentContainerActivity.showFragment(app, MatchFragment::class.java, null, null)
        val screen = shown()
        val leagues = screen.findViewById<RecyclerView>(R.id.rvLeague)
        assertTrue(StandIn.await { StandIn.texts(leagues).contains("Northvale Premier League") })
        // Only the league followed through get() is shown, so an unfollowed league must be
        // missing.
        assertFalse(StandIn.texts(leagues).contains("Coastline Cup"))
        // the followed league, chosen first, lists its matches
        val matches = screen.findViewById<RecyclerView>(R.id.rvMatch)
        // The ids are compared in order, so the followed league's matches must arrive exactly in
        // this sequence.
        assertTrue(StandIn.await { (matches.adapter as MatchListAdapter.Adapter).data?.map { it.id } == listOf("5001", "5004", "5008", "5012") })
        assertTrue(StandIn.texts(matches).contains("Westfield Wanderers"))

        val today = screen.findViewById<RecyclerView>(R.id.rvTodayMatch)
        assertTrue(StandIn.await { StandIn.texts(today).contains("Stonegate United") })
        // The star is tapped in the row that names the team, and the server's list of followed
        // events must then include match 5004.
        StandIn.row(today, "Stonegate United").findViewById<View>(R.id.ivCollect).performClick()
        assertTrue(StandIn.await {
            val list = JSONObject(get("/app/encryptionShowFocusEvent")).getJSONArray("data")
            (0 until list.length()).any { list.getJSONObject(it).getString("id") == "5004" }
        })
    }

    @Test
    fun chosenLeaguesAreFollowedAndNoneIsNotSent() {
        val screen = Robolectric.buildActivity(LeagueActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val confirm = screen.findViewById<TextView>(R.id.confirmButton)
        assertTrue(StandIn.await { StandIn.texts(list).contains("Coastline Cup") })
        // nothing chosen: nothing is sent, the screen stays
        confirm.performClick()
        // With nothing chosen, confirm leaves the screen open.
        assertFalse(screen.isFinishing)

        StandIn.row(list, "Coastline Cup").performClick()
        // After one choice the button's label shows the count in full-width parentheses.
        assertEquals("${screen.getString(R.string.chooseOk)}（1）", confirm.text.toString())
        confirm.performClick()
        assertTrue(StandIn.await { screen.isFinishing })
        // The chosen league's id reaches GlobalViewModel.starLeague once the server has answered,
        // so this is awaited.
        assertTrue(StandIn.await { GlobalViewModel.starLeague.value?.map { it?.id } == listOf("12") })
    }

    @Test
    fun mineTabsWatchedAnchorsOpensTheFollowPageOfTheLoggedInUser() {
        // The config is set before HomeActivity is built, so the home screen reads it at creation.
        GlobalViewModel.serverConfig.value = ServerConfig().apply { is_lb = 0 }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val pager = home.findViewById<ViewPager>(R.id.viewPager)
        // the bar under the pages: the mine tab is the last
        val tabs = (pager.parent as ViewGroup).getChildAt(1) as TabLayout
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        // Idling runs the tab change so that the mine fragment's view exists before it is searched
        // for.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless exactly one MMineFragment is attached.
        home.supportFragmentManager.fragments.filterIsInstance<MMineFragment>().single().requireView().findViewById<View>(R.id.watchAnchor).performClick()
        // Started intents are taken one after another until the web page appears, which skips
        // intents the home screen started earlier; the sequence ends at null, and first() then
        // throws.
        val page = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == com.solrenor.lib.activity.WebActivity::class.java.name }
        val url = page.getStringExtra("url")!!
        // The parameters are matched together with their separators, so a longer value that only
        // begins with the token or id would not pass.
        assertTrue(url, url.contains("#/subscribe/?os=android&token=${User.getToken()}&"))
        assertTrue(url, url.contains("&customerId=${User.getId()}&"))
    }
}
