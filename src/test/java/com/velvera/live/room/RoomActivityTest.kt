/*
 * Opens RoomActivity the way the app does, by calling RoomActivity.start and building the activity
 * from the intent it queued. The tests cover live rooms, replays, matches, offline rooms, player
 * controls, the phone layout, sharing, gifts, red packets, following, messaging and the float
 * window, all against StandIn. reset restores StandIn, utilcode's application, the danmu switch,
 * the unread count and serverConfig before each test. open records each controller in rooms so
 * that closeRooms can destroy it afterwards. Tests that need messaging run inside withMessaging,
 * server answers are waited for with StandIn.await, and timers are driven by advancing the shadow
 * main looper.
 */
package com.velvera.live.room

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.solrenor.im.IMApp
import com.solrenor.im.MessagingJobsTest
import com.solrenor.im.chat.ChatActivity
import com.solrenor.lib.fim.ChatManagerKit
import com.solrenor.im.common.NAskDialog
import com.solrenor.lib.FUIKit
import com.solrenor.lib.db.DaoManager
import com.solrenor.lib.entity.MessageDao
import com.solrenor.lib.entity.Message
import com.blankj.utilcode.util.Utils
import com.velvera.base.util.Config
import com.velvera.live.R
import com.velvera.base.activity.FragmentContainerActivity
import com.velvera.live.common.AskDialog
import com.velvera.live.common.ShareRoomDialog
import com.velvera.live.match.living.LivingFragment
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.ServerConfig
import com.velvera.live.remoteplay.RemoteHelpActivity
import com.velvera.live.remoteplay.RemotePlayDialog
import com.velvera.live.room.anchor.AnchorFragment
import com.velvera.live.room.chat.ChatFragment
import com.velvera.live.room.pm.PMFragment
import com.velvera.live.room.redpack.RedPackDialog
import com.velvera.live.room.reward.RewardDialog
import com.velvera.live.widget.FloatVideoView
import com.velvera.live.widget.DanmuLayout
import com.velvera.live.widget.RouterLayout
import com.velvera.player.VideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A room, a match and a replay opened as the app opens them, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class RoomActivityTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        StandIn.reset()
        // each test has a new application: utilcode's Utils (which the share sheet starts through) takes it, as its provider does when a device starts the app
        Utils.init(app as Application)
        // the app-wide danmu switch and unread count live as long as the process: each test starts with danmu on and nothing unread
        IMApp.setDanmuEnable(true)
        IMApp.unreadCount.value = 0
        // Several tests later edit this object through value!!.apply, which relies on it being set
        // here. host_id_copy is the text the copy test expects on the clipboard.
        GlobalViewModel.serverConfig.value = ServerConfig().apply {
            isHasChat = 1; isHasPrivate = 1; is_lb = 2; host_id_copy = "anchor-7001"
        }
    }

    /**
     * JUnit builds a new instance for each test method, so this list holds only the controllers
     * the current test opened.
     */
    private val rooms = mutableListOf<ActivityController<RoomActivity>>()

    /**
     * A room left open lays itself out again when an answer comes after its test: the next test's start
     * (no application yet) then ran that layout and failed.
     */
    @After
    fun closeRooms() {
        // Each controller runs pause, stop and destroy in lifecycle order. A test that opened no
        // room leaves the list empty, and nothing runs.
        rooms.forEach { it.pause().stop().destroy() }
    }

    /** Opens the screen that RoomActivity.start asked for, with the intent it built. */
    private fun open(start: () -> Unit): RoomActivity {
        start()
        // nextStartedActivity removes and returns the oldest queued intent. start must therefore
        // be the first thing in a test to queue an activity, or the earlier intent would be opened
        // instead.
        val intent = shadowOf(app as Application).nextStartedActivity
        // The controller is kept before setup runs. setup drives the activity through create,
        // start, resume and visible, so the returned room is already laid out.
        return Robolectric.buildActivity(RoomActivity::class.java, intent).also { rooms.add(it) }.setup().get()
    }

    private fun RoomActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Lists the tab titles in order, read from each tab's custom view. The !! calls make a missing
     * tab or custom view fail the test instead of being skipped.
     */
    private fun RoomActivity.tabs() = findViewById<TabLayout>(R.id.tabLayout).let { tabs ->
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tvName).text.toString() }
    }

    /**
     * Maps each adapter position to the class of the fragment that getItem returns, so order
     * matters: the live-room test expects ChatFragment first.
     */
    private fun RoomActivity.pages() = (findViewById<ViewPager>(R.id.viewPager).adapter as RoomActivity.Adapter)
        .let { a -> (0 until a.count).map { a.getItem(it)::class } }

    @Test
    fun liveRoomPlaysItsLineAndShowsAnchorAndMatchTabs() {
        val room = open { RoomActivity.start(app, "9001") }
        // open does not wait for data here, so tvAnchorName getting text is awaited as the sign
        // that the room's answer arrived.
        assertTrue(StandIn.await { room.text(R.id.tvAnchorName).isNotEmpty() })
        assertEquals("Captain Mira", room.text(R.id.tvAnchorName))
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.lvAnchor).visibility)
        assertEquals(listOf(room.getString(R.string.tabChat), room.getString(R.string.tabMatch)), room.tabs())
        val pages = room.pages()
        assertEquals(ChatFragment::class, pages.first())
        assertTrue(pages.containsAll(listOf(AnchorFragment::class, PMFragment::class)))
        // StandIn.state() returns its JSON state. Room id 9001 appearing in records.roomEntries
        // means the room reported its entry.
        assertTrue(StandIn.await { "9001" in StandIn.state().getJSONObject("records").optJSONArray("roomEntries").toString() })
    }

    @Test
    fun replayPlaysAsMovie() {
        // Named arguments select a replay: liveType 4 and type 1, with the room's id passed as
        // liveId instead of the plain roomId form used elsewhere.
        val room = open { RoomActivity.start(app, liveType = 4, liveId = "9001", type = 1) }
        val player = room.findViewById<VideoPlayer>(R.id.videoPlayer)
        assertTrue(StandIn.await { player.isMovie })
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.tvMatch).visibility)
        assertTrue(room.tabs().contains(room.getString(R.string.tabLive)))
    }

    @Test
    fun copyTakesTheServerTextWhenTheRoomHasNone() {
        val room = open { RoomActivity.start(app, "9001") }
        // The await result is not asserted here. It only holds back the click until the room's
        // data has loaded.
        StandIn.await { room.text(R.id.tvAnchorName).isNotEmpty() }
        room.findViewById<View>(R.id.imgCopy).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // With the room giving no text of its own, the clipboard holds host_id_copy from reset.
        assertEquals("anchor-7001", clip.getItemAt(0).text.toString())
    }

    @Test
    fun anotherLineIsPlayedWhenPicked() {
        val room = open { RoomActivity.start(app, "9001") }
        StandIn.await { room.text(R.id.tvAnchorName).isNotEmpty() }
        // Before any pick, the player's URL is room 9001's hd line.
        assertEquals("http://127.0.0.1:18080/stream/9001/hd.m3u8", GSYVideoManager.instance().playUrl)
        room.findViewById<VideoPlayer>(R.id.videoPlayer).ivP.performClick()
        val router = room.findViewById<RouterLayout>(R.id.routerLayout)
        assertEquals(View.VISIBLE, router.visibility)
        // Advances 100 ms so the router's RecyclerView lays out its rows. getChildAt(1) is then
        // the second line, the sd one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        router.findViewById<RecyclerView>(R.id.rvRouter).getChildAt(1).performClick()
        assertEquals("http://127.0.0.1:18080/stream/9001/sd.m3u8", GSYVideoManager.instance().playUrl)
        // Picking a line both switches playUrl and hides the router again.
        assertEquals(View.GONE, router.visibility)
    }

    @Test
    fun backAsksAboutTheSmallWindowOnceAndNoCloses() {
        // SHOW_SMALL_VIDEO persists in Config, so it is put back to 0 before the room opens.
        // Traced: 0 leads to the question being asked, and after No the value reads 2 and the
        // activity is finishing.
        Config.putInt("SHOW_SMALL_VIDEO", 0)
        val room = open { RoomActivity.start(app, "9001") }
        room.onBackPressed()
        // Idling runs the pending fragment transaction, so NAskDialog is among the fragments.
        shadowOf(Looper.getMainLooper()).idle()
        val ask = room.supportFragmentManager.fragments.filterIsInstance<NAskDialog>().single()
        ask.requireView().findViewById<View>(R.id.tvNegative).performClick()
        assertEquals(2, Config.getInt("SHOW_SMALL_VIDEO", 0))
        assertTrue(room.isFinishing)
    }

    @Test
    fun welcomeRedPackComesAfterItsDelayUntilClosed() {
        // SHOW_CHAT_HB starts false and must read true once the packet is closed.
        Config.putBoolean("SHOW_CHAT_HB", false)
        GlobalViewModel.serverConfig.value!!.apply { is_lb = 1; chat_hb_time = "4"; chat_hb_price = "8.8" }
        val room = open { RoomActivity.start(app, "9001") }
        StandIn.await { room.text(R.id.tvAnchorName).isNotEmpty() }
        // Traced with chat_hb_time 4: after 3 s no RedPackDialog exists. After 2 s more, 5 s in
        // all, exactly one does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(room.supportFragmentManager.fragments.none { it is RedPackDialog })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val pack = room.supportFragmentManager.fragments.filterIsInstance<RedPackDialog>().single()
        // tvContent shows chat_hb_price exactly as given, 8.8.
        assertEquals("8.8", pack.requireView().findViewById<TextView>(R.id.tvContent).text.toString())
        pack.requireView().findViewById<View>(R.id.icClose).performClick()
        assertTrue(Config.getBoolean("SHOW_CHAT_HB", false))
    }

    @Test
    fun welcomeRedPackSentOpensTheAnchorChatWithTheAnchorsWelcome() = withMessaging {
        Config.putBoolean("SHOW_CHAT_HB", false)
        GlobalViewModel.serverConfig.value!!.apply { is_lb = 1; chat_hb_time = "4"; red_envelope_weclome = "Welcome, here is a packet" }
        val room = open { RoomActivity.start(app, "9001") }
        StandIn.await { room.text(R.id.tvAnchorName).isNotEmpty() }
        // Five seconds clears the 4 s delay, so the RedPackDialog is there to submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        room.supportFragmentManager.fragments.filterIsInstance<RedPackDialog>().single().requireView().findViewById<View>(R.id.img_submit).performClick()
        // the chat with the anchor's messaging account (free_id 10003) opens once the stand-in took the packet
        var chat: Intent? = null
        // Each poll drains queued started activities until one targets ChatActivity and keeps it
        // in chat, discarding intents queued before it. await repeats the drain until one appears.
        assertTrue(StandIn.await { generateSequence { shadowOf(app as Application).nextStartedActivity }.firstOrNull { it.component?.className == ChatActivity::class.java.name }?.also { chat = it } != null })
        val key = FUIKit.createChatKey(10003, 10001)
        // The default of 0 means a missing chatKey extra cannot match the key built from the
        // anchor's account 10003 and the sender 10001.
        assertEquals(key, chat!!.getLongExtra("chatKey", 0))
        val screen = Robolectric.buildActivity(ChatActivity::class.java, chat).setup().get()
        // The welcome text comes from red_envelope_weclome set above, and it must be recorded as
        // sent by uid 10003, the anchor's account.
        assertTrue(StandIn.await { ChatManagerKit.getInstance().messages.any { it.content == "Welcome, here is a packet" && it.uid == 10003 } })
        // This ChatActivity was built outside rooms, so closeRooms would not end it. It is
        // finished here instead.
        screen.finish()
    }

    @Test
    fun danmuSwitchAndFullscreenShowTheBulletInput() {
        IMApp.setDanmuEnable(true)
        val room = open { RoomActivity.start(app, "9001") }
        val player = room.findViewById<VideoPlayer>(R.id.videoPlayer)
        player.danmuSwitch.performClick()
        // One tap on the switch turns the app-wide flag off, disables the DanmuLayout and hides
        // the bullet input while keeping its space (INVISIBLE, not GONE).
        assertFalse(IMApp.danmuEnable())
        assertFalse(room.findViewById<DanmuLayout>(R.id.danmuLayout).isEnabled)
        assertEquals(View.INVISIBLE, player.lvInputDanmu.visibility)
        player.fullscreenButton.performClick()
        // In fullscreen the bullet input shows again even though danmu is switched off.
        assertEquals(View.VISIBLE, player.lvInputDanmu.visibility)
        assertTrue(player.isIfCurrentIsFullscreen)
        // fullscreen offers the lock, which hides the controls until it is tapped again
        val lock = player.findViewById<View>(R.id.lock_screen)
        assertEquals(View.VISIBLE, lock.visibility)
        lock.performClick()
        assertEquals(View.INVISIBLE, player.startButton.visibility)
        lock.performClick()
        assertEquals(View.VISIBLE, player.startButton.visibility)
    }

    /**
     * Builds a view's on-screen rectangle from getLocationOnScreen plus its width and height, so
     * views under different parents can be compared.
     */
    private fun box(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }

    /** On a phone: the chat-join ad lies over the player band, the tabs and the chat list stay under it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun phoneShowsTheChatJoinAdOverThePlayerBand() = withMessaging {
        val room = open { RoomActivity.start(app, "9001") }  // chat room 101, whose ad comes to who joins it
        val ad = room.findViewById<View>(R.id.adLayout)
        assertTrue(StandIn.await { ad.isShown })
        // Advances 100 ms after the ad is shown so the layout settles before the boxes are
        // measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val band = box(room.findViewById(R.id.playerContainer))
        // The ad's box must equal the player's band on all four edges. On this 360x640dp xxhdpi
        // screen, the band starts within 100 px of the top and is 600 to 640 px tall.
        assertTrue("$band", band.top < 100 && band.height() in 600..640 && box(ad) == band)
        val rows = room.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single().requireView().findViewById<View>(R.id.rvMessages)
        for (v in listOf(room.findViewById(R.id.tabLayout), rows)) {
            val b = box(v)
            // 1920 is the screen height, 640dp times 3 at xxhdpi. Each view must be shown, be
            // non-empty and lie wholly between the band's bottom and that edge.
            assertTrue("$b", v.isShown && b.height() > 0 && b.top >= band.bottom && b.bottom <= 1920)
        }
    }

    /** On a phone: the player is a band at the top under its controls, the tabs and the chat fill the rest, the lock leaves only itself. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun phoneShowsThePlayerBandOverTabsAndChatAndTheLockAlone() {
        val room = open { RoomActivity.start(app, "9001") }
        StandIn.await { room.text(R.id.tvAnchorName).isNotEmpty() }
        val chat = room.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single().requireView()
        val rows = chat.findViewById<RecyclerView>(R.id.rvMessages)
        // The looper advances 100 ms inside each poll, so the chat rows get laid out while await
        // waits for the first one.
        assertTrue(StandIn.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); rows.childCount > 0 })
        val band = box(room.findViewById(R.id.playerContainer))
        // 16:9 of the 1080 px width is 608 px; its minHeight (211dp) is 633 px
        assertTrue("$band", band.top < 100 && band.width() == 1080 && band.height() in 600..640)
        val player = room.findViewById<VideoPlayer>(R.id.videoPlayer)
        // Both the fullscreen button and the start button must be shown and lie inside the band.
        for (v in listOf(player.fullscreenButton, player.startButton)) assertTrue("${box(v)}", v.isShown && band.contains(box(v)))
        for (v in listOf(room.findViewById(R.id.tabLayout), rows, chat.findViewById<View>(R.id.etChat))) {
            val b = box(v)
            assertTrue("$b", v.isShown && b.height() > 0 && b.top >= band.bottom && b.bottom <= 1920)
        }
        // the first row shown whole
        assertTrue(rows.getChildAt(0).let { row -> Rect().let { row.getGlobalVisibleRect(it) && it.height() == row.height } })
        player.fullscreenButton.performClick()
        player.findViewById<View>(R.id.lock_screen).performClick()
        // Walks the tree children first, then keeps the view itself if it is shown and is
        // clickable, a SeekBar, an EditText or a TextView with text. After the lock, only
        // lock_screen may remain.
        fun controls(v: View): List<View> = (if (v is ViewGroup) (0 until v.childCount).flatMap { controls(v.getChildAt(it)) } else emptyList()) +
            listOf(v).filter { it.isShown && (it.hasOnClickListeners() || it is SeekBar || it is TextView && (it is EditText || it.text.isNotEmpty())) }
        assertEquals(listOf(R.id.lock_screen), controls(player).map { it.id })
    }

    @Test
    fun castFindsNoDeviceAndOffersHelp() {
        val room = open { RoomActivity.start(app, "9001") }
        room.findViewById<VideoPlayer>(R.id.videoPlayer).remotePlayButton.performClick()
        // Idling lets the RemotePlayDialog be added before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val cast = room.supportFragmentManager.fragments.filterIsInstance<RemotePlayDialog>().single()
        // Twenty-one seconds passes the 20 s search window that ScreenPlayServiceTest checks, so
        // the dialog shows its empty view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        assertEquals(View.VISIBLE, cast.requireView().findViewById<View>(R.id.emptyView).visibility)
        cast.requireView().findViewById<View>(R.id.tvHelp).performClick()
        // The help screen is started from the room activity, so it is read from the room's shadow
        // rather than the application's.
        assertEquals(RemoteHelpActivity::class.java.name, shadowOf(room).nextStartedActivity.component!!.className)
    }

    @Test
    fun offlineRoomShowsOtherLiveRooms() {
        val room = open { RoomActivity.start(app, "9005") }
        // Room 9005 answers as offline: offlineView shows, and the tabs become live, anchor and
        // private.
        assertTrue(StandIn.await { room.findViewById<View>(R.id.offlineView).visibility == View.VISIBLE })
        assertEquals(listOf(room.getString(R.string.tabLive), room.getString(R.string.tabAnchor),
            room.getString(R.string.tabPrivate)), room.tabs())
    }

    @Test
    fun matchShowsTeamsScoreAndStatus() {
        // A match opens by matchId with type 1 and no room id. tvHome getting text is the sign
        // that its data arrived.
        val room = open { RoomActivity.start(app, matchId = "5004", type = 1) }
        assertTrue(StandIn.await { room.text(R.id.tvHome).isNotEmpty() })
        assertEquals("Stonegate United", room.text(R.id.tvHome))
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.tvScore).visibility)
        // The score is checked only for a dash between the two sides, not for its numbers.
        assertTrue(room.text(R.id.tvScore).contains("-"))
    }

    @Test
    fun shareSendsTheRoomLink() {
        val room = open { RoomActivity.start(app, "9001") }
        StandIn.await { room.text(R.id.tvAnchorName).isNotEmpty() }
        room.findViewById<View>(R.id.ivShare).performClick()
        var sent: Intent? = null
        // The share sheet arrives as a chooser intent whose EXTRA_INTENT holds the actual send
        // intent carrying EXTRA_TEXT.
        assertTrue(StandIn.await { shadowOf(app as Application).nextStartedActivity?.also { sent = it } != null })
        val text = sent!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("room_id=9001"))
    }

    @Test
    fun chatRoomMessageShowsInTheChatAndAsBullet() {
        val room = open { RoomActivity.start(app, "9001") }
        StandIn.await { room.text(R.id.tvAnchorName).isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val chat = room.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
        // Only chatkey 101, room 9001's chat room, belongs to this room. The 102 message must show
        // neither in the list nor as a bullet.
        EventBus.getDefault().post(Message().apply { chatkey = 101; chatmsgno = 1; msgtype = 1; content = "What a goal"; setIsSelf(false) })
        EventBus.getDefault().post(Message().apply { chatkey = 102; chatmsgno = 2; msgtype = 1; content = "Other room"; setIsSelf(false) })
        // the bullet runs across the player until its animation ends (at once under Robolectric's idle)
        val bullets = room.findViewById<DanmuLayout>(R.id.danmuLayout).childCount
        shadowOf(Looper.getMainLooper()).idle()
        // the rows of the laid-out list (each holds the room's welcome notices too)
        val shown = StandIn.texts(chat.requireView().findViewById<RecyclerView>(R.id.rvMessages))
        assertTrue(shown.toString(), shown.any { "What a goal" in it })
        assertFalse(shown.any { "Other room" in it })
        assertTrue(bullets > 0)
    }

    @Test
    fun anchorIsFollowedFromItsPageAndUnfollowedAfterAsking() {
        // logged in to the live app alone: the messaging part has opened no database in this process
        DaoManager::class.java.getDeclaredField("daoSession").apply { isAccessible = true }.set(DaoManager.getInstance(), null)
        // daoSession was just cleared by reflection on the private field of the DaoManager
        // singleton. StandIn.login then logs in to the live app alone, so following runs with no
        // messaging session.
        StandIn.login()
        followAndUnfollow()
    }

    /** Runs [block] logged in to the messaging part as Alice (uid 10001), as its log-in screen does. */
    private fun withMessaging(block: () -> Unit) {
        // finally logs out even when block throws, so the next test does not start logged in.
        MessagingJobsTest().run { login(alice) }
        try { block() } finally { IMApp.logout() }
    }

    @Test
    fun privateChatWithTheAnchorSendsTheTypedText() = withMessaging {
        val room = open { RoomActivity.start(app, "9001") }
        StandIn.await { room.text(R.id.tvAnchorName).isNotEmpty() }
        room.findViewById<View>(R.id.tvChat).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val chat = room.supportFragmentManager.fragments.filterIsInstance<PMFragment>().single().requireView()
        chat.findViewById<EditText>(R.id.chat_message_input).setText("Hello Mira")
        chat.findViewById<View>(R.id.send_btn).performClick()
        // to the anchor's messaging account (free_id 10003): sent once the stand-in acks it
        val key = FUIKit.createChatKey(10003, 10001)
        assertTrue(StandIn.await {
            // Passes once a row holding the typed text has status 2.
            DaoManager.getInstance().daoSession.messageDao.queryBuilder().where(MessageDao.Properties.Chatkey.eq(key)).list()
                .any { it.content == "Hello Mira" && it.status == 2 }
        })
    }

    private fun followAndUnfollow() {
        val room = open { RoomActivity.start(app, "9001") }
        StandIn.await { room.text(R.id.tvAnchorName).isNotEmpty() }
        // Tapping lvAnchor opens the AnchorFragment, and idle runs its transaction.
        room.findViewById<View>(R.id.lvAnchor).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val star = room.supportFragmentManager.fragments.filterIsInstance<AnchorFragment>().single().requireView().findViewById<TextView>(R.id.starButton)
        star.performClick()
        // After the first tap, the label turns to unsubscribe and StandIn's followHost holds 7001,
        // the anchor's id.
        assertTrue(StandIn.await { star.text == room.getString(R.string.unsubscribe) })
        assertTrue("7001" in StandIn.state().getJSONObject("followHost").toString())
        star.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A second tap asks first. Here tvNegative on the AskDialog is the answer that unfollows,
        // after which the label reverts and 7001 leaves followHost.
        room.supportFragmentManager.fragments.filterIsInstance<AskDialog>().single().requireView().findViewById<View>(R.id.tvNegative).performClick()
        assertTrue(StandIn.await { star.text == room.getString(R.string.subscribe) })
        assertFalse("7001" in StandIn.state().getJSONObject("followHost").toString())
    }

    @Test
    fun marqueeShowsInTheBarAndOpensItsLink() {
        // The marquee comes from serverConfig's pmd_content and pmd_url, which are set before the
        // match opens.
        GlobalViewModel.serverConfig.value!!.apply { pmd_content = "Cup final tonight"; pmd_url = "${StandIn.HOST}/h5/marquee" }
        val room = open { RoomActivity.start(app, matchId = "5004", type = 1) }
        assertTrue(StandIn.await { room.text(R.id.tvMarquee) == "Cup final tonight" })
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.lvMarquee).visibility)
        room.findViewById<View>(R.id.tvMarquee).performClick()
        // The link is started from the room activity, so the room's shadow is read.
        assertEquals("${StandIn.HOST}/h5/marquee", shadowOf(room).nextStartedActivity.dataString)
    }

    @Test
    fun unreadPrivateMessageFliesOverThePlayerAndOpensTheMessages() {
        val room = open { RoomActivity.start(app, "9001") }
        StandIn.await { room.text(R.id.tvAnchorName).isNotEmpty() }
        val danmu = room.findViewById<DanmuLayout>(R.id.danmuLayout)
        // the messaging part counts a private message that came in
        IMApp.unreadCount.value = 1
        // Setting the count adds a view to the DanmuLayout, with the newest as its last child.
        // Tapping that view opens FragmentContainerActivity.
        danmu.getChildAt(danmu.childCount - 1).performClick()
        assertEquals(FragmentContainerActivity::class.java.name, shadowOf(app as Application).nextStartedActivity.component!!.className)
    }

    @Test
    fun roomOffersToShareItselfAfterTheServersDelay() {
        // The share entry's delay is 2 s. As traced below, no ShareRoomDialog exists when
        // shareInfo arrives, and one does 2 s later.
        StandIn.set("share", "delay" to 2)
        val room = open { RoomActivity.start(app, "9001") }
        // the delay counts from the share texts' arrival
        assertTrue(StandIn.await { room.text(R.id.tvAnchorName).isNotEmpty() && room.viewModel.shareInfo != null })
        assertTrue(room.supportFragmentManager.fragments.none { it is ShareRoomDialog })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val offer = room.supportFragmentManager.fragments.filterIsInstance<ShareRoomDialog>().single()
        offer.requireView().findViewById<View>(R.id.shareRoom).performClick()
        val text = shadowOf(app as Application).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("room_id=9001"))
        // the screen turns before the dialog closes itself, 5 s after the share
        room.recreate()
        // Five seconds lets the dialog's delayed close run after recreate. The test passes as long
        // as nothing throws during it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
    }

    @Test
    fun liveTabOfAnOfflineRoomOpensALiveOne() {
        val room = open { RoomActivity.start(app, "9005") }
        assertTrue(StandIn.await { room.tabs().firstOrNull() == room.getString(R.string.tabLive) })
        // Advances 100 ms so the LivingFragment has a view before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val live = room.supportFragmentManager.fragments.filterIsInstance<LivingFragment>().single().requireView()
        assertTrue(StandIn.await { "Stonegate v Westfield, live talk" in StandIn.texts(live) })
        val rows = live.findViewById<RecyclerView>(R.id.recycler_view)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { StandIn.texts(it).contains("Stonegate v Westfield, live talk") }.performClick()
        assertEquals("9001", shadowOf(app as Application).nextStartedActivity.getStringExtra("roomId"))
    }

    @Test
    fun giftIsPaidFromTheBalanceAndOneOverItIsRefused() {
        // Bob has 20: the trophy (100) is more than he has, the scarf (10) is not
        StandIn.login("13800000002")
        // The room opens after this login, for the account whose balance StandIn.customer reads
        // below.
        val room = open { RoomActivity.start(app, "9001") }
        StandIn.await { room.text(R.id.tvAnchorName).isNotEmpty() }
        // Each pick shows a fresh RewardDialog and waits for the balance line, built from
        // R.string.qiuB with 20, and for the gift's row. It then taps that row.
        fun pick(gift: String) {
            // nothing in the app shows the gift dialog: it is shown over its room as the room would
            RewardDialog.show(room, "9001")
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = room.supportFragmentManager.fragments.filterIsInstance<RewardDialog>().single().requireView()
            assertTrue(StandIn.await { StandIn.texts(dialog).contains(room.getString(R.string.qiuB, "20")) && gift in StandIn.texts(dialog) })
            StandIn.row(dialog.findViewById(R.id.rvGift), gift).performClick()
        }
        pick("Trophy")
        // Traced: Trophy costs 100 against a balance of 20, so the toast reports the balance is
        // too low and the balance stays 20. Scarf costs 10, leaving 10.
        assertTrue(StandIn.await { StandIn.toast() == "balance too low" })
        assertEquals(20, StandIn.customer("13800000002")!!.getInt("balance"))
        pick("Scarf")
        assertTrue(StandIn.await { StandIn.customer("13800000002")!!.getInt("balance") == 10 })
    }

    /** Nothing in the app starts the float window; it is started with the values its code reads. */
    @Test
    fun floatWindowPlaysTheStreamAndATapReopensTheRoom() {
        // liveUrl and roomId are set on VideoFloatService before create and startCommand run.
        VideoFloatService.liveUrl = "http://127.0.0.1:18080/stream/9001/sd.m3u8"
        VideoFloatService.roomId = "9001"
        val service = Robolectric.buildService(VideoFloatService::class.java).create().startCommand(0, 1).get()
        // A function, not a value, so the window list is read again after the tap.
        val windows = { Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(Context.WINDOW_SERVICE)).views }
        assertEquals("http://127.0.0.1:18080/stream/9001/sd.m3u8", GSYVideoManager.instance().playUrl)
        windows().filterIsInstance<FloatVideoView>().single().performClick()
        assertEquals("9001", shadowOf(app as Application).nextStartedActivity.getStringExtra("roomId"))
        // The tap both starts the room with roomId 9001 and removes the FloatVideoView from the
        // window manager.
        assertTrue(windows().none { it is FloatVideoView })
        VideoFloatService.stopSelf()
    }
}
