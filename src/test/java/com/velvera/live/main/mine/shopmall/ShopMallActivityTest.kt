/*
 * Checks the points mall screens against StandIn's data after a reset and log-in. The mall and
 * points history screens are built directly. The exchanges screen is opened from the intent that
 * the mall's myExchange button starts. Each check waits until the list shows the server's data.
 */
package com.velvera.live.main.mine.shopmall

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The points mall's goods, the points history, my exchanges. */
@RunWith(RobolectricTestRunner::class)
class ShopMallActivityTest {
    @Before
    fun reset() {
        StandIn.reset()
        StandIn.login()
    }

    @Test
    fun theMallShowsTheGoodsOnSaleInPlaceOfItsSampleRows() {
        val mall = Robolectric.buildActivity(ShopMallActivity::class.java).setup().get()
        val list = mall.findViewById<RecyclerView>(R.id.shopList)
        assertTrue(StandIn.await { StandIn.texts(list).contains("Team mug (200)") })
        // Once the real goods show, the sample row's text must be gone.
        assertFalse(StandIn.texts(list).contains("5799积分"))
    }

    @Test
    fun aClaimedRewardShowsInThePointsHistory() {
        GlobalViewModel.completeTask("3")
        // The claim is only made after the task's record exists on the server.
        assertTrue(StandIn.await { StandIn.state().getJSONObject("records").has("tasks") })
        var claimed = false
        // isOk on the reply sets claimed, and errors leave it false, so the wait below fails.
        Model.rewardTask("3").subscribe({ claimed = it.isOk() }, {})
        assertTrue(StandIn.await { claimed })
        val history = Robolectric.buildActivity(IntegralActivity::class.java).setup().get()
        // The claimed reward is expected as +20 in the history list.
        assertTrue(StandIn.await { StandIn.texts(history.findViewById(R.id.tvIntegral)).contains("+20") })
    }

    @Test
    fun myExchangesReplaceTheSampleRows() {
        val mall = Robolectric.buildActivity(ShopMallActivity::class.java).setup().get()
        mall.findViewById<View>(R.id.myExchange).performClick()
        val exchanges = StandIn.open(ExchangeActivity::class.java, shadowOf(mall).nextStartedActivity)
        val list = exchanges.findViewById<RecyclerView>(R.id.tvExchange)
        assertTrue(StandIn.await { list.adapter!!.itemCount == 0 })  // the stand-in's user has exchanged nothing
    }
}
