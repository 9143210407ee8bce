/*
 * Checks FeedbackActivity against the records StandIn keeps, after resetting them and logging in.
 * A submit without content must fail and store nothing. A submit with a category, content and
 * contact must then store exactly those values.
 */
package com.velvera.live.main.mine.feedback

import android.view.View
import com.solrenor.im.view.FeedButton
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.StandIn.click
import com.velvera.live.StandIn.open
import com.velvera.live.StandIn.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Feedback with its category and contact reaches the server; without content it is refused. */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    @Before
    fun reset() {
        StandIn.reset()
        StandIn.login()
    }

    @Test
    fun feedbackIsSentWithItsCategoryAndContact() {
        val screen = open(FeedbackActivity::class.java)
        screen.type(R.id.editPhone, "13800000001")
        screen.click(R.id.btnSubmit)
        // On the refused submit commitSuccess turns false, and the records must have no feedback
        // key at all.
        assertTrue(StandIn.await { screen.viewModel.commitSuccess.value == false })
        assertFalse(StandIn.state().getJSONObject("records").has("feedback"))

        // The click goes to the inner buttonText view of the second category, whose title is later
        // expected as the record's class.
        screen.findViewById<FeedButton>(R.id.feedButton2).findViewById<View>(R.id.buttonText).performClick()
        screen.type(R.id.etContent, "More basketball, please")
        screen.click(R.id.btnSubmit)
        assertTrue(StandIn.await { StandIn.toast() == screen.getString(R.string.submitSuccess) })
        // Index 0 is the first stored feedback, since the refused submit stored none.
        val sent = StandIn.state().getJSONObject("records").getJSONArray("feedback").getJSONObject(0)
        assertEquals("More basketball, please", sent.getString("content"))
        assertEquals("13800000001", sent.getString("contact"))
        assertEquals(screen.findViewById<FeedButton>(R.id.feedButton2).title, sent.getString("class"))
    }
}
