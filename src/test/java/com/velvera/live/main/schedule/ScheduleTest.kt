/*
 * Robolectric tests that put ScheduleFragment in a bare AppCompatActivity and check what it lists,
 * stores and starts, using the data StandIn serves at StandIn.HOST. reset() runs before each test
 * and clears StandIn and GlobalViewModel.focusMatch, so a match followed in one test is not still
 * followed in the next. Each test builds the screen with schedule(), then waits with StandIn.await
 * until the nested pages have bound their rows. The outer pager shows a page, and on a
 * MatchFragment that page shows a competition page of its own. The tests then click views and
 * check the started intents, the Config flags, the adapters' data or the follows that StandIn
 * reports.
 */
package com.velvera.live.main.schedule

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.solrenor.lib.ui.list.ListItem
import com.velvera.base.adapter.FragmentAdapter
import com.velvera.base.util.Config
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.LoginInfo
import com.velvera.live.entity.ServerConfig
import com.velvera.live.entity.User
import com.velvera.live.main.schedule.focus.ScheduleFocusFragment
import com.velvera.live.main.schedule.match.CalendarSelectorActivity
import com.velvera.live.main.schedule.match.MatchFragment
import com.velvera.live.main.schedule.match.MatchListAdapter
import com.velvera.live.main.schedule.match.MatchListFragment
import com.velvera.live.main.schedule.setting.MatchSetting
import com.velvera.live.main.schedule.setting.MatchSettingActivity
import com.velvera.live.room.RoomActivity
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
import java.time.LocalDate

/** The schedule tab against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ScheduleTest {
    @Before
    fun reset() {
        // StandIn is reset before the uid check, so every test begins with the same served data
        // whether the login answer arrives in time or not.
        StandIn.reset()
        // the app logs in as a tourist when it starts; without that answer the test names one
        if (!StandIn.await(5) { !User.getUid().isNullOrEmpty() }) User.loginInfo = LoginInfo().apply { identifier = "schedule-tourist" }
        // focusMatch is shared state on GlobalViewModel, so without this a star from an earlier
        // test would make isFocusMatch true before any click.
        GlobalViewModel.focusMatch.clear()
    }

    /**
     * Returns the host activity together with the fragment, because the tests read intents from
     * the activity's shadow and views from the fragment.
     */
    private fun schedule(): Pair<AppCompatActivity, ScheduleFragment> {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        val activity = controller.get()
        // The theme is set before setup() so that the views inflated later, such as the Material
        // TabLayout, resolve the app theme's attributes.
        activity.setTheme(R.style.AppTheme)
        controller.setup()
        val fragment = ScheduleFragment()
        // commitNow attaches the fragment and creates its view at once, so requireView() works as
        // soon as this returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Idling the main looper runs the work the fragment posted, such as creating the pager's
        // pages, before any test looks at them.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to fragment
    }

    /** The page the fragment's pager shows, once its view is made. */
    private fun Fragment.page(): Fragment? = view?.findViewById<ViewPager>(R.id.viewPager)
        ?.let { pager -> (pager.adapter as? FragmentAdapter)?.fragments?.getOrNull(pager.currentItem) }?.takeIf { it.view != null }

    /**
     * The RecyclerView's adapter is a MatchListAdapter that wraps the adapter holding the rows;
     * the cast throws if another adapter is set.
     */
    private fun rows(list: Fragment): MatchListAdapter.Adapter =
        (list.requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter as MatchListAdapter).adapter

    /** The first competition tab of the "upcoming" page, once it shows its matches. */
    private fun upcoming(schedule: ScheduleFragment): MatchListFragment {
        // This is kept outside the lambda so that the caller gets the last list the await saw, the
        // one whose rows were found.
        var list: MatchListFragment? = null
        // The pages and their data arrive later, so the condition is checked again and again until
        // it holds or StandIn.await gives up.
        assertTrue(StandIn.await {
            list = (schedule.page() as? MatchFragment)?.page() as? MatchListFragment
            // A missing page, null data and an empty list all count as not ready, so the caller
            // always gets a list that has at least one row.
            list?.let { rows(it).data?.isNotEmpty() } == true
        })
        // If the await timed out, assertTrue has already failed, so list is set when this line
        // runs.
        return list!!
    }

    /** The first row's view, bound and laid out. */
    private fun firstRow(list: Fragment): android.view.View {
        // Nothing lays out the list on its own here, so the next two calls measure and place it by
        // hand to make it bind its visible rows.
        val rv = list.requireView().findViewById<RecyclerView>(R.id.swipe_target)
        // A MeasureSpec of 0 is UNSPECIFIED with size 0 in both directions; the fixed layout that
        // follows gives the actual bounds.
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 4000)
        // This takes the first child that has a star, which skips any child without one; first()
        // throws if no bound child has a star.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<ImageView>(R.id.ivCollect) != null }
    }

    /** The ids of the matches the stand-in keeps as followed by [user]. */
    private fun followed(user: String): List<String> {
        // The request is built from the user's uid and asks for at most 100 entries, so at most
        // 100 follows are checked.
        val body = URL("${StandIn.HOST}/app/encryptionMatchNew6?nav_type=4&check_type=1&check_id=$user&limit=100")
            .openStream().bufferedReader().readText()
        val list = JSONObject(body).getJSONObject("data").getJSONArray("list")
        // The ids are read as strings, to match the id field of the rows that the tests compare
        // against.
        return (0 until list.length()).map { list.getJSONObject(it).getString("id") }
    }

    @Test
    fun tappingAMatchWithALiveRoomOpensThatRoom() {
        val (activity, schedule) = schedule()
        val list = upcoming(schedule)
        val rv = list.requireView().findViewById<RecyclerView>(R.id.swipe_target)
        rv.measure(0, 0)
        // The list is laid out taller here than in firstRow, so more rows get bound and a row
        // further down can be found by its home team.
        rv.layout(0, 0, 1080, 8000)
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvHome)?.text?.toString() == "Stonegate United" }.performClick()
        // match 5004 is shown in room 9001
        assertTrue(StandIn.await { shadowOf(activity).peekNextStartedActivity() != null })
        val room = shadowOf(activity).nextStartedActivity
        assertEquals(RoomActivity::class.java.name, room.component!!.className)
        assertEquals("9001", room.getStringExtra("roomId"))
        assertEquals("5004", room.getStringExtra("matchId"))
    }

    @Test
    fun categoryTabsVisitedInTurnAndBackShowTheirLists() {
        val (_, schedule) = schedule()
        upcoming(schedule)
        val tabs = schedule.requireView().findViewById<TabLayout>(R.id.tabLayout)
        // football, basketball, important, and back: a page two tabs away loses its view and gets it back
        for (tab in listOf(3, 4, 1, 2, 3)) {
            tabs.getTabAt(tab)!!.select()
            // Only non-null data is required here: a competition page may have no matches, and the
            // message names the tab index that failed.
            assertTrue("tab $tab", StandIn.await { ((schedule.page() as? MatchFragment)?.page() as? MatchListFragment)?.let { rows(it).data != null } == true })
        }
    }

    @Test
    fun settingsButtonOpensAlertSettingsThatKeepEachSwitch() {
        val (activity, schedule) = schedule()
        // refreshBtn is the schedule's settings button, and tapping it starts
        // MatchSettingActivity.
        schedule.requireView().findViewById<LinearLayout>(R.id.refreshBtn).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MatchSettingActivity::class.java.name, started.component!!.className)

        // The settings screen is built from the intent the schedule started, so it gets exactly
        // the extras the app passed.
        val settings = Robolectric.buildActivity(MatchSettingActivity::class.java, started).setup().get()
        val sound = settings.findViewById<ListItem>(R.id.liSound)
        sound.performClick()
        assertTrue(sound.switchView.isChecked)
        // With a default of false, this assertion passes only if a true value was actually stored
        // under the key.
        assertTrue(Config.getBoolean(MatchSetting.MATCH_SOUND_TIP, false))
        sound.performClick()
        // A second click turns the switch off, and the default of true means only a stored false
        // passes.
        assertFalse(Config.getBoolean(MatchSetting.MATCH_SOUND_TIP, true))

        // the goal row shows and stores the animation switch the same
        settings.findViewById<ListItem>(R.id.liGoal).performClick()
        // Clicking the goal row stores its own flag and also switches the animation row on and
        // stores its flag.
        assertTrue(Config.getBoolean(MatchSetting.MATCH_GAOL_TIP, false))
        assertTrue(settings.findViewById<ListItem>(R.id.liAnimation).switchView.isChecked)
        assertTrue(Config.getBoolean(MatchSetting.MATCH_ANIMATION_TIP, false))

        // a new screen loads what was stored
        val again = Robolectric.buildActivity(MatchSettingActivity::class.java, started).setup().get()
        // A fresh screen shows goal on and sound off, which are the states left by one goal click
        // and two sound clicks.
        assertTrue(again.findViewById<ListItem>(R.id.liGoal).switchView.isChecked)
        assertFalse(again.findViewById<ListItem>(R.id.liSound).switchView.isChecked)
    }

    @Test
    fun upcomingTabListsTheUnfinishedMatchesAndFollowingOneShowsItInTheFollowedTab() {
        val (_, schedule) = schedule()
        // the "upcoming" tab (third) opens first: its competition tabs come from the stand-in, the first lists all
        val list = upcoming(schedule)
        // upcoming() has already made sure that data is non-empty, so the !! and shown[0] cannot
        // fail.
        val shown = rows(list).data!!
        assertTrue(shown.none { it.finished() })
        assertTrue(shown.any { it.homeName == "Stonegate United" && it.awayName == "Westfield Wanderers" })

        // the star of the first row follows its match, on the stand-in too
        val match = shown[0]
        firstRow(list).findViewById<ImageView>(R.id.ivCollect).performClick()
        // The star updates the in-memory follows at once, while the server's copy is checked with
        // an await because its request completes later.
        assertTrue(GlobalViewModel.isFocusMatch(match))
        assertTrue(StandIn.await { followed(User.getUid()!!).contains(match.id) })

        // the "subscribe" tab lists it
        schedule.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        // The tab must list exactly this one match, since reset() left no other follows for the
        // user.
        assertTrue(StandIn.await {
            (schedule.page() as? ScheduleFocusFragment)?.let { rows(it).data?.map { m -> m.id } } == listOf(match.id)
        })
    }

    @Test
    fun adOpensItsPageInTheBrowserAndItsCloseButtonHidesIt() {
        val page = "${StandIn.HOST}/h5/schedule-ad"
        // The config is set before schedule() builds the fragment, so the fragment reads these ad
        // fields when it is created.
        GlobalViewModel.serverConfig.value = ServerConfig().apply {
            is_lb = 0
            match_ad_img = "${StandIn.HOST}/img/ad.png"
            match_ad_url = page
        }
        // This gives the package manager an activity that handles ACTION_VIEW for the ad page, so
        // the app has a browser to start.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(page)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        val (activity, schedule) = schedule()
        val ad = schedule.requireView().findViewById<View>(R.id.matchAd)
        assertEquals(View.VISIBLE, ad.visibility)
        schedule.requireView().findViewById<ImageView>(R.id.imgAd).performClick()
        // The started intent's data is the ad's page URL.
        assertEquals(page, shadowOf(activity).nextStartedActivity.dataString)
        schedule.requireView().findViewById<ImageView>(R.id.play_off_btn).performClick()
        // The close button hides the whole ad container, not only its image.
        assertEquals(View.GONE, ad.visibility)
    }

    @Test
    fun pickingADayInTheCalendarListsThatDaysMatches() {
        val (activity, schedule) = schedule()
        val list = upcoming(schedule)
        (schedule.page() as MatchFragment).requireView().findViewById<View>(R.id.imgCalendar).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CalendarSelectorActivity::class.java.name, intent.component?.className)
        val calendar = Robolectric.buildActivity(CalendarSelectorActivity::class.java, intent).setup().get()
        // If tomorrow is the first of a month, it lies in the next month, so the calendar is moved
        // forward before the day is picked.
        val tomorrow = LocalDate.now().plusDays(1)
        if (tomorrow.dayOfMonth == 1) calendar.findViewById<View>(R.id.buttonNextMonth).performClick()
        StandIn.row(calendar.findViewById<RecyclerView>(R.id.rvCalendar), "${tomorrow.dayOfMonth}").performClick()
        // the title bar's confirm
        fun View.labelled(text: String): View? = if (this is TextView && this.text.toString() == text) this
            else (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).labelled(text) } }
        // The confirm label is looked for through the whole window, because it sits in the title
        // bar and not in the activity's content; !! fails if no such label exists.
        calendar.window.decorView.labelled(calendar.getString(R.string.confirm))!!.performClick()
        assertTrue(calendar.isFinishing)
        // tomorrow's two unfinished matches
        assertTrue(StandIn.await { rows(list).data?.map { it.id }?.toSet() == setOf("5008", "5009") })
    }

    @Test
    fun finishedPagePullsTheDaysBeforeTheOnesShown() {
        val (_, schedule) = schedule()
        // Tab index 5 is the finished page.
        schedule.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(5)!!.select()
        var list: MatchListFragment? = null
        // the finished matches of their latest day: yesterday's two
        assertTrue(StandIn.await {
            list = (schedule.page() as? MatchFragment)?.page() as? MatchListFragment
            // The order is checked as well as the ids, so the page must start with yesterday's
            // matches in this order.
            list?.let { rows(it).data?.map { m -> m.id } } == listOf("5002", "5003")
        })
        // the pull adds the day before on top
        list!!.requireView().findViewById<com.aspsine.swipetoloadlayout.SwipeToLoadLayout>(R.id.swipe).setRefreshing(true)
        // The refresh adds the day before at the top of the list, so 5001 comes before yesterday's
        // two matches.
        assertTrue(StandIn.await { rows(list!!).data?.map { it.id } == listOf("5001", "5002", "5003") })
    }
}
