package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrenor.R
import com.solrenor.im.login.LoginMdyPasswordActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.ui.list.ListItem
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

/**
 * The log-in account of a user whose log-in password is set: the phone it logs in with and the
 * change of the password.
 */
class LoginAccountActivity : BaseStatefulActivity<DefaultViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_login_account)
        findViewById<ListItem>(R.id.accountView).setEndTitle(UserData.getUser()?.phonenum)
        findViewById<ListItem>(R.id.mdyPwdView).setOnClickListener {
            LoginMdyPasswordActivity.start(it.context, 1, "", "")
        }
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, LoginAccountActivity::class.java))
        }
    }
}
