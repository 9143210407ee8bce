/*
 * Checks the room report screen: it is opened from a plain activity through ReportActivity.start,
 * its commit button waits for text, and a click stores the report in StandIn's state and closes
 * the screen.
 */
package com.velvera.live.room.report

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.velvera.live.R
import com.velvera.live.StandIn
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A room reported with a text; the button waits for the text. */
@RunWith(RobolectricTestRunner::class)
class ReportActivityTest {
    @Test
    fun reportIsStoredAndTheScreenCloses() {
        StandIn.reset()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ReportActivity.start(host, "9001")
        // Robolectric only records the intent the host started, so the report screen is built from
        // the host shadow's next started intent, which carries room 9001.
        val report = Robolectric.buildActivity(ReportActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val commit = report.findViewById<View>(R.id.buttonCommit)
        assertFalse(commit.isEnabled)
        report.findViewById<EditText>(R.id.etContent).setText("Spam in the chat")
        assertTrue(commit.isEnabled)
        commit.performClick()
        // The store may answer later, so finishing is awaited rather than checked at once.
        assertTrue(StandIn.await { report.isFinishing })
        assertTrue("Spam in the chat" in StandIn.state().getJSONObject("records").getJSONArray("roomReports").toString())
    }
}
