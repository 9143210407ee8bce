package com.velvera.live.calendar

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.live.R
import com.velvera.live.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

/** The month from today on, with the football matches counted per day and today's that are still to end. */
@RunWith(RobolectricTestRunner::class)
class CalendarActivityTest {
    @Test
    fun todayShowsItsCountAndTheMatchesStillToEnd() {
        StandIn.reset()
        val now = Calendar.getInstance()
        val intent = Intent(RuntimeEnvironment.getApplication(), CalendarActivity::class.java)
            .putExtra("title", "Schedule").putExtra("type", 1).putExtra("direction", "right")
        val screen = Robolectric.buildActivity(CalendarActivity::class.java, intent).setup().get()
        assertEquals("${now.get(Calendar.YEAR)}年${now.get(Calendar.MONTH) + 1}月", screen.findViewById<TextView>(R.id.tvMonth).text.toString())
        val days = screen.findViewById<RecyclerView>(R.id.rvCalendar)
        // today: the live match and the late one
        assertTrue(StandIn.await { StandIn.texts(StandIn.row(days, "${now.get(Calendar.DAY_OF_MONTH)}")).contains("2场") })
        val matches = screen.findViewById<RecyclerView>(R.id.rvMatch)
        assertTrue(StandIn.await { StandIn.texts(matches).containsAll(listOf("Bayside Mariners", "Westfield Wanderers")) })
        // yesterday's finished match is not among them
        assertTrue("Kestrel Town" !in StandIn.texts(matches))
    }
}
