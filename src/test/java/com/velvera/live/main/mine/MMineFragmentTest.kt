/*
 * Opens the home screen, selects its third tab to reach MMineFragment and taps that tab's rows,
 * checking which screen, browser intent or web page each one starts. mine() builds a new
 * ServerConfig on every call, and its lambda changes single fields, so a test can reopen the tab
 * under another config. tap clicks a row, idles the main looper and returns the next intent the
 * app started. The log-in state comes from loggedOut and loginByCode, and sticky EventBus events
 * are removed before each test.
 */
package com.velvera.live.main.mine

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.im.chat.ChatActivity
import com.solrenor.im.common.NAskDialog
import com.solrenor.im.login.LoginActivity
import com.solrenor.im.mine.AboatActivity
import com.solrenor.im.mine.PrivacySettingActivity
import com.solrenor.im.mine.UserSettingActivity
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.ui.list.ListItem
import com.velvera.base.util.Config
import com.velvera.live.StandIn
import com.velvera.live.StandIn.click
import com.velvera.live.StandIn.open
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.ServerConfig
import com.velvera.live.entity.User
import com.velvera.live.main.HomeActivity
import com.velvera.live.main.mine.security.SettingActivity
import com.velvera.live.main.mine.verify.AnchorActivity
import org.greenrobot.eventbus.EventBus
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
import java.io.File
import java.time.Duration

/** The Mine tab of the home screen and what its rows open. */
@RunWith(RobolectricTestRunner::class)
class MMineFragmentTest {
    /**
     * A getter, so each read fetches the current test's application instead of keeping one from
     * construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        loggedOut()
        // Removes sticky events so that one posted during an earlier test is not delivered to this
        // test's screens.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /** The home screen on its Mine tab, with the server's tab set that ends in it. */
    private fun mine(config: ServerConfig.() -> Unit = {}): View {
        // apply(config) runs after the defaults, so a test's lambda can override them. service_uid
        // 10000 is the id the chat-key test expects.
        GlobalViewModel.serverConfig.value = ServerConfig().apply { is_lb = 0; hide_live = 0; service_uid = 10000 }.apply(config)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Advances the main looper 200 ms so that work the start posted with a short delay has run
        // before the tabs are used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val pager = home.findViewById<ViewPager>(R.id.viewPager)
        ((pager.parent as ViewGroup).getChildAt(1) as TabLayout).getTabAt(2)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        // Drained so that tap() returns only the intent of its own click.
        while (shadowOf(app).nextStartedActivity != null) Unit  // what the start itself opened
        // first throws if the tab switch created no MMineFragment.
        return home.supportFragmentManager.fragments.first { it is MMineFragment }.requireView()
    }

    private fun View.tap(id: Int): Intent? {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Null when the click started nothing, as with the service row when no user is logged in.
        return shadowOf(app).nextStartedActivity
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The H5 page that [intent] opens in the app's web screen, without its query. */
    private fun page(intent: Intent?): String {
        assertEquals(WebActivity::class.java.name, intent?.component?.className)
        // For example, ".../h5/#/viplevel/?token=x" becomes ".../h5/#/viplevel/"; a url with no
        // "?" is returned whole.
        return intent!!.getStringExtra("url")!!.substringBefore("?")
    }

    @Test
    fun myCardShowsMyNameIdAndLevel() {
        val phone = loginByCode()
        val mine = mine()
        // The name is "User" plus the last four digits of the phone from loginByCode; a phone
        // ending 5678 gives "User5678".
        assertEquals("User" + phone.takeLast(4), mine.text(R.id.nickName))
        assertEquals(app.getString(R.string.setID) + ": " + UserData.getUser()!!.fid, mine.text(R.id.fidText))
        assertEquals(app.getString(R.string.levelNormal), mine.findViewById<ListItem>(R.id.myLevel).endTitle)
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.setting).visibility)
    }

    @Test
    fun myInfoOpensTheUserPageOnceLoggedInAndTheLogInBefore() {
        val out = mine()
        assertEquals(app.getString(R.string.clickLogin), out.text(R.id.nickName))
        // Logged out, the setting icon is GONE, while after log-in myCardShowsMyNameIdAndLevel
        // sees it VISIBLE.
        assertEquals(View.GONE, out.findViewById<View>(R.id.setting).visibility)
        assertEquals(LoginActivity::class.java.name, out.tap(R.id.userInfo)?.component?.className)
        assertEquals(LoginActivity::class.java.name, out.tap(R.id.header)?.component?.className)
        loginByCode()
        // mine() is opened again because the first view was built while logged out.
        assertEquals(UserSettingActivity::class.java.name, mine().tap(R.id.userInfo)?.component?.className)
    }

    @Test
    fun aboutShowsTheVersionAndChannel() {
        val about = open(AboatActivity::class.java, mine().tap(R.id.aboat))
        assertEquals("version:1.0.0-54", about.findViewById<TextView>(R.id.version).text.toString())
    }

    @Test
    fun settingsKeepTheExitVideoModeClearTheCacheAndOpenThePrivacyPages() {
        val settings = open(SettingActivity::class.java, mine().tap(R.id.set))
        val exitVideo = settings.findViewById<ListItem>(R.id.exitVideo).switchView
        assertTrue(exitVideo.isChecked)  // never set counts as on
        // Turning it off stores 2 under SHOW_SMALL_VIDEO, and the new SettingActivity on the next
        // line reads it back as unchecked.
        exitVideo.performClick()
        assertEquals(2, Config.getInt("SHOW_SMALL_VIDEO", 0))
        assertFalse(open(SettingActivity::class.java).findViewById<ListItem>(R.id.exitVideo).switchView.isChecked)

        settings.findViewById<ListItem>(R.id.openTs).switchView.performClick()
        // The openTs switch starts the system's app notification settings; only the action is
        // checked.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).nextStartedActivity.action)

        // 4096 bytes in the cache dir give clearButton something to delete.
        File(settings.cacheDir, "page.cache").writeBytes(ByteArray(4096))
        settings.click(R.id.clearButton)
        // last() takes the newest NAskDialog, the one clearButton opened; tvPositive confirms it.
        settings.supportFragmentManager.fragments.filterIsInstance<NAskDialog>().last().requireView().findViewById<View>(R.id.tvPositive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // No files at all may remain, not only the file written above.
        assertEquals(0, settings.cacheDir.listFiles()!!.size)
        assertEquals(settings.getString(R.string.clearSucc), StandIn.toast())

        settings.click(R.id.privacy)
        val privacy = open(PrivacySettingActivity::class.java, shadowOf(app).nextStartedActivity)
        privacy.click(R.id.openTs)
        val page = shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component?.className)
        // Compared whole, including its channel query, unlike the page() checks that drop the
        // query.
        assertEquals("${StandIn.HOST}/h5/privacyPolicy?channel=54", page.getStringExtra("url"))
    }

    @Test
    fun walletAndSignCardOpenThePointsWalletOnlyWhenLoggedIn() {
        assertEquals(LoginActivity::class.java.name, mine().tap(R.id.wallet)?.component?.className)
        loginByCode()
        val mine = mine()
        assertEquals("${StandIn.HOST}/h5/#/integralwallet/", page(mine.tap(R.id.wallet)))
        assertEquals("${StandIn.HOST}/h5/#/integralwallet/", page(mine.tap(R.id.cvSign)))
        // The same tab, reopened with shop_open_status 2, hides the wallet row.
        assertEquals(View.GONE, mine { shop_open_status = 2 }.findViewById<View>(R.id.wallet).visibility)
    }

    @Test
    fun myLevelOpensTheVipPage() {
        loginByCode()
        val url = mine().tap(R.id.myLevel)!!.getStringExtra("url")!!
        assertEquals("${StandIn.HOST}/h5/#/viplevel/", url.substringBefore("?"))
        // The query carries the token of the logged-in user.
        assertTrue(url.contains("token=" + User.getToken()))
    }

    @Test
    fun watchHistoryOpensTheHistoryPage() {
        loginByCode()
        assertEquals("${StandIn.HOST}/h5/#/history/", page(mine().tap(R.id.watchHistory)))
    }

    @Test
    fun inviteOpensTheRewardPageInTheBrowser() {
        val intent = mine().tap(R.id.invite)!!
        // ACTION_VIEW means the page goes to an outside browser, not to WebActivity.
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("${StandIn.HOST}/h5/#/inviteaward/", intent.dataString!!.substringBefore("?"))
    }

    @Test
    fun activityCenterIsLoggedAndOpened() {
        // log_api_url points at StandIn.HOST, so the log that the click sends reaches StandIn.
        assertEquals("${StandIn.HOST}/h5/#/activity/", page(mine { log_api_url = StandIn.HOST }.tap(R.id.actCenter)))
        // length() > 0 keeps getJSONObject from being asked for index -1; only the last action
        // recorded must carry action_id 24.
        assertTrue(StandIn.await { StandIn.state().getJSONArray("actions").let { it.length() > 0 && it.getJSONObject(it.length() - 1).getString("action_id") == "24" } })
    }

    @Test
    fun verifyBannerOpensTheAdOnceTheConfigIsThereElseTheLogIn() {
        val ad = "${StandIn.HOST}/h5/anchor-ad"
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        // Registers an activity for ACTION_VIEW on the ad url, so the device has a browser that
        // can open it.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(ad)), browser)
        val mine = mine { match_ad_url = ad }
        assertEquals(ad, mine.tap(R.id.verifyAnchor)?.dataString)
        // With no config at all, the same row now starts LoginActivity.
        GlobalViewModel.serverConfig.value = null
        assertEquals(LoginActivity::class.java.name, mine.tap(R.id.verifyAnchor)?.component?.className)
    }

    @Test
    fun onlineServiceAndTheAnchorContactOpenTheServiceChat() {
        assertNull(mine().tap(R.id.service))  // no user: no chat key
        loginByCode()
        val mine = mine()
        // 10000L matches the service_uid set in mine(); uid!! fails if loginByCode left no uid.
        val key = FUIKit.createChatKey(10000L, UserData.getUser()!!.uid!!)
        val service = mine.tap(R.id.service)!!
        assertEquals(ChatActivity::class.java.name, service.component?.className)
        assertEquals(key, service.getLongExtra("chatKey", 0))

        val anchor = open(AnchorActivity::class.java, mine.tap(R.id.beAnchor))
        // Fully qualified, because R in this file is com.solrenor.R.
        anchor.click(com.velvera.live.R.id.tvContact)
        // The anchor screen's contact opens the same service chat, with the same key as the
        // service row.
        assertEquals(key, shadowOf(app).nextStartedActivity.getLongExtra("chatKey", 0))
    }
}
