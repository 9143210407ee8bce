/*
 * Tests voice messages in a chat under Robolectric against StandIn, through MessagingJobsTest's
 * aliceWithBob, received, upload, download and waitFor helpers. The first test has Bob's device
 * send a three-second clip and finds its row. It waits for the clip to download, registers a 3000
 * ms duration for that path with ShadowMediaPlayer, then plays it to the end. The second holds the
 * voice button through record, which puts bytes into the MediaRecorder's output file itself. It
 * checks that only the three-second clip reaches Bob. Both tests close Bob's socket at the end.
 */
package com.solrenor.im

import android.Manifest
import android.app.Application
import android.content.Intent
import android.media.MediaRecorder
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.solrenor.R
import com.solrenor.im.chat.ChatActivity
import com.solrenor.lib.fim.ChatManagerKit
import com.solrenor.lib.ui.voice.AudioPlayer
import com.velvera.live.StandIn
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Voice messages recorded in a chat and played through the platform's MediaPlayer, against the running
 * stand-in, through MessagingJobsTest's log-in and helpers (Bob on another device).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VoiceMessagesTest {
    private val im = MessagingJobsTest()

    @Before
    fun start() {
        StandIn.reset()
        im.start()
    }

    @After
    fun stop() = im.stop()

    @Test
    fun receivedVoiceMessageShowsItsLengthAndPlaysUntilTheClipEnds() = with(im) {
        val (other, key) = aliceWithBob()
        // nanoTime makes the bytes differ on each run, so a byte match proves this clip was
        // fetched.
        val sound = "voice ${System.nanoTime()}".toByteArray()
        val url = upload("voice.amr", sound)
        // time is in seconds. A value of 3 is shown as 3''.
        val content = """{"url":"$url","time":3}"""
        val list = received(other, key, 2, content).first.findViewById<RecyclerView>(R.id.chat_message_layout)
        // the row as the chat's window lays it out (below the list's header), which keeps it while the clip plays
        val at = ChatManagerKit.getInstance().messages.indexOfFirst { it.content == content } + 1
        list.scrollToPosition(at)
        // Lets the main looper lay out the scrolled list, so the row's view holder exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val row = list.findViewHolderForAdapterPosition(at)!!.itemView
        assertEquals("3''", row.findViewById<TextView>(R.id.audio_time_tv).text.toString())
        val voice = ChatManagerKit.getInstance().messages[at - 1]
        // Playback reads the local dataPath, so the test waits until that file holds exactly the
        // uploaded bytes.
        waitFor("downloaded") { File(voice.messageInfo.dataPath).let { it.exists() && it.readBytes().contentEquals(sound) } }
        // ShadowMediaPlayer needs media info for each data source it plays. This gives a 3000 ms
        // duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.messageInfo.dataPath), ShadowMediaPlayer.MediaInfo(3000, 0))
        val icon = row.findViewById<ImageView>(R.id.audio_play_iv)
        row.findViewById<View>(R.id.msg_content_fl).performClick()
        assertEquals(1, voice.isRead)
        waitFor("shown playing") { icon.drawable is GifDrawable }
        assertTrue(AudioPlayer.getInstance().isPlaying)
        // Advancing the clock by three seconds reaches the 3000 ms duration, so completion fires
        // and playback stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse("played to its end", AudioPlayer.getInstance().isPlaying)
        // isAttachedToWindow shows the row was not recycled, so this icon is still the one on
        // screen.
        assertTrue("shown stopped", icon.isAttachedToWindow && icon.drawable !is GifDrawable)
        other.socket.closeBlocking()
    }

    @Test
    fun heldVoiceButtonSendsTheClipWithItsLengthButNotOneShorterThanASecond() = with(im) {
        val (other, key) = aliceWithBob()
        // Granted before the button is pressed, so recording can start on touch.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val chat = open(ChatActivity::class.java, Intent().putExtra("chatKey", key).putExtra("name", "Bob"))
        // Switches the input to voice mode, which brings up the hold-to-talk view.
        chat.findViewById<View>(R.id.voice_btn).performClick()
        val hold = chat.findViewById<View>(R.id.chat_voice_input)
        val tips = chat.findViewById<TextView>(R.id.recording_tips)

        // 500 ms is under the one-second minimum, so this clip should be rejected on release.
        hold.record(Duration.ofMillis(500), "too short".toByteArray()) {
            assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.voice_recording_view).visibility)
            assertEquals(chat.getString(R.string.release_send), tips.text.toString())
        }
        assertEquals(chat.getString(R.string.say_time_short), tips.text.toString())

        val sound = "voice ${System.nanoTime()}".toByteArray()
        val path = hold.record(Duration.ofSeconds(3), sound) {}
        // Matches the sent message by msgtype 2, the recorded path and status 2.
        waitFor("uploaded and sent") { ChatManagerKit.getInstance().messages.any { it.msgtype == 2 && it.messageInfo?.path == path && it.status == 2 } }
        // If the short clip had been sent, it would arrive first and the three-second checks would
        // fail.
        val sent = other.nextMessage().msg  // the first that Bob gets: the short clip was not sent
        assertEquals(2, sent.msgtype)
        val info = JSONObject(sent.content.toStringUtf8())
        // The length Bob receives is whole seconds: three seconds held gives 3.
        assertEquals(3, info.getInt("time"))
        assertTrue(sound.contentEquals(download(info.getString("url"))))
        other.socket.closeBlocking()
    }

    /**
     * Holds the voice button for [length] (checking [whileHeld]) while the microphone hears [sound], which
     * Robolectric's recorder does not write: the test writes it into the recorder's file. The file's path.
     */
    private fun View.record(length: Duration, sound: ByteArray, whileHeld: () -> Unit): String {
        // ACTION_DOWN starts recording, so the recorder is only read after it.
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Reads AudioPlayer's private recorder field by reflection to reach its shadow's output
        // path.
        val recorder = AudioPlayer::class.java.getDeclaredField("recorder").apply { isAccessible = true }.get(AudioPlayer.getInstance()) as MediaRecorder
        val path = shadowOf(recorder).outputPath
        // Written before release, so the file holds these bytes when it is uploaded.
        File(path).writeBytes(sound)
        whileHeld()
        // Advancing the main looper's clock is what makes the hold last this long.
        shadowOf(Looper.getMainLooper()).idleFor(length)
        // ACTION_UP releases the button, which ends the recording and either sends the clip or
        // rejects it as too short.
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        return path
    }
}
