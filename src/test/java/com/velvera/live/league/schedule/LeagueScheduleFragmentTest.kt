/*
 * Builds LeagueDataActivity with league id 11, type 1 and a name, then adds a new
 * LeagueScheduleFragment to it, so the fragment reads the host's extras. One test reads the round
 * and match lists, then moves to round 2 by real touch events at the next-round button's laid-out
 * position. The other logs in, stars a round-1 match and checks the stored follow key.
 */
package com.velvera.live.league.schedule

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.league.LeagueDataActivity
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

/** A league's season by round, in the league screen whose id and type the fragment reads; starring one of its matches. */
@RunWith(RobolectricTestRunner::class)
class LeagueScheduleFragmentTest {
    @Before
    fun reset() {
        StandIn.reset()
    }

    private fun schedule(): View {
        val intent = Intent(RuntimeEnvironment.getApplication(), LeagueDataActivity::class.java)
            .putExtra("id", "11").putExtra("type", 1).putExtra("name", "Northvale Premier League")
        val league = Robolectric.buildActivity(LeagueDataActivity::class.java, intent).setup().get()
        val schedule = LeagueScheduleFragment()
        // commitNow is used rather than commit, because requireView() on the next line would throw
        // if the transaction were still queued.
        league.supportFragmentManager.beginTransaction().add(android.R.id.content, schedule).commitNow()
        return schedule.requireView()
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun roundsShowTheirMatchesAndStepForwardByAFingerOnAPhone() {
        val view = schedule()
        // four match days: rounds 1 to 4, round 1 chosen first
        assertTrue(StandIn.await { StandIn.texts(view.findViewById(R.id.rvStage)).containsAll(listOf("1", "2", "3", "4")) })
        assertTrue(StandIn.await { StandIn.texts(view.findViewById(R.id.rvMatch)).contains("Millbrook Athletic") })
        assertEquals("1", view.findViewById<TextView>(R.id.tvRound).text.toString())
        // a finger on the next-round button, where the phone's screen shows it
        val next = view.findViewById<View>(R.id.nextRoundButton)
        // getLocationInWindow fills [x, y]; half the width and height are then added to aim at the
        // centre. For example, a 96×48 px button at (600, 200) is touched at (648, 224).
        val at = IntArray(2).also { next.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // The events go to the root view rather than the button, so they pass through hit
            // testing. The touch therefore only lands if the button is really laid out there on
            // the 360×640 dp screen set by @Config.
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + next.width / 2f, at[1] + next.height / 2f, 0))
        // Idling the main looper runs the click posted on ACTION_UP and any work it schedules.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(StandIn.await { StandIn.texts(view.findViewById(R.id.rvMatch)).contains("Westfield Wanderers") })
        assertTrue("Millbrook Athletic" !in StandIn.texts(view.findViewById(R.id.rvMatch)))
        assertEquals("2", view.findViewById<TextView>(R.id.tvRound).text.toString())
    }

    @Test
    fun starredMatchOfTheRoundIsStoredForTheUser() {
        StandIn.login()
        val rows = schedule().findViewById<RecyclerView>(R.id.rvMatch)
        assertTrue(StandIn.await { StandIn.texts(rows).contains("Millbrook Athletic") })
        // round 1: Harbor City Rovers v Millbrook Athletic (match 5001)
        StandIn.row(rows, "Millbrook Athletic").findViewById<View>(R.id.ivCollect).performClick()
        // The key joins the match id and a second number with an underscore (5001_1). It is
        // searched for anywhere in the followMatch object's text.
        assertTrue(StandIn.await { "5001_1" in StandIn.state().getJSONObject("followMatch").toString() })
    }
}
