/*
 * Covers the app's phone log-ins. Each test types a freshly drawn phone number, asks for a code,
 * reads that code back from target/server.log and completes the flow. Log-in by code must store
 * the phone in Config. A password set through SmsCodeActivity and SetPasswordActivity is tried
 * wrong and then right on the account screen. A token replaced by a second log-in must lead to
 * LoginActivity. Every test starts from StandIn.reset() and a null User.loginInfo, so no log-in
 * carries over between tests.
 */
package com.velvera.live.login

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.solrenor.im.login.LoginActivity
import com.velvera.base.util.Config
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.StandIn.click
import com.velvera.live.StandIn.open
import com.velvera.live.StandIn.type
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.ServerConfig
import com.velvera.live.entity.User
import com.velvera.live.login.sms.AccountLoginActivity
import com.velvera.live.login.quick.QuickLoginActivity
import com.velvera.live.login.sms.MobleLoginActivity
import com.velvera.live.login.sms.RegisterActivity
import com.velvera.live.main.HomeActivity
import com.velvera.live.main.mine.setting.password.SetPasswordActivity
import com.velvera.live.main.mine.setting.password.SmsCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The live app's own log-in by SMS code, the password set by SMS code, log-in with it; asked to log in again. */
@RunWith(RobolectricTestRunner::class)
class LiveLoginTest {
    /**
     * The random 8-digit suffix after 138 gives an 11-digit number such as 13812345678. JUnit
     * makes a new instance per test, so each test draws its own number, and code() only matches
     * lines for it.
     */
    private val phone = "138" + (10000000..99999999).random()

    @Before
    fun reset() {
        StandIn.reset()
        User.loginInfo = null
    }

    /**
     * Takes the last matching log line, so a later code request wins over an earlier one; the code
     * is the text after the final space. It returns null while no such line exists, which the
     * await checks below rely on.
     */
    private fun code(): String? = File("target/server.log").readLines()
        .lastOrNull { it.startsWith("verify code for $phone: ") }?.substringAfterLast(' ')

    @Test
    fun smsCodeLogsInAndKeepsThePhone() {
        val screen = open(MobleLoginActivity::class.java)
        screen.click(R.id.tvLogin)
        // Pressing log-in with an empty phone must only give the please-input-phone toast.
        assertEquals(screen.getString(R.string.please_input_phone), StandIn.toast())
        screen.type(R.id.phoneEdit, phone)
        screen.click(R.id.validCode)
        assertTrue(StandIn.await { code() != null })
        screen.type(R.id.codeEdit, code()!!)
        screen.click(R.id.tvLogin)
        assertTrue(StandIn.await { screen.isFinishing })
        assertTrue(User.isLogin())
        assertEquals(phone, Config.getString("phone", ""))
    }

    @Test
    fun passwordSetBySmsCodeLogsIn() {
        val sms = open(SmsCodeActivity::class.java, Intent().putExtra("set", true))
        sms.type(R.id.etContact, phone)
        sms.click(R.id.buttonCode)
        assertTrue(StandIn.await { code() != null })
        sms.type(R.id.etCode, code()!!)
        sms.click(R.id.buttonNext)
        assertTrue(StandIn.await { sms.isFinishing })
        // The intent SmsCodeActivity started on success is what opens SetPasswordActivity, so its
        // extras carry over.
        val set = open(SetPasswordActivity::class.java, shadowOf(sms).nextStartedActivity)
        set.type(R.id.etPwd, "secret1")
        set.type(R.id.etPwd2, "secret1")
        set.click(R.id.buttonFinish)
        assertTrue(StandIn.await { set.isFinishing })

        val login = open(AccountLoginActivity::class.java)
        login.type(R.id.phoneEdit, phone)
        login.type(R.id.pwdEdit, "wrong1")
        login.click(R.id.tvLogin)
        // loginSuccess must turn false, not stay null, which shows the wrong password was answered
        // and rejected rather than still pending.
        assertTrue(StandIn.await { login.viewModel.loginSuccess.value == false })
        assertFalse(User.isLogin())
        login.type(R.id.pwdEdit, "secret1")
        login.click(R.id.tvLogin)
        assertTrue(StandIn.await { login.isFinishing })
        assertTrue(User.isLogin())
    }

    @Test
    fun anExpiredTokenOrAnActionThatNeedsALogInOpensTheLogIn() {
        StandIn.login()
        val old = User.loginInfo
        StandIn.login()  // the same account logs in elsewhere: the server forgets the first token
        // Putting the first token back makes the app use a token the server no longer accepts.
        User.loginInfo = old
        // is_lb 0 is published before HomeActivity is built, as HomeActivityTest's home() does.
        GlobalViewModel.serverConfig.value = ServerConfig().apply { is_lb = 0 }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val app = RuntimeEnvironment.getApplication()
        val pager = home.findViewById<ViewPager>(R.id.viewPager)
        // Child 1 of the pager's parent is the bottom tab bar, and its last tab is Mine.
        val tabs = (pager.parent as ViewGroup).getChildAt(1) as TabLayout
        tabs.getTabAt(tabs.tabCount - 1)!!.select()  // the Mine tab asks for my sign-in state with the token
        assertTrue(StandIn.await { !User.isLogin() })
        // Every intent started on the application is drained, since the log-in screen need not be
        // the first one.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertTrue(started.any { it.component?.className == LoginActivity::class.java.name })

        // No one is logged in at this point. The idle lets posted work run before the next started
        // activity is read.
        assertNull(Model.starAnchor(listOf("9001")))  // following an anchor, logged out
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    /** Nothing in the app opens these two screens any more; they are opened as their start() does. */
    @Test
    fun registerScreenLogsInByCodeAndTheQuickScreenLeadsToTheSmsLogIn() {
        // RegisterActivity logs in by code like the SMS screen, and it must store the phone as
        // well.
        val register = open(RegisterActivity::class.java)
        register.type(R.id.phoneEdit, phone)
        register.click(R.id.buttonCode)
        assertTrue(StandIn.await { code() != null })
        register.type(R.id.smsCodeEdit, code()!!)
        register.click(R.id.ivLogin)
        assertTrue(StandIn.await { register.isFinishing })
        assertTrue(User.isLogin())
        assertEquals(phone, Config.getString("phone", ""))

        val quick = open(QuickLoginActivity::class.java)
        // buttonSmsLogin must both start LoginActivity and finish the quick screen.
        quick.click(R.id.buttonSmsLogin)
        assertEquals(LoginActivity::class.java.name, shadowOf(quick).nextStartedActivity?.component?.className)
        assertTrue(quick.isFinishing)
    }
}
