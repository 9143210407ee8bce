/*
 * Runs the app's QR flows under Robolectric against StandIn, through MessagingJobsTest's log-in,
 * open and waitFor helpers. Each test resets StandIn before im.start(), and im.stop() runs after
 * it, so no test sees another's server state. The first test saves Alice's QR picture, logs in as
 * Bob, and follows the scan from HomeActivity to CaptureActivity decoding that file, then back
 * through the home screen's result handling to a MemberDetailActivity. The second hands decoded
 * text straight to ScanQRCode. The third decodes ShareActivity's own QR bitmap with ZXing and
 * checks that copying and sharing give the same link.
 */
package com.solrenor.im

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.activity.CaptureActivity
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.solrenor.R
import com.solrenor.im.common.ScanQRCode
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.im.mine.ShareActivity
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.data.UserData
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.ServerConfig
import com.velvera.live.main.HomeActivity
import java.io.File
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The QR picture and the invite link that the stand-in gives a messaging user, through the app's
 * scanner (the CaptureActivity stand-in decodes a picture) and its invite screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QrCodeJobsTest {
    private val im = MessagingJobsTest()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Resetting first means the helper starts against a fresh StandIn.
        StandIn.reset()
        im.start()
    }

    @After
    fun stop() = im.stop()

    @Test
    fun profileQrPictureScannedByAnotherUserOpensThatProfile() = with(im) {
        login(alice)
        // This shadows the helper's alice. It holds her uid, read before logout because Bob's
        // login replaces UserData.
        val alice = UserData.getUid()
        // the picture of Alice's code, as her QR code screen shows it
        val picture = File(app.cacheDir, "qr.png").apply { writeBytes(URL(UserData.getUser()!!.qrcode).readBytes()) }
        IMApp.logout()
        login(bob)
        // Both home-screen tests post this config to GlobalViewModel before HomeActivity is built.
        GlobalViewModel.serverConfig.value = ServerConfig().apply { is_lb = 0; hide_live = 0; all_chat = 1 }
        val screen = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = screen.get()
        // Granted before startQrCode, so the scan entry has both permissions when it starts the
        // scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        ScanQRCode.getInstance().startQrCode()  // the Messages tab's scan entry
        // The scanner is started for a result from the home screen. This intent is needed again to
        // hand that result back.
        val camera = shadowOf(home).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, camera.intent.component?.className)
        // A copy of the camera intent, with the picture's file Uri as its data, so CaptureActivity
        // decodes the file. RESULT_OK shows it finished with a decode.
        val scanner = Robolectric.buildActivity(CaptureActivity::class.java, Intent(camera.intent).setData(Uri.fromFile(picture))).setup().get()
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        // Returns the scanner's result intent to the home screen, as if the scanner had finished
        // on a device.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, shadowOf(scanner).resultIntent)
        var profile: Intent? = null
        waitFor("the profile started") {
            // Each nextStartedActivity call pops one intent, and intents that are not for
            // MemberDetailActivity are dropped. Keeping profile across retries means a match found
            // on an earlier pass is not lost.
            profile = profile ?: generateSequence { shadowOf(home).nextStartedActivity }
                .firstOrNull { it.component?.className == MemberDetailActivity::class.java.name }
            profile != null
        }
        // Torn down before the last check, so the home screen is destroyed whether or not that
        // check passes.
        screen.pause().stop().destroy()
        // A missing extra reads as 0 and fails the check, unless the uid itself were 0.
        assertEquals(alice, profile!!.getLongExtra("userId", 0))
    }

    @Test
    fun scannedJoinLinkWithoutATypeOpensInTheWebScreen() = with(im) {
        login(bob)
        GlobalViewModel.serverConfig.value = ServerConfig().apply { is_lb = 0; hide_live = 0; all_chat = 1 }
        val screen = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = screen.get()
        // the text that the scanner hands on: a join link whose type is missing
        ScanQRCode.getInstance().barcodeReceived(StandIn.HOST + "/h5/join?key=freelan")
        // Null if no WebActivity was started, which makes the check below fail.
        val web = generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.component?.className == WebActivity::class.java.name }
        screen.pause().stop().destroy()
        assertEquals(StandIn.HOST + "/h5/join?key=freelan", web?.getStringExtra("url"))
    }

    @Test
    fun inviteScreenCopiesAndSharesTheStandInsLinkThatItsQrCodeHolds() = with(im) {
        login(alice)
        val share = open(ShareActivity::class.java)
        val link = StandIn.HOST + "/invite?fid=" + UserData.getUser()!!.fid
        val code = (share.findViewById<ImageView>(R.id.qrcode).drawable as BitmapDrawable).bitmap
        // getPixels fills ARGB ints row by row with a stride of the width. A 300×300 bitmap gives
        // 90000 ints.
        val pixels = IntArray(code.width * code.height).also { code.getPixels(it, 0, code.width, 0, 0, code.width, code.height) }
        // Decoding the picture checks what the code holds, independent of how it is drawn.
        assertEquals(link, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(code.width, code.height, pixels)))).text)
        // The copy button only gets its listener once the invite data has loaded. A click before
        // that would do nothing.
        waitFor("the invite data") { share.findViewById<View>(R.id.copyLink).hasOnClickListeners() }
        share.findViewById<View>(R.id.copyLink).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(link, clip.getItemAt(0).text.toString())
        share.findViewById<View>(R.id.btnMore).performClick()
        // The share button starts a chooser, and the share intent itself sits inside its
        // EXTRA_INTENT.
        val text = shadowOf(share).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertEquals(UserData.getUser()!!.nickname + " invites you, code ${UserData.getUser()!!.fid}: $link", text)
    }
}
