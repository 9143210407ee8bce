/*
 * Opens rooms through RoomActivity.start with the messaging part logged in. It checks that a
 * private chat reaches the anchor's own messaging connection, that a chat room's ad shows over the
 * player and in the chat list and opens its link, and that a room's marquee, ad rows and first
 * private message appear. start resets StandIn, hands utilcode the application, sets serverConfig,
 * points FIMManagerTest at StandIn.HOST and logs in, in that order. stop takes down the one room a
 * test opened and then logs out.
 */
package com.velvera.live.room

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.solrenor.im.IMApp
import com.solrenor.im.MessagingJobsTest
import com.solrenor.lib.fim.FIMManagerTest
import com.solrenor.lib.fim.FIMManagerTest.OtherDevice
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.ServerConfig
import com.velvera.live.room.chat.ChatFragment
import com.velvera.live.room.pm.PMFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * The anchors of the other rooms, the ads (the chat list's and the private chat's): the anchors' messaging accounts and a chat room's
 * ads, as the stand-in (data/im.json) gives them to Alice, logged in to the messaging part; a room's own marquee, ads and first private message.
 */
@RunWith(RobolectricTestRunner::class)
class AnchorChatAndRoomAdsTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Holds the controller that open built so that stop can end it. It stays null when a test
     * opened no room, and the safe calls in stop then do nothing.
     */
    private var room: ActivityController<RoomActivity>? = null

    @Before
    fun start() {
        StandIn.reset()
        Utils.init(app as Application)
        GlobalViewModel.serverConfig.value = ServerConfig().apply { isHasChat = 1; isHasPrivate = 1; is_lb = 2 }
        // Set before the login on the next line runs.
        FIMManagerTest.host = StandIn.HOST
        MessagingJobsTest().run { login(alice) }
    }

    @After
    fun stop() {
        // The room is destroyed before logout runs.
        room?.pause()?.stop()?.destroy()
        IMApp.logout()
    }

    private fun open(roomId: String): RoomActivity {
        RoomActivity.start(app, roomId)
        // RoomActivity.start only queues an intent on the shadow application. The activity is
        // built from that queued intent and set up through to visible.
        room = Robolectric.buildActivity(RoomActivity::class.java, shadowOf(app as Application).nextStartedActivity).setup()
        // Returns the activity only once tvAnchorName has text, which these tests use as the sign
        // that the room's data arrived. A false await fails the assert.
        return room!!.get().also { assertTrue(StandIn.await { it.findViewById<TextView>(R.id.tvAnchorName).text.isNotEmpty() }) }
    }

    @Test
    fun privateChatWithTheAnchorOfAnotherRoomReachesItsAccount() {
        // anchor 7002 (room 9004), messaging account free_id 10004
        val anchor = OtherDevice("13800000004", "123456")
        // The OtherDevice is signed in as the anchor. finally closes its socket even when an
        // assert fails.
        try {
            val room = open("9004")
            assertEquals("Coach Dario", room.findViewById<TextView>(R.id.tvAnchorName).text.toString())
            room.findViewById<View>(R.id.tvChat).performClick()
            // Idling runs the fragment transaction that the tap started, so exactly one PMFragment
            // is found.
            shadowOf(Looper.getMainLooper()).idle()
            val chat = room.supportFragmentManager.fragments.filterIsInstance<PMFragment>().single().requireView()
            chat.findViewById<EditText>(R.id.chat_message_input).setText("Hello Dario")
            chat.findViewById<View>(R.id.send_btn).performClick()
            // nextMessage gives what reached the anchor's connection. The !! fails the test if it
            // is null.
            val got = anchor.nextMessage()!!.msg
            assertEquals(10004, anchor.uid)
            // Content and sender uid are compared as one pair: the typed text must have come from
            // uid 10001.
            assertEquals("Hello Dario" to 10001, got.content.toStringUtf8() to got.uid)
        } finally {
            anchor.socket.closeBlocking()
        }
    }

    @Test
    fun joinedRoomShowsItsAdsAndThePrivateChatAdsTapOpensItsLink() {
        val room = open("9001")  // chat room 101
        val ad = room.findViewById<View>(R.id.adLayout)
        // The ad becomes visible only after the room's data arrives, so its visibility is awaited
        // rather than read at once.
        assertTrue(StandIn.await { ad.visibility == View.VISIBLE })
        // the chat list's ad (adType 1) among the chat's rows
        val chat = room.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single().requireView()
        assertTrue(StandIn.await { "Matchday kits" in StandIn.texts(chat.findViewById<RecyclerView>(R.id.rvMessages)) })
        ad.performClick()
        // Drains the started-activity queue up to the first ACTION_VIEW, discarding other intents
        // before it. first throws if the queue empties without one.
        val opened = generateSequence { shadowOf(app as Application).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        // The expected link is StandIn.HOST plus a path carrying chat room 101.
        assertEquals(Intent.ACTION_VIEW to StandIn.HOST + "/h5/anchor?room=101", opened.action to opened.dataString)
    }

    @Test
    fun roomsOwnSettingsShowItsMarqueeItsAdsAndThePrivateChatsFirstMessage() {
        val room = open("9003")
        // Read without waiting, since open already waited for the anchor name.
        assertEquals("Pixel Arena night: the final starts at 21:00.", room.findViewById<TextView>(R.id.tvMarquee).text.toString())
        val chat = room.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single().requireView()
        // the marquee row (room_ad_*) with its lines and the private ad's row, once the chat's history is in
        assertTrue(StandIn.await { StandIn.texts(chat.findViewById<RecyclerView>(R.id.rvMessages))
            .containsAll(listOf("Arena partners", "Arena club sign-up page: " + StandIn.HOST + "/h5/club?code=PIXEL", "Arena pass", "Every night of the series in HD.")) })
        room.findViewById<View>(R.id.tvChat).performClick()
        // Advances the main looper one second after the tap, before the PMFragment is looked up
        // and its first message awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val pm = room.supportFragmentManager.fragments.filterIsInstance<PMFragment>().single().requireView()
        assertTrue(StandIn.await { "Hi, thanks for watching Pixel Arena night!" in StandIn.texts(pm) })
    }
}
