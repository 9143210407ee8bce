/*
 * Tests how the home screen reacts to server config, pushes, events and maintenance. Each test
 * uses a HomeActivity built by home(), which publishes a ServerConfig with is_lb 0 plus the test's
 * own fields, then idles the main looper for 200 ms. Started activities are read off Robolectric's
 * shadow queue. Several checks drain that queue until a matching intent turns up, because the
 * screen may start others first. The @Before step clears GlobalViewModel's config and maintenance
 * values and EventBus sticky events, so one test's state is not seen by the next.
 */
package com.velvera.live.main

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.solrenor.im.conversion.MessageFragment
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.FUIKit
import com.solrenor.lib.event.IMLoginEvent
import com.solrenor.lib.http.api.been.UserInfo
import com.solrenor.lib.utils.Config
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.DomainDialog
import com.velvera.live.common.UpdateDialog
import com.velvera.live.common.WelfareDialog
import com.velvera.live.entity.ServerConfig
import com.velvera.live.main.friends.LiveFriendsFragment
import com.velvera.live.main.home.HomeFragment
import com.velvera.live.main.mine.MMineFragment
import com.velvera.live.main.schedule.ScheduleFragment
import com.velvera.live.room.RoomActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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

/** The home screen's jobs, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @Before
    fun reset() {
        StandIn.reset()
        GlobalViewModel.serverConfig.value = null
        GlobalViewModel.isMaintain.value = null
        GlobalViewModel.isNotMaintain.value = null
        EventBus.getDefault().removeAllStickyEvents()
    }

    private fun home(config: ServerConfig.() -> Unit = {}, intent: Intent? = null): HomeActivity {
        // The config lambda runs after is_lb = 0, so a test can override is_lb, as the welfare
        // test does with 1.
        GlobalViewModel.serverConfig.value = ServerConfig().apply { is_lb = 0 }.apply(config)
        val controller = if (intent != null) Robolectric.buildActivity(HomeActivity::class.java, intent)
        else Robolectric.buildActivity(HomeActivity::class.java)
        // The 200 ms idle lets delayed start-up work that reads the config run before the test
        // looks at dialogs or intents.
        return controller.setup().get().also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }
    }

    /**
     * Gives the first fragment of type T in the activity's manager, or null. This is how the tests
     * see whether a dialog is shown.
     */
    private inline fun <reified T : Fragment> HomeActivity.dialog() =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    @Test
    fun secondBackWithinOneAndAHalfSecondsExits() {
        val home = home()
        home.onBackPressed()
        assertFalse(home.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        home.onBackPressed()
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun playTimeOverTheLimitMovesToTheNewChannelOrForcesTheUpdate() {
        // live_jump_time 0 puts any play time over the limit, so the channel must switch to 77
        // straight away.
        home({ live_jump_new_channel = "77"; live_jump_time = 0 })
        assertEquals("77", "${FUIKit.getChannel()}")

        // A jump URL with a different package name must bring a forced update instead, shown by
        // the dialog's isForceUpdate argument.
        val home = home({ live_jump_url = "${StandIn.HOST}/download/velvera-live.apk"; live_jump_bao = "com.other.app" })
        val update = home.dialog<UpdateDialog>()
        assertNotNull(update)
        assertTrue(update!!.requireArguments().getBoolean("isForceUpdate"))
    }

    @Test
    fun welfareShowsOncePerDayAndDomainsWhenConfigured() {
        val config: ServerConfig.() -> Unit = {
            is_lb = 1; home_red_img = "${StandIn.HOST}/img/welfare.png"; home_red_url = "12"; foreverUrl = arrayListOf("live.example")
        }
        Config.putLong("SHOW_WELFARE_DIALOG", 0)  // not shown today: an earlier class's home screen may have shown it
        val first = home(config)
        assertNotNull(first.dialog<WelfareDialog>())
        assertNotNull(first.dialog<DomainDialog>())
        // Showing the welfare dialog stores a positive SHOW_WELFARE_DIALOG value. That value keeps
        // the third home screen below from showing it again.
        assertTrue(Config.getLong("SHOW_WELFARE_DIALOG", 0) > 0)

        // a domain opens in the browser, over https when it has no scheme
        shadowOf(first.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://live.example")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        StandIn.row(first.dialog<DomainDialog>()!!.requireView().findViewById(R.id.recyclerView), "live.example").performClick()
        assertEquals("https://live.example", started(first) { it.action == Intent.ACTION_VIEW }.dataString)
        // joining opens the activity page with the configured id
        first.dialog<WelfareDialog>()!!.requireView().findViewById<View>(R.id.buttonWelfare).performClick()
        val page = started(first) { it.component?.className == WebActivity::class.java.name }
        // The url must contain activityDetail and end with &id=12, the id taken from home_red_url.
        assertTrue(page.getStringExtra("url")!!.contains("activityDetail") && page.getStringExtra("url")!!.endsWith("&id=12"))
        assertNull(home(config).dialog<WelfareDialog>())
    }

    /**
     * Drains the shadow queue until an intent matches; first() throws NoSuchElementException if
     * none does, which fails the test.
     */
    private fun started(home: HomeActivity, which: (Intent) -> Boolean): Intent =
        generateSequence { shadowOf(home).nextStartedActivity }.first(which)

    @Test
    fun noticeThreeOpensTheAnnouncement() {
        // notice_open 3 must make the home screen open MainenAnnActivity with the notice text as
        // its noticeconfig extra.
        StandIn.set("notice", "notice_open" to 3, "notice_content" to "Back at noon")
        val home = home()
        assertTrue(StandIn.await { shadowOf(home).peekNextStartedActivity() != null })
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(MainenAnnActivity::class.java.name, intent.component?.className)
        assertEquals("Back at noon", intent.getStringExtra("noticeconfig"))
    }

    @Test
    fun newerReleaseOffersTheUpdate() {
        StandIn.set("release", "version" to "9.0.0")
        val home = home()
        assertTrue(StandIn.await { home.dialog<UpdateDialog>() != null })
        // updating downloads the stand-in's APK and hands it to the installer
        home.dialog<UpdateDialog>()!!.requireView().findViewById<View>(R.id.tvPositive).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The installer intent is recognised by the APK MIME type, with a longer wait of 20 to
        // allow for the download.
        assertTrue(StandIn.await(20) { generateSequence { app.nextStartedActivity }.any { it.type == "application/vnd.android.package-archive" } })
    }

    @Test
    fun pushExtraOpensTheRoomOrTheMatch() {
        val room = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
            .putExtra("PUSH_EXTRA", """{"message_type":2,"room_id":"5"}""")
        // the room among what the home screen started (its permission request may come first)
        fun HomeActivity.room() = generateSequence { shadowOf(this).nextStartedActivity }
            .first { it.component?.className == RoomActivity::class.java.name }
        // message_type 2 carries room_id, which must reach RoomActivity as roomId. Below,
        // message_type 1 carries match_id 9 and match_type 2, which must become matchId and
        // matchType.
        var started = home(intent = room).room()
        assertEquals("5", started.getStringExtra("roomId"))

        // Intent(room) copies the first intent, and the new PUSH_EXTRA replaces the old one.
        val match = Intent(room).putExtra("PUSH_EXTRA", """{"message_type":1,"data":{"match_id":"9","match_type":2}}""")
        started = home(intent = match).room()
        assertEquals("9", started.getStringExtra("matchId"))
        assertEquals(2, started.getIntExtra("matchType", 0))
    }

    @Test
    fun touristLogInStartsTheHeartbeat() {
        home()
        // The event carries uid 7 and the value 1. The heartbeat is then looked up under the key
        // "1:7".
        EventBus.getDefault().post(IMLoginEvent(UserInfo().apply { uid = 7 }, 1, false))
        assertTrue(StandIn.await { StandIn.state().getJSONObject("heartbeats").has("1:7") })
    }

    @Test
    fun tabSetFollowsChatHomeStatusAndAllChat() {
        // Each case is (hide_live, all_chat, expected pages) paired with the tab selected first.
        // hide_live 0 gives the three chat pages, opening on index 1. hide_live 1 with all_chat 2
        // gives three pages from Home. hide_live 1 with all_chat 1 gives all five, also from Home.
        val cases = listOf(
            Triple(0, 1, listOf(LiveFriendsFragment::class, MessageFragment::class, MMineFragment::class)) to 1,
            Triple(1, 2, listOf(HomeFragment::class, ScheduleFragment::class, MMineFragment::class)) to 0,
            Triple(1, 1, listOf(HomeFragment::class, ScheduleFragment::class, LiveFriendsFragment::class,
                MessageFragment::class, MMineFragment::class)) to 0,
        )
        for ((case, selected) in cases) {
            val home = home({ hide_live = case.first; all_chat = case.second })
            val pager = home.findViewById<ViewPager>(R.id.viewPager)
            // the bar under the pages (the pages have tab bars of the same id)
            val tabs = (pager.parent as android.view.ViewGroup).getChildAt(1) as TabLayout
            assertEquals(case.third.size, tabs.tabCount)
            assertEquals(selected, tabs.selectedTabPosition)
            for (i in case.third.indices) {
                tabs.getTabAt(i)!!.select()
                // The looper is idled so posted work runs before the pager's current item is read.
                shadowOf(Looper.getMainLooper()).idle()
                assertEquals(i, pager.currentItem)
                val page = home.supportFragmentManager.fragments.first { case.third[i].isInstance(it) }
                // Each expected page is found by its class among the manager's fragments and must
                // already have a view.
                assertNotNull(page.view)
            }
        }
    }

    @Test
    fun maintenanceHoldsTheAppUntilTheCheckClears() {
        // is_maintain in the config: the home screen gives way at once
        GlobalViewModel.serverConfig.value = ServerConfig().apply { is_lb = 0; isMaintain = 1 }
        // isMaintain 1 in the config alone must start MaintainActivity and finish the home screen.
        val heldScreen = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val held = heldScreen.get()
        assertEquals(MaintainActivity::class.java.name, shadowOf(held).nextStartedActivity.component?.className)
        assertTrue(held.isFinishing)
        heldScreen.destroy()   // what follows finish()

        // the maintenance check of onResume: withdrawal 1 -> MaintainActivity(withdrawal = 1)
        StandIn.set("maintain", "withdrawal" to 1)
        val home = home()
        // (the stand-in's config, which counts the withdrawal as maintenance, may have started the plain one first)
        var intent: Intent? = null
        // Only a MaintainActivity intent with withdrawal 1 is kept, since a plain one without the
        // extra may come first.
        assertTrue(StandIn.await {
            intent = generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull {
                it.component?.className == MaintainActivity::class.java.name && it.getIntExtra("withdrawal", 0) == 1
            }
            intent != null
        })
        // The found intent is built into a real MaintainActivity so that its own check can run.
        val maintain = Robolectric.buildActivity(MaintainActivity::class.java, intent).setup().get()
        // Clearing withdrawal and then running GlobalViewModel.maintain() must send the
        // maintenance screen back to HomeActivity.
        StandIn.set("maintain", "withdrawal" to 0)
        GlobalViewModel.maintain()   // what its 30-s poll runs
        // (the home screen may have asked for the maintenance screen more than once)
        assertTrue(StandIn.await {
            // any() over the drained queue allows several intents to have been started before
            // HomeActivity.
            generateSequence { shadowOf(maintain).nextStartedActivity }.any { it.component?.className == HomeActivity::class.java.name }
        })
    }
}
