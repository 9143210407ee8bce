package com.velvera.live.main.mine.verify

import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.StandIn.click
import com.velvera.live.StandIn.open
import com.velvera.live.StandIn.type
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** P23: the real name is checked with a code sent to the account's phone, then the anchor form opens. */
@RunWith(RobolectricTestRunner::class)
class VerifyActivityTest {
    @Before
    fun reset() {
        StandIn.reset()
        StandIn.login()
        GlobalViewModel.getUserInfo()  // as the mine tab loads it once logged in
        assertTrue(StandIn.await { User.userInfo?.phone == "13800000001" })
    }

    private fun code(): String? = File("target/server.log").readLines()
        .lastOrNull { it.startsWith("verify code for 13800000001: ") }?.substringAfterLast(' ')

    @Test
    fun theRealNameIsCheckedWithTheSmsCode() {
        val screen = open(VerifyActivity::class.java)
        val before = code()
        screen.click(R.id.buttonCode)
        assertTrue(StandIn.await { code() != before })
        screen.type(R.id.etId, "11010519491231002X")
        screen.type(R.id.etName, "Alice Example")
        screen.type(R.id.etCode, if (code() == "123456") "654321" else "123456")
        screen.click(R.id.btnSubmit)
        StandIn.await(3) { false }
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(StandIn.customer()!!.has("real_status"))

        screen.type(R.id.etCode, code()!!)
        screen.click(R.id.btnSubmit)
        assertTrue(StandIn.await { screen.isFinishing })
        assertEquals(AnchorVerifyActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        assertEquals(1, StandIn.customer()!!.getInt("real_status"))
    }
}
