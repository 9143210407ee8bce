package com.velvera.live.main.anchor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.main.anchor.all.AllFragment
import com.velvera.live.main.anchor.star.AnchorStarActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The anchors hall; the anchor ranking and following from it. */
@RunWith(RobolectricTestRunner::class)
class AnchorHallTest {
    @Before
    fun reset() {
        StandIn.reset()
    }

    @Test
    fun hallListsTheLiveRoomsAndLeadsToTheRanking() {
        val hall = Robolectric.buildActivity(AnchorActivity::class.java).setup().get()
        var all: AllFragment? = null
        assertTrue(StandIn.await {
            StandIn.texts(hall.window.decorView)
            all = hall.supportFragmentManager.fragments.filterIsInstance<AllFragment>().firstOrNull()
            all?.view != null
        })
        val live = all!!.requireView().findViewById<RecyclerView>(R.id.rvLive)
        assertTrue(StandIn.await { StandIn.texts(live).contains("Pixel Arena night") })
        // a replay is no live room
        assertFalse(StandIn.texts(live).contains("Rovers v Athletic, full replay"))
        all!!.requireView().findViewById<View>(R.id.anchorButton).performClick()
        assertEquals(AnchorStarActivity::class.java.name, shadowOf(hall).nextStartedActivity.component?.className)
    }

    @Test
    fun followingFromTheRankingIsStored() {
        StandIn.login()
        val ranking = Robolectric.buildActivity(AnchorStarActivity::class.java).setup().get()
        val list = ranking.findViewById<RecyclerView>(R.id.recycler_view)
        // the fourth anchor by fans is the first row under the top three
        // the log-in's load of the followed anchors is in: the follow's reload would be skipped while it is out
        assertTrue(StandIn.await { StandIn.texts(list).contains("Pixel Pete") && !StandIn.loading("isLoadingStarAnchor") })
        assertFalse(GlobalViewModel.isStar("7004"))
        StandIn.row(list, "Pixel Pete").findViewById<View>(R.id.subscribeButton).performClick()
        assertTrue(StandIn.await { GlobalViewModel.isStar("7004") })
    }
}
