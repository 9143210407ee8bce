/*
 * Entry chooser with two buttons: one opens the SMS-code login screen and the other the register
 * screen. Each button finishes this activity, so pressing back from the next screen does not
 * return here. It is typed on LoginViewModel but makes no calls on it.
 */
package com.velvera.live.login.sms

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.blankj.utilcode.util.BarUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R
import com.velvera.live.login.LoginViewModel

class SmsLoginActivity : BaseStatefulActivity<LoginViewModel>() {

    companion object {

        /**
         * Does nothing when the context is null.
         */
        fun start(context: Context?) {
            context ?: return
            Intent(context, SmsLoginActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BarUtils.setStatusBarColor(window, resources.getColor(R.color.white))
        titleBar?.hide()
        setContentView(R.layout.activity_login_register)

        findViewById<LinearLayout>(R.id.ivBack).setOnClickListener { finish() }

        findViewById<Button>(R.id.ivLogin).setOnClickListener {
            MobleLoginActivity.start(it.context)
            finish()
        }

        findViewById<Button>(R.id.ivRegister).setOnClickListener {
            RegisterActivity.start(it.context)
            finish()
        }
    }
}
