package com.velvera.live.main.mine.message

import androidx.recyclerview.widget.RecyclerView
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.main.mine.message.system.SystemMessageActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The system messages (nothing in the app starts the screen; it reads the loaded messages once, when it opens). */
@RunWith(RobolectricTestRunner::class)
class SystemMessageActivityTest {
    @Test
    fun theScreenListsTheServersMessagesOnceLoaded() {
        StandIn.reset()
        // the first read of the messages asks the server for them
        StandIn.open(SystemMessageActivity::class.java)
        assertTrue(StandIn.await { GlobalViewModel.systemMessages.value != null })
        val list = StandIn.open(SystemMessageActivity::class.java).findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(StandIn.texts(list).containsAll(listOf("Welcome. Follow your teams to get their match alerts.",
            "The points mall is open: exchange your points for goods.")))
    }
}
