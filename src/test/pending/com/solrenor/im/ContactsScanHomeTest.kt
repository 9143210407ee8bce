package com.solrenor.im

// Waits here: QR1 from the home screen's own path (Messages tab, "+", scan, camera result through
// HomeActivity.onActivityResult). Seen: it passes as the first test of its JVM, but after an earlier
// test has opened a HomeActivity (destroyed or not) the scanned link's answer never reaches the
// scanner and the socket log-in of the next test may not complete; ContactsJobsTest hands the camera
// result to ScanQRCode as the home screen holds it instead.

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import com.solrenor.R
import com.solrenor.im.conversion.DropMenuDialog
import com.solrenor.im.conversion.MessageFragment
import com.solrenor.im.detail.MemberDetailActivity
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.ServerConfig
import com.velvera.live.main.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactsScanHomeTest {
    private val im = MessagingJobsTest()

    @Before
    fun start() {
        StandIn.reset()
        im.start()
    }

    @After
    fun stop() = im.stop()

    @Test
    fun userCodeScannedFromTheMessagesTabOpensTheProfileAlsoOnAReopenedHome() = with(im) {
        login(alice)
        // the home screen made anew (as after a log-in) still hears the codes' answers
        Robolectric.buildActivity(HomeActivity::class.java).setup().destroy()
        GlobalViewModel.serverConfig.value = ServerConfig().apply { is_lb = 0; hide_live = 0; all_chat = 1 }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        home.supportFragmentManager.fragments.filterIsInstance<MessageFragment>().single().requireView().findViewById<View>(R.id.buttonAdd).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        home.supportFragmentManager.fragments.filterIsInstance<DropMenuDialog>().single().requireView().findViewById<View>(R.id.lvQCode).performClick()
        val camera = shadowOf(home).nextStartedActivityForResult
        assertEquals(11002, camera.requestCode)
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("qr_scan_result", StandIn.HOST + "/qr?key=freelan&type=1&uid=10002"))
        var intent: Intent? = null
        waitFor("the profile started") {
            while (intent == null) {
                val next = shadowOf(home).nextStartedActivity ?: break
                if (next.component?.className == MemberDetailActivity::class.java.name) intent = next
            }
            intent != null
        }
        assertEquals(10002L, intent!!.getLongExtra("userId", 0))
    }
}
