package com.velvera.live.main.mine

import android.widget.CheckBox
import com.solrenor.im.IMApp
import com.solrenor.im.login.LoginActivity
import com.solrenor.lib.data.UserData
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.StandIn.click
import com.velvera.live.StandIn.open
import com.velvera.live.StandIn.type
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.User
import org.junit.Assert.assertTrue
import java.io.File

/** A new phone's log-in by SMS code on the log-in screen (the code read from the stand-in's log): the messaging user, then the app's. */
internal fun loginByCode(phone: String = "137" + (10000000..99999999).random()): String {
    fun code() = File("target/server.log").readLines().lastOrNull { it.startsWith("verify code for $phone: ") }?.substringAfterLast(' ')
    val screen = open(LoginActivity::class.java)
    screen.type(R.id.phoneText, phone)
    screen.click(R.id.getCode)
    assertTrue(StandIn.await { code() != null })
    screen.type(R.id.validEdit, code()!!)
    screen.findViewById<CheckBox>(R.id.icCheckBox).isChecked = true
    screen.click(R.id.tvLogin)
    assertTrue(StandIn.await(20) { User.isLogin() && UserData.getUser()?.phonenum == phone })
    return phone
}

/** The stand-in's data as it starts and no one logged in; GlobalViewModel listens for log-ins as after the start (MainActivity). */
internal fun loggedOut() {
    StandIn.reset()
    GlobalViewModel.register()
    IMApp.allowGuest = false
    if (User.isLogin()) User.exit()
}
