/*
 * Tests MainActivity under Robolectric: the consent dialog that its start button opens, what
 * agreeing or refusing does, the two links in the consent text, and the splash image's link.
 * consent() builds the activity, taps startMain and returns the single PermissionDialog that the
 * first three tests then answer. StandIn and GlobalViewModel.serverConfig are shared by every test
 * in the process, so both are reset before each one.
 */
package com.elrinex.livetv

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.tabs.TabLayout
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.utils.Config
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.main.HomeActivity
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

/** The splash, the first-run consent and the way to the home screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun reset() {
        StandIn.reset()
        // Cleared so that a wait for a loaded config waits for this test's load. Otherwise a
        // config left by an earlier test would satisfy it at once.
        GlobalViewModel.serverConfig.value = null
    }

    private fun consent(): Pair<MainActivity, DialogFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val start = activity.findViewById<View>(R.id.startMain)
        assertTrue(start.isShown)
        start.performClick()
        // Runs the pending fragment transaction that shows the dialog. Without it the fragment
        // list would not yet hold the PermissionDialog, and single() would throw.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<PermissionDialog>().single()
        return activity to dialog
    }

    @Test
    fun agreeingCountsDownToTheHomeScreenWithTheConfiguredTabs() {
        val (activity, dialog) = consent()
        dialog.requireView().findViewById<View>(R.id.tvPositive).performClick()
        // Agreeing stores ALLOW_PERMISSION as true in Config. The refusal test checks that it
        // stays false.
        assertTrue(Config.getBoolean("ALLOW_PERMISSION", false))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // One second after agreeing, the skip label reads 4s. Five more seconds bring the count to
        // its end, and MainActivity starts HomeActivity and finishes.
        assertEquals("4s", activity.findViewById<TextView>(R.id.tvSkip).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component?.className)
        assertTrue(activity.isFinishing)

        // the stand-in's config: chat_home_status 1, all_chat 1 -> the five tabs
        val screen = Robolectric.buildActivity(HomeActivity::class.java, next).setup()
        val tabs = screen.get().findViewById<TabLayout>(R.id.tabLayout)
        // The tab count is 0 until the tabs are built, so the test waits for them before counting.
        assertTrue(StandIn.await { tabs.tabCount > 0 })
        assertEquals(5, tabs.tabCount)
        assertEquals(0, tabs.selectedTabPosition)
        screen.pause().stop().destroy()  // a home screen left open would hear the next tests' events
    }

    @Test
    fun refusingClosesTheApp() {
        val (activity, dialog) = consent()
        dialog.requireView().findViewById<View>(R.id.tvNegative).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(Config.getBoolean("ALLOW_PERMISSION", false))
    }

    @Test
    fun theConsentsLinksOpenTheAgreementAndThePrivacyPolicy() {
        val (activity, dialog) = consent()
        val text = dialog.requireView().findViewById<TextView>(R.id.tvContent)
        val links = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        // The test expects exactly two clickable spans, in order: the first opens the agreement
        // and the second the privacy policy. Each opens WebActivity with a url of HOST plus that
        // path, followed by the channel value.
        assertEquals(2, links.size)
        listOf("/h5/serviceAgreement?channel=", "/h5/privacyPolicy?channel=").forEachIndexed { i, path ->
            links[i].onClick(text)
            val web = shadowOf(activity).nextStartedActivity
            assertEquals(WebActivity::class.java.name, web.component?.className)
            assertTrue(web.getStringExtra("url")!!.startsWith(StandIn.HOST + path))
        }
    }

    @Test
    fun tappingTheSplashOpensItsLinkInTheBrowser() {
        val url = "http://live.example/ad"
        StandIn.set("serverConfig", "start_up_url" to url)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Gives Robolectric's package manager an activity for the VIEW intent of url, so the
        // intent started by the tap has something to resolve to.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        // The splash link comes from the loaded config, so the tap waits until the config has been
        // set.
        assertTrue(StandIn.await { GlobalViewModel.serverConfig.value != null })
        activity.findViewById<View>(R.id.ivSplash).performClick()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(url, browser.dataString)
    }
}
