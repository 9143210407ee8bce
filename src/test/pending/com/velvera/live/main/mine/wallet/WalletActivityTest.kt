package com.velvera.live.main.mine.wallet

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** W1: a done task is claimed once, for its coins. */
@RunWith(RobolectricTestRunner::class)
class WalletActivityTest {
    @Before
    fun reset() {
        StandIn.reset()
        StandIn.login()
    }

    @Test
    fun aDoneTaskIsClaimedOnceForItsCoins() {
        GlobalViewModel.completeTask("2")   // what watching a live room reports
        assertTrue(StandIn.await { StandIn.state().getJSONObject("records").has("tasks") })
        val wallet = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        val list = wallet.findViewById<RecyclerView>(R.id.recycler_view)
        val claim = wallet.getString(R.string.reward)
        assertTrue(StandIn.await { StandIn.texts(list).contains(claim) })
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { StandIn.texts(it).contains("Watch a live room") }
        row.findViewById<View>(R.id.button).performClick()
        assertTrue(StandIn.await { User.userInfo?.balance == 520 })
        assertTrue(StandIn.await { !StandIn.texts(list).contains(claim) })
        assertEquals(2, wallet.viewModel.tasks.value!!.first { it.id == "2" }.status)
    }
}
