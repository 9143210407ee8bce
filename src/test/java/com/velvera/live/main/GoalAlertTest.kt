package com.velvera.live.main

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.solrenor.im.IMApp
import com.solrenor.im.MessagingJobsTest
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.ServerConfig
import com.velvera.live.main.schedule.match.MessageFloatingService
import com.velvera.live.room.RoomActivity
import com.velvera.live.widget.MsgBoxNotify
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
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
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/** A goal of a live match, sent by the stand-in when the match's clock passes it, shown over the home screen; a tap on it opens the match's room. */
@RunWith(RobolectricTestRunner::class)
class GoalAlertTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        StandIn.reset()
        MessagingJobsTest().run { login(alice) }
    }

    @After
    fun stop() {
        IMApp.logout()
        StandIn.reset()  // the match's start as in the data
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun goalPassedByALiveMatchsClockStartsTheAlertWithItsTeamsAndScore() {
        ShadowSettings.setCanDrawOverlays(true)
        GlobalViewModel.serverConfig.value = ServerConfig().apply { is_lb = 0 }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // match 5012 (Kestrel Town v Harbor City Rovers) kicks off so that its clock comes to the visitors' goal of
        // minute 30 in three seconds
        val kickOff = LocalDateTime.now().minusSeconds(30 * 60L - 3)
        StandIn.set("matches", "id" to 5012, "day" to ChronoUnit.DAYS.between(LocalDate.now(), kickOff.toLocalDate()),
            "at" to kickOff.toLocalTime().withNano(0).toString())
        var alert: Intent? = null
        assertTrue(StandIn.await(15) {
            generateSequence { shadowOf(app as Application).nextStartedService }.forEach { if ("5012" in "${it.getStringExtra("data")}") alert = it }
            alert != null
        })
        assertEquals(MessageFloatingService::class.java.name, alert!!.component?.className)
        val service = Robolectric.buildService(MessageFloatingService::class.java, alert).create().startCommand(0, 1)
        val box = Shadow.extract<ShadowWindowManagerImpl>(service.get().getSystemService(Context.WINDOW_SERVICE)).views.filterIsInstance<MsgBoxNotify>().single()
        val shown = listOf(R.id.tvHome, R.id.tvHomeScore, R.id.tvAwayScore, R.id.tvAway, R.id.tvBall, R.id.tvBallNum)
            .map { box.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("Kestrel Town", "0", "1", "Harbor City Rovers", "Goal: R. Vale", "30'"), shown)
        // the alert as the phone lays it out: its box has a size, and a finger on the box opens the match's room
        shadowOf(Looper.getMainLooper()).idle()
        val msgBox = box.findViewById<View>(R.id.lvMsgBox)
        assertTrue(msgBox.width > 0 && msgBox.height > 0)
        val at = IntArray(2).also { msgBox.getLocationInWindow(it) }
        while (shadowOf(app as Application).nextStartedActivity != null) Unit
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            box.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + msgBox.width / 2f, at[1] + msgBox.height / 2f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        val room = shadowOf(app as Application).nextStartedActivity
        assertEquals(RoomActivity::class.java.name, room?.component?.className)
        assertEquals("5012", room.getStringExtra("matchId"))
        service.destroy()
        home.pause().stop().destroy()
    }
}
