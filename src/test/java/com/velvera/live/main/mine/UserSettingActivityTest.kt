/*
 * Drives the user info screen under Robolectric through the MineLogin helpers. Each test starts
 * logged out. info() then logs in a new random phone, waits for the chat rooms to arrive, empties
 * the queue of started activities and opens UserSettingActivity. Child screens are reached by
 * clicking a row and passing the intent read by opened() to open. This only works because info()
 * emptied that queue first. Results are checked on UserData's user, on toasts and on the bytes
 * fetched back from the stored head URL.
 */
package com.velvera.live.main.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.im.hongbao.PayMdyPwdActivity
import com.solrenor.im.mine.MQrCodeActivity
import com.solrenor.im.mine.MdyIDActivity
import com.solrenor.im.mine.MdySignActivity
import com.solrenor.im.mine.SelectHeadDialog
import com.solrenor.im.mine.UserSettingActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.UserData
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.Global
import com.velvera.live.StandIn
import com.velvera.live.StandIn.click
import com.velvera.live.StandIn.open
import com.velvera.live.StandIn.type
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

/** My user info page (head, signature, ID, QR code, pay password), from the Mine tab's info row. */
@RunWith(RobolectricTestRunner::class)
class UserSettingActivityTest {
    /**
     * The getter runs on every use, so shadowOf(app) always sees the application Robolectric set
     * up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // Every test needs a logged-out start, because info() logs in a fresh phone and
        // loginByCode waits for UserData's user to carry that new number.
        loggedOut()
    }

    /** Logged in with the socket up (as the home screen listens to it), on my user info page. */
    private fun info(): UserSettingActivity {
        // The IM listener is registered before log-in. chatRooms is set to null so that the wait
        // below is only met by a value that arrives after this log-in, not one left by an earlier
        // test.
        IMApp.registerListener()
        IMApp.chatRooms.value = null
        loginByCode()
        assertTrue(StandIn.await(20) { IMApp.chatRooms.value != null })
        // Drains every intent started during log-in, so opened() later returns only what the info
        // page itself starts.
        while (shadowOf(app).nextStartedActivity != null) Unit
        return open(UserSettingActivity::class.java)
    }

    /**
     * Pops the next intent from the application's started-activity queue. If nothing was started,
     * the platform null fails at once against the non-null return type.
     */
    private fun Activity.opened(): Intent = shadowOf(app).nextStartedActivity

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun UserSettingActivity.headDialog(): View {
        click(R.id.header)
        // the dialog comes 100 ms after the preset heads
        assertTrue(StandIn.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); supportFragmentManager.fragments.any { it is SelectHeadDialog } })
        // last() takes the newest SelectHeadDialog if several were added, and requireView throws
        // if it has no view yet.
        return supportFragmentManager.fragments.filterIsInstance<SelectHeadDialog>().last().requireView()
    }

    @Test
    fun aPresetHeadBecomesMyHead() {
        val info = info()
        val dialog = info.headDialog()
        val heads = dialog.findViewById<RecyclerView>(R.id.headRecyclerView)
        StandIn.texts(heads)
        // Three preset heads are expected. The one at index 1 is the second, so the saved URL must
        // end in head-2.png.
        assertEquals(3, heads.childCount)
        heads.getChildAt(1).performClick()
        dialog.findViewById<View>(R.id.btnSubmit).performClick()
        // The head URL is read from UserData, so the wait lasts until the change has reached the
        // stored user.
        assertTrue(StandIn.await { UserData.getUser()?.headurl?.endsWith("/img/head-2.png") == true })
    }

    @Test
    fun aPickedPictureIsUploadedAndBecomesMyHead() {
        val info = info()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        info.headDialog().findViewById<View>(R.id.btnPhoto).performClick()
        // Runs the main looper's pending work so the picker intent has been started before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val pick = info.opened()
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // These four bytes in the cache directory are returned as the picked picture, and the same
        // four must come back from the uploaded URL.
        val picture = File(app.cacheDir, "me.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        // Delivers RESULT_OK with the file URI to the info page as if the picker had answered.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // A URL containing /files/ marks an uploaded file rather than one of the preset heads.
        assertTrue(StandIn.await { UserData.getUser()?.headurl?.contains("/files/") == true })
        assertEquals(4, java.net.URL(UserData.getUser()!!.headurl).readBytes().size)
    }

    @Test
    fun aTakenPhotoIsUploadedAndBecomesMyHead() {
        // as on a phone, the public pictures lie in the external storage (Robolectric keeps them apart), and the
        // file provider reads its roots anew (it keeps them for the process, an earlier test's among them)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val info = info()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        info.headDialog().findViewById<View>(R.id.btnTakePhoto).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val capture = info.opened()
        // The capture intent names its target in the "output" extra, and !! fails the test if it
        // is absent.
        val output = capture.getParcelableExtra<Uri>("output")!!
        // a content URI: a file URI handed to another app ends the screen from Android 7
        assertEquals("content", output.scheme)
        // the camera app writes the photo to the file that the URI's "external" root stands for
        File(Environment.getExternalStorageDirectory(), output.path!!.removePrefix("/external/")).writeBytes(byteArrayOf(1, 2, 3, 4, 5))
        // The URL is kept from before the result, so the wait below needs a new uploaded URL, not
        // an earlier upload's.
        val before = UserData.getUser()?.headurl
        // The camera answers without a data intent, so the photo can only come from the output
        // URI's file.
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null)
        assertTrue(StandIn.await { UserData.getUser()?.headurl.let { it != before && it?.contains("/files/") == true } })
        // Five bytes were written, so exactly five must be downloaded back.
        assertEquals(5, java.net.URL(UserData.getUser()!!.headurl).readBytes().size)
    }

    @Test
    fun mySignatureIsSaved() {
        val info = info()
        info.click(R.id.personSign)
        val sign = open(MdySignActivity::class.java, info.opened())
        sign.type(R.id.etSign, "Up the Northvale")
        sign.click(R.id.btnSubmit)
        // Waiting for the signature screen to finish puts the checks on UserData and the toast
        // after the save has completed.
        assertTrue(StandIn.await { sign.isFinishing })
        assertEquals("Up the Northvale", UserData.getUser()?.sign)
        assertEquals(app.getString(R.string.saveSignSucc), StandIn.toast())
    }

    @Test
    fun myIdAndQrCodeShowMyFid() {
        val info = info()
        val fid = UserData.getUser()!!.fid
        // The fid row's end title holds the fid as text.
        assertEquals("$fid", info.findViewById<ListItem>(R.id.fidText).endTitle)
        info.click(R.id.fidText)
        // The ID screen shows the setID label, a colon and the fid, the same text the QR screen
        // shows.
        assertEquals(app.getString(R.string.setID) + ": " + fid, open(MdyIDActivity::class.java, info.opened()).text(R.id.fidText))
        info.click(R.id.qrcode)
        val qr = open(MQrCodeActivity::class.java, info.opened())
        assertEquals(app.getString(R.string.setID) + ": " + fid, qr.text(R.id.fidText))
        assertEquals(UserData.getUser()!!.nickname, qr.text(R.id.nickName))
    }

    @Test
    fun payPasswordIsChangedOnlyWithTheOldOne() {
        val info = info()
        var set = false
        // Sets the pay password directly as its MD5 hash. ret 0 means success, and errors are
        // swallowed, so only the wait can fail.
        FIMManager.getInstance().setPayPassword(Global.md5("135790")).subscribe({ set = it.ret == 0 }, {})
        assertTrue(StandIn.await { set })
        // Each call opens a new PayMdyPwdActivity from the info page and submits the old password,
        // the new one and its confirmation.
        fun change(old: String, new: String): PayMdyPwdActivity {
            info.click(R.id.mdyPayPass)
            val screen = open(PayMdyPwdActivity::class.java, info.opened())
            screen.type(R.id.editOldPwd, old)
            screen.type(R.id.editPwd, new)
            screen.type(R.id.editConfirm, new)
            screen.click(R.id.btnSubmit)
            return screen
        }
        change("135790", "2468")
        // 2468 has four digits, so the screen refuses it locally with pwdNeedSixNum.
        assertEquals(app.getString(R.string.pwdNeedSixNum), StandIn.toast())
        val wrong = change("111111", "246800")
        assertTrue(StandIn.await { StandIn.toast() == "wrong password" })
        // With a wrong old password, the server's "wrong password" toast shows and the screen
        // stays open.
        assertFalse(wrong.isFinishing)
        val right = change("135790", "246800")
        // The right old password is accepted and the screen finishes.
        assertTrue(StandIn.await { right.isFinishing })
        val again = change("246800", "975310")  // the new one was stored
        assertTrue(StandIn.await { again.isFinishing })
    }
}
