package com.velvera.live.main.home

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.AdapterViewFlipper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.ServerConfig
import com.velvera.live.main.HomeActivity
import com.velvera.live.main.home.news.NewsDetailActivity
import com.velvera.live.main.home.list.LiveListFragment
import com.velvera.live.main.home.news.NewsListActivity
import com.velvera.live.main.home.playback.PlaybackFragment
import com.velvera.live.room.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** H2: a category tab of the home page; H3: its replays; H5: its hot matches; H4: the news of its header; H10: the news list. */
@RunWith(RobolectricTestRunner::class)
class HomeNewsTest {
    @Before
    fun reset() {
        StandIn.reset()
        GlobalViewModel.serverConfig.value = ServerConfig().apply { is_lb = 0 }
    }

    private fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }

    /** Opens the article [intent] names and tells whether its page shows [text]. */
    private fun articleShows(intent: Intent, text: String): Boolean {
        assertEquals(NewsDetailActivity::class.java.name, intent.component?.className)
        val detail = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get()
        return shadowOf(detail.findViewById<WebView>(R.id.webView)).lastLoadData.data.contains(text)
    }

    /** Lays the screen out (the pagers make their pages then) until [find] finds what it looks for. */
    private fun <T> HomeActivity.await(find: () -> T?): T {
        var found: T? = null
        assertTrue(StandIn.await { StandIn.texts(window.decorView); found = find(); found != null })
        return found!!
    }

    @Test
    fun footballTabListsOnlyTheFootballRooms() {
        val home = home()
        // recommend, the 3 sports, replays
        val page = home.await { home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()
            ?.takeIf { it.view?.findViewById<TabLayout>(R.id.tabLayout)?.tabCount == 5 } }
        page.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val list = home.await { page.childFragmentManager.fragments.filterIsInstance<LiveListFragment>()
            .firstOrNull { it.arguments?.getInt("type") == 1 }?.view?.findViewById<RecyclerView>(R.id.recycler_view)
            ?.takeIf { StandIn.texts(it).contains("Tactics corner") } }
        assertFalse(StandIn.texts(list).contains("Comets v Bears courtside"))
    }

    @Test
    fun replayTabListsTheReplaysAndPlaysOne() {
        val home = home()
        val page = home.await { home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()
            ?.takeIf { it.view?.findViewById<TabLayout>(R.id.tabLayout)?.tabCount == 5 } }
        page.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(4)!!.select()
        val list = home.await { page.childFragmentManager.fragments.filterIsInstance<PlaybackFragment>().firstOrNull()
            ?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { StandIn.texts(it).contains("Rovers v Athletic, full replay") } }
        assertFalse(StandIn.texts(list).contains("Stonegate v Westfield, live talk"))
        StandIn.row(list, "Rovers v Athletic, full replay").performClick()
        val room = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == RoomActivity::class.java.name }
        assertEquals(4, room.getIntExtra("liveType", 0))
    }

    @Test
    fun hotMatchOfTheHeaderOpensItsLiveRoom() {
        val home = home()
        // the date header, then the matches
        val matches = home.await { home.findViewById<RecyclerView>(R.id.rvMatch)?.takeIf { it.isShown && it.childCount > 1 } }
        matches.getChildAt(1).performClick()
        val room = home.await { generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.component?.className == RoomActivity::class.java.name } }
        assertEquals("5004", room.getStringExtra("matchId"))
        assertEquals("9001", room.getStringExtra("roomId"))
    }

    @Test
    fun headerNewsOpensItsArticle() {
        val home = home()
        val flipper = home.await { home.findViewById<AdapterViewFlipper>(R.id.newsViewFlipper)?.takeIf { it.adapter?.count ?: 0 > 0 } }
        flipper.adapter.getView(0, null, flipper).performClick()
        val intent = generateSequence { shadowOf(home).nextStartedActivity }
            .first { it.component?.className == NewsDetailActivity::class.java.name }
        assertTrue(articleShows(intent, "kept their run going"))
    }

    @Test
    fun newsListShowsTheArticlesAndOpensOne() {
        val screen = Robolectric.buildActivity(NewsListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(StandIn.await { StandIn.texts(list).contains("Comets sign a new point guard") })
        StandIn.row(list, "Comets sign a new point guard").performClick()
        assertTrue(articleShows(shadowOf(screen).nextStartedActivity, "added depth before the deadline"))
    }
}
