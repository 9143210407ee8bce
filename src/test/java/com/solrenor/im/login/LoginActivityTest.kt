/*
 * Drives the log-in screens and account settings under Robolectric against the StandIn backend.
 * Each test starts logged out through reset. Most tests first call loginByCode, which types a
 * random phone, asks for a code, reads that code back from target/server.log and submits it.
 * loginByPassword and the submit extension do the same for the password screens. A screen reached
 * by a click is opened from the Intent the previous screen started, so the tests follow the chain
 * a user would. The tests share the User and UserData singletons, IMApp's flags and the server
 * log, which is why waits use StandIn.await rather than fixed delays.
 */
package com.solrenor.im.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.im.friends.AuthScanLoginActivity
import com.solrenor.im.mine.LoginAccountActivity
import com.solrenor.im.mine.MdyNickActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.utils.Config
import com.velvera.live.StandIn
import com.velvera.live.StandIn.click
import com.velvera.live.StandIn.open
import com.velvera.live.StandIn.type
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.User
import com.velvera.live.main.mine.security.SecurityActivity
import com.velvera.live.main.mine.security.SecurityDialog
import com.velvera.live.main.mine.security.SettingActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** Log-in by code and by password, set, change and reset of the password, log-out, closing the
 * account, guest and saved-key log-in at the start, a computer's log-in by QR code, the nickname. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * An 11-character number made of "139" and 8 random digits from 10000000 to 99999999. JUnit
     * builds a new instance for each test, so each test normally registers a customer that no
     * earlier test has changed.
     */
    private val phone = "139" + (10000000..99999999).random()

    @Before
    fun reset() {
        StandIn.reset()
        GlobalViewModel.register()  // as the start (MainActivity) does before any log-in
        // Guest log-in stays off unless a test turns it on. withNoSavedKeyTheAppGoesOnAsAGuest
        // turns it on, and this line keeps that setting from reaching later tests.
        IMApp.allowGuest = false
        // User.exit runs only when a session exists, so every test starts with nobody logged in.
        if (User.isLogin()) User.exit()
    }

    /** The code the stand-in made for [phone], read from its log as a phone would receive it. */
    private fun code(phone: String): String? = File("target/server.log").readLines()
        .lastOrNull { it.startsWith("verify code for $phone: ") }?.substringAfterLast(' ')

    /**
     * By default a new LoginActivity is opened and the code is typed unchanged. A test can pass
     * its own screen, and a function that maps the real code to the one typed. For example,
     * anEmptyPhoneAndAWrongCodeAreRefused maps 999999 to 999998 and any other code to 999999, so
     * the typed code never matches.
     */
    private fun loginByCode(screen: LoginActivity = open(LoginActivity::class.java), code: (String) -> String = { it }) {
        screen.type(R.id.phoneText, phone)
        screen.click(R.id.getCode)
        // StandIn.await returns false when its wait runs out. The assertion then fails here
        // instead of code returning null on the next line.
        assertTrue(StandIn.await { this.code(phone) != null })
        screen.type(R.id.validEdit, code(this.code(phone)!!))
        // The box is set from code rather than clicked, so it ends up checked whatever its
        // previous state was.
        screen.findViewById<CheckBox>(R.id.icCheckBox).isChecked = true
        // The click only submits. Callers wait with StandIn.await for User.isLogin or for a toast,
        // because the answer comes back later.
        screen.click(R.id.tvLogin)
    }

    /** Types [password] and its confirmation into the password screen and submits them; the screen closes. */
    private fun LoginMdyPasswordActivity.submit(password: String) {
        type(R.id.editPwd, password)
        type(R.id.editConfirm, password)
        click(R.id.btnSubmit)
        // The screen finishing is the only sign here that the password was taken. If it stays
        // open, the wait times out and the assertion fails.
        assertTrue(StandIn.await { isFinishing })
    }

    /**
     * Returns without waiting for an answer, so a caller can check either a log-in or the "wrong
     * password" toast.
     */
    private fun loginByPassword(password: String): LoginActivity {
        val screen = open(LoginActivity::class.java)
        screen.click(R.id.tvLoginPassword)
        // Asserts that the toggle really switched to the password form before its fields are typed
        // into.
        assertTrue(screen.findViewById<View>(R.id.phonePassword).isShown)
        screen.type(R.id.phoneText, phone)
        screen.type(R.id.phonePwdEdit, password)
        screen.findViewById<CheckBox>(R.id.icCheckBox).isChecked = true
        screen.click(R.id.tvLogin)
        return screen
    }

    @Test
    fun newUserLogsInWithTheSmsCode() {
        loginByCode()
        assertTrue(StandIn.await { User.isLogin() })
        assertEquals(phone, UserData.getUser()?.phonenum)
        // The id stored by the app equals the customer_id that StandIn holds for this phone. This
        // shows the account was created on the server for this phone.
        assertEquals(User.getId(), StandIn.customer(phone)!!.getLong("customer_id"))
    }

    @Test
    fun anEmptyPhoneAndAWrongCodeAreRefused() {
        val screen = open(LoginActivity::class.java)
        // Clearing the field makes getCode refuse with the inputPhoneNum toast checked next, so no
        // code is requested for the empty phone.
        screen.type(R.id.phoneText, "")  // the last account's phone is filled in
        screen.click(R.id.getCode)
        assertEquals(screen.getString(R.string.inputPhoneNum), ShadowToast.getTextOfLatestToast())
        // Reuses the same screen. The mapping function makes the typed code always differ from the
        // one sent.
        loginByCode(screen) { if (it == "999999") "999998" else "999999" }
        assertTrue(StandIn.await { ShadowToast.getTextOfLatestToast() == "wrong verify code" })
        assertFalse(User.isLogin())
    }

    @Test
    fun passwordIsSetLogsInAndIsChanged() {
        loginByCode()
        assertTrue(StandIn.await { User.isLogin() })
        // settings: no password yet -> set it
        val settings = open(SettingActivity::class.java)
        // Runs the main thread's posted work, so SettingActivity has finished starting before
        // accountSefy is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        settings.click(R.id.accountSefy)
        // The password screen is opened from the exact Intent that settings started, carrying
        // whatever extras SettingActivity put in it.
        val set = open(LoginMdyPasswordActivity::class.java, shadowOf(settings).nextStartedActivity)
        set.submit("first1")

        // Logging out and back in with the password shows the password was stored on the server,
        // not only in this session.
        User.exit()
        loginByPassword("first1")
        assertTrue(StandIn.await { User.isLogin() })

        // settings again: the password is set -> the account screen -> change it
        val again = open(SettingActivity::class.java)
        // Waits until settings knows a password exists. A click before that point would take the
        // set-password path again.
        assertTrue(StandIn.await { again.isSetPwd })
        again.click(R.id.accountSefy)
        val account = open(LoginAccountActivity::class.java, shadowOf(again).nextStartedActivity)
        account.click(R.id.mdyPwdView)
        val change = open(LoginMdyPasswordActivity::class.java, shadowOf(account).nextStartedActivity)
        // Only the old password is typed here, because submit fills in the new password and its
        // confirmation.
        change.type(R.id.editOldPwd, "first1")
        change.submit("second2")

        User.exit()
        // The old password must now fail with the "wrong password" toast and leave the user logged
        // out. After that, the new password must work.
        loginByPassword("first1")
        assertTrue(StandIn.await { ShadowToast.getTextOfLatestToast() == "wrong password" })
        assertFalse(User.isLogin())
        loginByPassword("second2")
        assertTrue(StandIn.await { User.isLogin() })
    }

    /** Only the account log-in (which the log-in type toggle never reaches) links to it; opened as that link does. */
    @Test
    fun forgottenPasswordIsResetWithTheSmsCode() {
        loginByCode()
        assertTrue(StandIn.await { User.isLogin() })
        User.exit()
        // Counts this phone's code lines in the log. The count taken next lets the wait below look
        // for a code newer than the one sent at log-in.
        val codes = { File("target/server.log").readLines().count { it.startsWith("verify code for $phone: ") } }
        val sent = codes()
        val forgot = open(LoginForgetPwdActivity::class.java)
        forgot.type(R.id.phoneText, phone)
        forgot.click(R.id.getCode)
        // the user solves the captcha page (its button hands its ticket to the app)
        val captcha = shadowOf(forgot.findViewById<ViewGroup>(R.id.dynamicView).getChildAt(0) as WebView).getJavascriptInterface("dynamic")
        // getJavascriptInterface returns a plain Object, so result is looked up and called by
        // reflection. isAccessible allows the call even if result is not public.
        captcha.javaClass.getMethod("result", String::class.java).apply { isAccessible = true }
            .invoke(captcha, """{"ret":0,"ticket":"t","randstr":"r"}""")
        assertTrue(StandIn.await { codes() > sent })
        // code takes the last matching log line, which is the code sent after the captcha.
        forgot.type(R.id.validEdit, code(phone)!!)
        forgot.click(R.id.tvLogin)
        val reset = open(LoginMdyPasswordActivity::class.java, shadowOf(forgot).nextStartedActivity)
        reset.submit("third3")
        // No User.exit is needed here, because the session ended before the reset started.
        loginByPassword("third3")
        assertTrue(StandIn.await { User.isLogin() })
    }

    @Test
    fun logOutClearsTheStoredUser() {
        loginByCode()
        assertTrue(StandIn.await { User.isLogin() })
        val settings = open(SettingActivity::class.java)
        // The log-out takes effect during the click, so the next assertions check it without
        // waiting.
        settings.click(R.id.logoutView)
        assertFalse(User.isLogin())
        assertNull(UserData.getUser())
        // Log-out leaves settings by starting LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(settings).nextStartedActivity.component?.className)
    }

    @Test
    fun accountIsClosedOnlyWithMyOwnId() {
        loginByCode()
        assertTrue(StandIn.await { User.isLogin() })
        val security = open(SecurityActivity::class.java)
        // Opens a SecurityDialog with tvZx, types the id and presses its positive button, then
        // runs the posted work. The last SecurityDialog is taken because an earlier one may still
        // be held by the fragment manager.
        fun confirm(id: String) {
            security.click(R.id.tvZx)
            val dialog = security.supportFragmentManager.fragments.filterIsInstance<SecurityDialog>().last()
            dialog.requireView().findViewById<EditText>(R.id.editGroupName).setText(id)
            dialog.requireView().findViewById<View>(R.id.tvPositive).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // fid + 1 can never equal the user's own fid. The closing is refused with
        // youInputIdNotRight and the user stays logged in.
        confirm("${UserData.getUser()!!.fid + 1}")
        assertEquals(security.getString(R.string.youInputIdNotRight), StandIn.toast())
        assertTrue(User.isLogin())

        confirm("${UserData.getUser()!!.fid}")
        assertTrue(StandIn.await { !User.isLogin() })
        // After the closing, StandIn no longer has a customer for this phone.
        assertNull(StandIn.customer(phone))
        assertEquals(LoginActivity::class.java.name, shadowOf(security).nextStartedActivity.component?.className)
    }

    @Test
    fun theNextStartLogsInAgainWithTheSavedKey() {
        loginByCode()
        assertTrue(StandIn.await { User.isLogin() })
        val id = User.getId()
        User.loginInfo = null  // a new start: only what was saved is left
        // Clears the stored user as well as the in-memory log-in info, so phonenum below can only
        // come from a fresh log-in.
        UserData.clearUserData()
        IMApp.login(open(LoginActivity::class.java))  // as the home screen does
        assertTrue(StandIn.await { User.isLogin() })
        // The same id shows that the saved key logged back into the existing account rather than
        // creating a new one.
        assertEquals(id, User.getId())
        assertEquals(phone, UserData.getUser()?.phonenum)
    }

    @Test
    fun aComputerLogsInWhenIConfirmItsQrCode() {
        IMApp.registerListener()
        // Cleared so that the wait below sees the chat rooms set by this log-in, not a value left
        // by an earlier test.
        IMApp.chatRooms.value = null
        loginByCode()
        // Waits longer than the default, for the HTTP log-in and the chat rooms that follow the
        // socket log-in.
        assertTrue(StandIn.await(20) { User.isLogin() && IMApp.chatRooms.value != null })
        // Fetches JSON from StandIn.HOST plus a path. It returns the "data" object when the reply
        // has one, and the whole reply otherwise.
        fun pc(path: String) = JSONObject(URL(StandIn.HOST + path).readText()).let { if (it.has("data")) it.getJSONObject("data") else it }
        fun confirm(qr: JSONObject, expireTm: Int): AuthScanLoginActivity {
            // Puts the code's pcflow and pckey into the Intent, along with the expiry given by the
            // caller, as a scan of that code would.
            val intent = Intent().putExtra("pcflow", qr.getInt("pcflow")).putExtra("pckey", qr.getString("pckey")).putExtra("expireTm", expireTm)
            val screen = open(AuthScanLoginActivity::class.java, intent)
            shadowOf(Looper.getMainLooper()).idle()
            screen.click(R.id.tvLogin)
            return screen
        }
        val old = pc("/pc/qrcode")
        // With expireTm 0 the screen is already finishing right after the click, with no wait.
        assertTrue(confirm(old, 0).isFinishing)  // an expired code only closes the screen
        val qr = pc("/pc/qrcode")
        val screen = confirm(qr, qr.getInt("expiretm"))
        assertTrue(StandIn.await { screen.isFinishing })
        // Only the flow that was confirmed with its real expiry is logged in. The expired one
        // stays "waiting", because its screen closed without confirming.
        assertEquals("logged in", pc("/pc/state?pcflow=" + qr.getInt("pcflow")).getString("state"))
        assertEquals("waiting", pc("/pc/state?pcflow=" + old.getInt("pcflow")).getString("state"))
    }

    @Test
    fun nicknameIsChangedOverTheSocket() {
        IMApp.registerListener()  // as the home screen does
        IMApp.chatRooms.value = null
        loginByCode()
        assertTrue(StandIn.await(20) { User.isLogin() && IMApp.chatRooms.value != null })
        val nick = open(MdyNickActivity::class.java)
        nick.type(R.id.etNickName, "")
        // An empty nickname is not submitted, so the screen stays open.
        nick.click(R.id.btnSubmit)
        assertFalse(nick.isFinishing)
        nick.type(R.id.etNickName, "Night Owl")
        nick.click(R.id.btnSubmit)
        assertTrue(StandIn.await { nick.isFinishing })
        // The new nickname is written to the stored user once the screen closes.
        assertEquals("Night Owl", UserData.getUser()?.nickname)
    }


    @Test
    fun withNoSavedKeyTheAppGoesOnAsAGuest() {
        IMApp.logout()  // no one logged in to the messaging part either
        IMApp.allowGuest = true  // as the home screen sets it when the server allows guests
        // The saved account and key are cleared, so the log-in that follows can only go on as a
        // guest.
        Config.putString("KEY_ACCOUNT", "")
        Config.putString("KEY_FAST_KEY", "")
        val screen = open(LoginActivity::class.java)
        screen.click(R.id.guestLogin)
        // With guests allowed, the guest button closes the log-in screen at once.
        assertTrue(screen.isFinishing)
        IMApp.login(screen)  // what the home screen does with no log-in
        // Waits until a guest id is set and the stored user carries that same id as its uid.
        assertTrue(StandIn.await(30) { User.guestId != null && User.guestId == UserData.getUser()?.uid })
        assertTrue(User.loginInfo!!.identifier.startsWith("tourist"))
        // A guest session has a "tourist" identifier but does not count as logged in.
        assertFalse(User.isLogin())

        loginByCode()  // a phone is saved now: walking around is refused
        assertTrue(StandIn.await { User.isLogin() })
        val again = open(LoginActivity::class.java)
        again.click(R.id.guestLogin)
        // Once a phone account is saved, the guest button keeps the screen open and shows the
        // walkAway toast.
        assertFalse(again.isFinishing)
        assertEquals(again.getString(R.string.walkAway), StandIn.toast())
    }
}
