package com.velvera.live.main.home

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AdapterViewFlipper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.Utils
import com.google.android.material.tabs.TabLayout
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.activity.WebAndroidInterface
import com.tmall.ultraviewpager.UltraViewPager
import com.velvera.base.util.Config
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Banner
import com.velvera.live.entity.ServerConfig
import com.velvera.live.main.HomeActivity
import com.velvera.live.main.home.news.NewsDetailActivity
import com.velvera.live.main.home.list.LiveListFragment
import com.velvera.live.main.home.news.NewsListActivity
import com.velvera.live.main.home.playback.PlaybackFragment
import com.velvera.live.main.schedule.ScheduleWebFragment
import com.velvera.live.room.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A category tab of the home page; its replays; its hot matches; the news of its header; the news list;
 * its banners; the night page; the web version of home and schedule.
 */
@RunWith(RobolectricTestRunner::class)
class HomeNewsTest {
    @Before
    fun reset() {
        StandIn.reset()
        GlobalViewModel.serverConfig.value = ServerConfig().apply { is_lb = 0 }
    }

    /** The home screen on a phone that lets the app read the phone's state, so that it asks for nothing a second after its start. */
    private fun home(): HomeActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }
    }

    /** The home page once its tabs are made and, a second later, its first tab selected (as it does), so that a tab picked after stays. */
    private fun HomeActivity.homePage(): HomeFragment = await { supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()
        ?.takeIf { it.view?.findViewById<TabLayout>(R.id.tabLayout)?.tabCount == 5 } }
        .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)) }

    /** Opens the article [intent] names and tells whether its page shows [text]. */
    private fun articleShows(intent: Intent, text: String): Boolean {
        assertEquals(NewsDetailActivity::class.java.name, intent.component?.className)
        val detail = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get()
        return shadowOf(detail.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains(text)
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
        val page = home.homePage()
        page.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val list = home.await { page.childFragmentManager.fragments.filterIsInstance<LiveListFragment>()
            .firstOrNull { it.arguments?.getInt("type") == 1 }?.view?.findViewById<RecyclerView>(R.id.recycler_view)
            ?.takeIf { StandIn.texts(it).contains("Tactics corner") } }
        // the hottest room of the category too
        assertTrue(StandIn.texts(list).contains("Stonegate v Westfield, live talk"))
        assertFalse(StandIn.texts(list).contains("Comets v Bears courtside"))
    }

    @Test
    fun replayTabListsTheReplaysAndPlaysOne() {
        val home = home()
        val page = home.homePage()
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
        // dragged up and let go at its end, the list asks for page 2, which adds nothing to the first
        val t = SystemClock.uptimeMillis()
        val x = list.width / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, list.height * 0.8f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, list.height * 0.2f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, list.height * 0.2f, 0))
        assertTrue(StandIn.await { shadowOf(Looper.getMainLooper()).idle(); screen.viewModel.newsList.value?.pageNum == 2 })
        assertTrue(StandIn.texts(list).contains("Comets sign a new point guard"))
        StandIn.row(list, "Comets sign a new point guard").performClick()
        assertTrue(articleShows(shadowOf(screen).nextStartedActivity, "added depth before the deadline"))
    }

    private fun started(home: HomeActivity, cls: Class<*>): Intent =
        generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == cls.name }

    @Test
    fun bannerShownFirstOpensItsMatch() {
        val home = home()
        val banner = home.await { home.findViewById<UltraViewPager>(R.id.vpBanner)?.takeIf { it.isShown && it.adapter?.count == 3 } }
        // the page in view: the first banner
        val page = banner.viewPager.let { pager -> (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX } }
        page.performClick()
        val room = started(home, RoomActivity::class.java)
        assertEquals("5008", room.getStringExtra("matchId"))
        assertEquals(1, room.getIntExtra("matchType", 0))
    }

    @Test
    fun bannerJumpFollowsItsType() {
        GlobalViewModel.serverConfig.value!!.log_api_url = StandIn.HOST
        val home = home()
        fun jump(type: Int, url: String? = null) = Banner().apply { jumpType = type; jumpUrl = url }.jump(home)
        // a browser banner: its page in the user's browser, with the app's parameters, and the jump logged
        jump(Banner.JUMP_TYPE_BROWSER, "${StandIn.HOST}/h5/promo?week=1")
        val browser = generateSequence { shadowOf(home).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertTrue(browser.dataString!!.startsWith("${StandIn.HOST}/h5/promo?week=1&os=android"))
        assertTrue(StandIn.await { StandIn.state().getJSONArray("actions").toString().contains("\"action_id\":\"23\"") })
        // invite: the invite page inside the app
        jump(Banner.JUMP_TYPE_INVITE)
        assertTrue(started(home, WebActivity::class.java).getStringExtra("url")!!.startsWith("${StandIn.HOST}/h5/#/invitef/?os=android"))
        // schedule: the schedule tab of the home screen
        jump(Banner.JUMP_TYPE_SCHEDULE)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, home.findViewById<ViewPager>(R.id.viewPager).currentItem)
        // a news banner opens nothing
        jump(Banner.JUMP_TYPE_NEWS)
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun nightLinkOpensTheNightPage() {
        GlobalViewModel.serverConfig.value!!.is_show_night = 1
        val home = home()
        val night = home.await { home.findViewById<View>(R.id.tvWyc)?.takeIf { it.isShown } }
        night.performClick()
        assertTrue(started(home, WebActivity::class.java).getStringExtra("url")!!.startsWith("${StandIn.HOST}/h5/#/mnight/?os=android"))
    }

    /** A page in the app's web screen asks for a link in the browser. */
    @Test
    fun anH5PageOpensTheLinkItHandsToTheBrowser() {
        GlobalViewModel.serverConfig.value!!.is_show_night = 1
        val home = home()
        home.await { home.findViewById<View>(R.id.tvWyc)?.takeIf { it.isShown } }.performClick()
        val web = Robolectric.buildActivity(WebActivity::class.java, started(home, WebActivity::class.java)).setup().get()
        fun webView(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }
        val page = shadowOf(webView(web.window.decorView)!!).getJavascriptInterface("android") as WebAndroidInterface
        page.toBrowser("${StandIn.HOST}/h5/offer")
        val browser = shadowOf(web).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("${StandIn.HOST}/h5/offer", browser.dataString)
    }

    /** The web page [page] loaded last, in its WebView. */
    private fun loaded(page: Fragment?): String? {
        fun web(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }
        return page?.view?.let { web(it) }?.let { shadowOf(it).lastLoadedUrl }
    }

    @Test
    fun webVersionShowsTheWebHomeAndSchedule() {
        // what the (hidden) setting stores, read as the splash leaves the app's utilities
        Utils.init(RuntimeEnvironment.getApplication())
        Config.putBoolean("WebAPP", true)
        try {
            val home = home()
            val page = { cls: Class<*> -> loaded(home.supportFragmentManager.fragments.firstOrNull { it.javaClass == cls }) }
            home.await { page(HomeWebFragment::class.java)?.takeIf { it.startsWith("${StandIn.HOST}/h5/#/?os=android") } }
            val tabs = (home.findViewById<ViewPager>(R.id.viewPager).parent as ViewGroup).getChildAt(1) as TabLayout
            tabs.getTabAt(1)!!.select()
            home.await { page(ScheduleWebFragment::class.java)?.takeIf { it.startsWith("${StandIn.HOST}/h5/#/schedule/?os=android") } }
        } finally {
            // the utilities keep this application after the test: later home screens are the native ones
            Config.putBoolean("WebAPP", false)
        }
    }
}
