package com.velvera.live.api

import com.velvera.live.StandIn
import com.velvera.live.entity.ServerConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The reported actions and the update check's branch without a newer version. */
@RunWith(RobolectricTestRunner::class)
class GlobalViewModelTest {
    @Before
    fun reset() {
        StandIn.reset()
        // GlobalViewModel is a shared object, so its logActionMap is emptied here and the
        // once-only reporting of action 1 is checked against a fresh map.
        GlobalViewModel.logActionMap.clear()
    }

    @Test
    fun actionOneIsReportedOnceOthersEveryTime() {
        GlobalViewModel.serverConfig.value = ServerConfig().apply { log_api_url = StandIn.HOST }
        repeat(2) {
            GlobalViewModel.logAction(1)
            GlobalViewModel.logAction(5, anchorId = 3)
        }
        assertTrue(StandIn.await { StandIn.state().getJSONArray("actions").length() == 3 })
        val actions = StandIn.state().getJSONArray("actions")
        assertEquals(listOf("1", "5", "5"), (0 until 3).map { actions.getJSONObject(it).getString("action_id") }.sorted())
    }

    @Test
    fun askedForUpdateWithoutNewerVersionSaysSo() {
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        GlobalViewModel.checkUpdate(activity, true)
        // the toast library shows the text in its own view, not through Toast.setText
        assertTrue(StandIn.await { ShadowToast.getLatestToast() != null })
        val shown = ShadowToast.getLatestToast().view!!.findViewById<android.widget.TextView>(android.R.id.message).text
        assertEquals(activity.getString(com.velvera.live.R.string.latestVersion), shown.toString())
    }
}
