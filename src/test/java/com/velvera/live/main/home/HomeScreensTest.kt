/*
 * Drives home-area screens through Robolectric, opening each one as a host would: through
 * FragmentContainerActivity, a start helper, or StandIn.open with a built intent. Each test then
 * waits on StandIn until the expected rows appear. The ball circle tests log in, act on post 3 and
 * read that post back from the server at StandIn.HOST to check that the like and comment counts
 * changed there. The channel and watch-history tests depend on lists kept in the device's disk
 * cache. For that reason forgetLocalLists clears those lists and the log-in both before and after
 * every test.
 */
package com.velvera.live.main.home

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CacheDiskUtils
import com.velvera.base.activity.FragmentContainerActivity
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.ServerConfig
import com.velvera.live.entity.User
import com.velvera.live.main.home.ballcircle.BallCircleDetail
import com.velvera.live.main.home.ballcircle.BallCircleDiscussList
import com.velvera.live.main.home.channel.ChannelActivity
import com.velvera.live.main.home.esports.ESportsFragment
import com.velvera.live.main.home.history.WatchHistoryActivity
import com.velvera.live.main.home.recommend.RecommendActivity
import com.velvera.live.room.RoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * Home screens that nothing in the code starts, opened as their hosts would open them: the ball
 * circle, the channels, the watch history, one type's anchors, e-sports.
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {
    /**
     * Cast to Application so that showFragment and RoomActivity.start can be handed it, and
     * shadowOf(app) can then give back the intents they started.
     */
    private val app = RuntimeEnvironment.getApplication() as Application

    @Before
    fun reset() {
        StandIn.reset()
        // A new ServerConfig each time, so nothing an earlier test wrote into the shared
        // GlobalViewModel value carries over; only these two fields are set.
        GlobalViewModel.serverConfig.value = ServerConfig().apply { is_lb = 0; ball_news_comment = 1 }
        // Called here as well as by @After, so the stored lists are empty at the start of each
        // test even when a test of another class left them filled.
        forgetLocalLists()
    }

    /** The channels and rooms this device stored (the home tabs of later tests read the channels), and the log-in. */
    @After
    fun forgetLocalLists() {
        CacheDiskUtils.getInstance().remove("LOCAL_CHANNEL")
        CacheDiskUtils.getInstance().remove("LOCAL_WATCH_HISTORY")
        User.loginInfo = null
    }

    /** Hosts [fragment] as a screen with no host of its own does (FragmentContainerActivity). */
    private fun host(fragment: Class<out Fragment>): FragmentContainerActivity {
        // The first null gives the fragment no arguments Bundle (ScheduleTypeNewFragmentTest
        // passes one there); because the app starts the container, the next line takes the intent
        // from the app's shadow.
        FragmentContainerActivity.showFragment(app, fragment, null, null)
        return StandIn.open(FragmentContainerActivity::class.java, shadowOf(app).nextStartedActivity)
    }

    /** Whether [list] shows [text], scrolled to its end when it is not in view at first (as a user scrolls down). */
    private fun shows(list: RecyclerView, text: String) = StandIn.await {
        // The && short-circuits, so an empty adapter is never scrolled to position -1. Only the
        // last row is brought into view, so a text that is neither on the first screen nor near
        // the end is not found.
        StandIn.texts(list).contains(text) || list.adapter!!.itemCount > 0 && list.run { scrollToPosition(adapter!!.itemCount - 1); StandIn.texts(this).contains(text) }
    }

    /** The post [id] as the stand-in answers the logged-in user. */
    private fun post(id: Int) = URL("${StandIn.HOST}/app/ballNewsDetail?id=$id&customer_id=${User.getId()}" +
            "&token=${User.getToken()}").readText()

    /**
     * Follows post 3 ("Set pieces of the week") through a like, its detail screen, a comment and a
     * reply to that comment.
     */
    @Test
    fun ballCirclePostIsLikedOpenedCommentedAndAnswered() {
        // post() reads User.getId and User.getToken when it is called, so the log-in has to be in
        // place before the first check against the server.
        StandIn.login()
        val screen = host(BallCircleFragment::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.tvBallCircle)
        assertTrue(shows(list, "Set pieces of the week"))
        StandIn.row(list, "Set pieces of the week").findViewById<View>(R.id.imgLike).performClick()
        // The row is looked up again on each try, because the adapter can rebind its views after
        // the like.
        assertTrue(StandIn.await { StandIn.row(list, "Set pieces of the week").findViewById<TextView>(R.id.tvLikes).text == "1" })
        // The server's answer for post 3, asked for with this user's token, now carries is_zan 1.
        assertTrue(post(3).contains("\"is_zan\":1"))

        StandIn.row(list, "Set pieces of the week").performClick()
        // The row click's start is read from the hosting screen's shadow, not the app's.
        val detail = StandIn.open(BallCircleDetail::class.java, shadowOf(screen).nextStartedActivity)
        val comments = detail.findViewById<RecyclerView>(R.id.recyclerView)
        // The detail list shows the post's own title too, so this first check only waits for the
        // list to load.
        assertTrue(shows(comments, "Set pieces of the week"))
        // onEditorAction with IME_ACTION_SEND sends the text as the keyboard's send key would,
        // without any button being pressed.
        detail.findViewById<EditText>(R.id.etDiscussion).apply { setText("The second corner was the best") }
            .onEditorAction(EditorInfo.IME_ACTION_SEND)
        assertTrue(shows(comments, "The second corner was the best"))

        StandIn.row(comments, "The second corner was the best").performClick()
        // Clicking a comment opens its reply list, started from the detail screen.
        val replies = StandIn.open(BallCircleDiscussList::class.java, shadowOf(detail).nextStartedActivity)
        replies.findViewById<EditText>(R.id.etDiscussion).apply { setText("Agreed, near post") }.onEditorAction(EditorInfo.IME_ACTION_SEND)
        assertTrue(shows(replies.findViewById(R.id.recyclerView), "Agreed, near post"))
    }

    /**
     * Tapping the like a second time brings the count back to 0 on screen and is_zan back to 0 on
     * the server. Sending from an empty box leaves comment_num at 0.
     */
    @Test
    fun aSecondLikeTakesTheFirstBackAndABlankCommentIsNotSent() {
        StandIn.login()
        val list = host(BallCircleFragment::class.java).findViewById<RecyclerView>(R.id.tvBallCircle)
        assertTrue(shows(list, "Set pieces of the week"))
        val likes = { StandIn.row(list, "Set pieces of the week").findViewById<TextView>(R.id.tvLikes).text.toString() }
        StandIn.row(list, "Set pieces of the week").findViewById<View>(R.id.imgLike).performClick()
        assertTrue(StandIn.await { likes() == "1" })
        StandIn.row(list, "Set pieces of the week").findViewById<View>(R.id.imgLike).performClick()
        // Both sides are checked in one await. post() makes a new network read on every try.
        assertTrue(StandIn.await { likes() == "0" && post(3).contains("\"is_zan\":0") })

        // Opened straight with id 3, the same post as the row, without going through the list.
        val detail = StandIn.open(BallCircleDetail::class.java, Intent().putExtra("id", 3))
        // The box is never filled, so the send action fires on empty text.
        detail.findViewById<EditText>(R.id.etDiscussion).onEditorAction(EditorInfo.IME_ACTION_SEND)
        // A block that is always false uses up the whole wait given by the limit 1. The result is
        // ignored; the wait only gives a wrongly sent comment time to reach the server.
        StandIn.await(1) { false }
        assertTrue(post(3).contains("\"comment_num\":0"))
    }

    /** The names the channel list [id] of [screen] shows. */
    private fun ChannelActivity.names(id: Int) = StandIn.texts(findViewById(id))

    /**
     * Adding a channel moves it from rvMore to rvAdded, and finishButton stores it. A second
     * ChannelActivity reads the stored list back.
     */
    @Test
    fun addedChannelIsStoredAndListedAsAdded() {
        // Declared with var because the screen is opened a second time below, to see what a new
        // one reads from storage.
        var screen = StandIn.open(ChannelActivity::class.java)
        assertTrue(StandIn.await { screen.names(R.id.rvMore).contains("Coastline Cup") })
        StandIn.row(screen.findViewById(R.id.rvMore), "Coastline Cup").performClick()
        // Checked without await, since the move between the two lists happens on the click itself.
        assertTrue(screen.names(R.id.rvAdded).contains("Coastline Cup"))
        screen.findViewById<View>(R.id.finishButton).performClick()
        // The whole stored list is compared, so any leftover or duplicate channel fails the check.
        // It can start empty only because the cache is cleared in reset.
        assertTrue(StandIn.await { Model.getLocalChannel()?.map { it.name } == listOf("Coastline Cup") })

        screen = StandIn.open(ChannelActivity::class.java)
        assertTrue(StandIn.await { screen.names(R.id.rvAdded).contains("Coastline Cup") })
        // A stored channel is not offered again under rvMore.
        assertFalse(screen.names(R.id.rvMore).contains("Coastline Cup"))
    }

    /**
     * Tapping an added channel outside edit mode leaves it in place. After editButton, the same
     * tap moves it back to rvMore.
     */
    @Test
    fun addedChannelIsTakenAwayOnlyWhileEditing() {
        val screen = StandIn.open(ChannelActivity::class.java)
        assertTrue(StandIn.await { screen.names(R.id.rvMore).contains("Coastline Cup") })
        StandIn.row(screen.findViewById(R.id.rvMore), "Coastline Cup").performClick()
        screen.findViewById<View>(R.id.finishButton).performClick()
        StandIn.row(screen.findViewById(R.id.rvAdded), "Coastline Cup").performClick()
        assertTrue(screen.names(R.id.rvAdded).contains("Coastline Cup"))

        // Switches the screen into editing, where the next tap removes the channel.
        screen.findViewById<View>(R.id.editButton).performClick()
        StandIn.row(screen.findViewById(R.id.rvAdded), "Coastline Cup").performClick()
        assertFalse(screen.names(R.id.rvAdded).contains("Coastline Cup"))
        assertTrue(screen.names(R.id.rvMore).contains("Coastline Cup"))
    }

    @Test
    fun watchHistoryListsTheRoomWatched() {
        // Started from the app, so its intent is read from the app's shadow.
        RoomActivity.start(app, "9001")
        val room = StandIn.open(RoomActivity::class.java, shadowOf(app).nextStartedActivity)
        // Awaited, because the id "9001" may be written to the history some time after the room
        // opens.
        assertTrue(StandIn.await { Model.getLocalWatchHistory()?.contains("9001") == true })

        // Started from the room screen. The sequence skips any other activity the room started
        // first and stops at the first WatchHistoryActivity.
        WatchHistoryActivity.start(room)
        val started = generateSequence { shadowOf(room).nextStartedActivity }.first { it.component?.className == WatchHistoryActivity::class.java.name }
        val list = StandIn.open(WatchHistoryActivity::class.java, started).findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(shows(list, "Stonegate v Westfield, live talk"))
        // "Tactics corner" is another football room, listed in the type tests, that was never
        // watched here.
        assertFalse(StandIn.texts(list).contains("Tactics corner"))
    }

    /**
     * With the history cleared in reset, the tip appears as a row of the list and is found by its
     * text like any other row.
     */
    @Test
    fun noWatchHistoryShowsTheTip() {
        val screen = StandIn.open(WatchHistoryActivity::class.java)
        assertTrue(shows(screen.findViewById(R.id.recycler_view), screen.getString(R.string.live_no_watch_history)))
    }

    /**
     * With type 1, the list must show both football rooms and not "Comets v Bears courtside", the
     * same as the football tab in HomeNewsTest.
     */
    @Test
    fun recommendedAnchorsOfATypeAreListed() {
        val list = StandIn.open(RecommendActivity::class.java, Intent().putExtra("title", "Football").putExtra("type", 1))
            .findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(shows(list, "Tactics corner"))
        assertTrue(StandIn.texts(list).contains("Stonegate v Westfield, live talk"))
        assertFalse(StandIn.texts(list).contains("Comets v Bears courtside"))
    }

    /**
     * Only checks that the page is hosted, resumed and visible. single() fails if the container
     * holds no ESportsFragment or more than one.
     */
    @Test
    fun eSportsPageOpens() {
        val screen = host(ESportsFragment::class.java)
        val page = screen.supportFragmentManager.fragments.filterIsInstance<ESportsFragment>().single()
        assertTrue(page.isResumed)
        assertNotNull(page.view)
        assertEquals(View.VISIBLE, page.requireView().visibility)
    }
}
