/*
 * Tests VerifyActivity and AnchorVerifyActivity against StandIn's customer record. Each test is
 * reset, logged in and has its user info loaded. The SMS code is read back from the last matching
 * line of target/server.log. The first test submits a wrong code before the logged one. The second
 * builds a BannerAdapter page on a bare Activity and follows where its clicks lead.
 */
package com.velvera.live.main.mine.verify

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.StandIn.click
import com.velvera.live.StandIn.open
import com.velvera.live.StandIn.type
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Banner
import com.velvera.live.entity.User
import com.velvera.live.main.home.BannerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The real name is checked with a code sent to the account's phone, then the anchor form opens; that form, from a home banner. */
@RunWith(RobolectricTestRunner::class)
class VerifyActivityTest {
    @Before
    fun reset() {
        StandIn.reset()
        StandIn.login()
        GlobalViewModel.getUserInfo()  // as the mine tab loads it once logged in
        // code() looks for this number's log line, so userInfo must hold the phone before any test
        // sends a code.
        assertTrue(StandIn.await { User.userInfo?.phone == "13800000001" })
    }

    /**
     * Returns null until a code for this phone is logged, and lastOrNull takes the newest when
     * several are.
     */
    private fun code(): String? = File("target/server.log").readLines()
        .lastOrNull { it.startsWith("verify code for 13800000001: ") }?.substringAfterLast(' ')

    @Test
    fun theRealNameIsCheckedWithTheSmsCode() {
        val screen = open(VerifyActivity::class.java)
        // The code seen before the click, so the wait detects a newly logged code even if an older
        // one exists.
        val before = code()
        screen.click(R.id.buttonCode)
        assertTrue(StandIn.await { code() != before })
        screen.type(R.id.etId, "11010519491231002X")
        screen.type(R.id.etName, "Alice Example")
        // Picks a code sure to differ from the real one: 654321 when the real one is 123456,
        // otherwise 123456.
        screen.type(R.id.etCode, if (code() == "123456") "654321" else "123456")
        screen.click(R.id.btnSubmit)
        // The condition is never true, so this only lets time pass for the refused submit to come
        // back.
        StandIn.await(3) { false }
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(StandIn.customer()!!.has("real_status"))

        screen.type(R.id.etCode, code()!!)
        screen.click(R.id.btnSubmit)
        assertTrue(StandIn.await { screen.isFinishing })
        assertEquals(AnchorVerifyActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        // Only the logged code finishes the screen, starts AnchorVerifyActivity and sets
        // real_status to 1.
        assertEquals(1, StandIn.customer()!!.getInt("real_status"))
    }

    @Test
    fun anAnchorBannerOpensTheFormOnceMyNameIsCheckedAndTheApplicationIsStored() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A bare Activity hosts the banner page, and the single banner's jump type is anchor
        // verification.
        val banners = BannerAdapter().apply { setData(listOf(Banner().apply { jumpType = Banner.JUMP_TYPE_ANCHOR_VERIFY })) }
        val page = banners.instantiateItem(FrameLayout(home), 0) as View
        page.performClick()
        // With realStatus not yet set, the banner leads to the name check first.
        assertEquals(VerifyActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        User.userInfo!!.realStatus = 1  // as a passed check leaves it (VerifyActivity)
        page.performClick()
        val form = open(AnchorVerifyActivity::class.java, shadowOf(home).nextStartedActivity)
        form.type(R.id.etName, "Alice Example")
        form.type(R.id.etContact, "alice@example.com")
        form.type(R.id.etHobby, "Football")
        form.type(R.id.etContent, "Match talk every night")
        form.click(R.id.btnSubmit)
        assertTrue(StandIn.await { form.isFinishing })
        assertEquals("alice@example.com", StandIn.customer()!!.getJSONObject("anchorApply").getString("contact"))
        val again = open(AnchorVerifyActivity::class.java)
        // A freshly opened form loads the stored application, so its name field fills in with the
        // submitted name.
        assertTrue(StandIn.await { again.findViewById<EditText>(R.id.etName).text.toString() == "Alice Example" })
    }
}
