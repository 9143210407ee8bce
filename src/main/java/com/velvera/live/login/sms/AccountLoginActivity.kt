/*
 * Password login screen. It prefills the phone field from the Config key "phone" and checks that
 * phone and password are both non-empty. It then passes them to the shared LoginViewModel with a
 * null code. A true loginSuccess saves the submitted number under that same key and closes the
 * screen, so the next login screen opens already filled in. The other links either swap to the
 * SMS-code screen, finishing this one, or open SmsCodeActivity with false.
 */
package com.velvera.live.login.sms

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.Config
import com.velvera.live.R
import com.velvera.live.login.LoginViewModel
import com.velvera.live.main.mine.setting.password.SmsCodeActivity

class AccountLoginActivity : BaseStatefulActivity<LoginViewModel>() {

    /**
     * Set only in login, so the success observer stores the number that was actually submitted
     * rather than whatever the field holds later.
     */
    private var phone = ""

    companion object {

        /**
         * A null context is silently ignored, and the intent carries no extras.
         */
        fun start(context: Context?) {
            context ?: return
            Intent(context, AccountLoginActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BarUtils.setStatusBarColor(window, resources.getColor(R.color.white))
        titleBar?.hide()
        setContentView(R.layout.activity_login_account)

        findViewById<LinearLayout>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.phoneLogin).setOnClickListener {
            MobleLoginActivity.start(it.context)
            finish()
        }
        findViewById<TextView>(R.id.forgetPwd).setOnClickListener { SmsCodeActivity.start(it.context, false) }
        findViewById<Button>(R.id.tvLogin).setOnClickListener { login() }

        findViewById<EditText>(R.id.phoneEdit).setText(Config.getString("phone", ""))

        viewModel.loginSuccess.observe(this) {
            // Only a true value closes the screen; false or null leave it open for another
            // attempt.
            if (it == true) {
                Config.putString("phone", phone)
                ToastUtils.showShort(R.string.login_success)
                finish()
            }
        }
    }

    private fun login() {
        if (findViewById<EditText>(R.id.phoneEdit).length() == 0) {
            ToastUtils.showShort(R.string.please_input_phone)
            return
        }

        if (findViewById<EditText>(R.id.pwdEdit).length() == 0) {
            ToastUtils.showShort(R.string.please_pwd_phone)
            return
        }

        phone = findViewById<EditText>(R.id.phoneEdit).text.toString()
        val pwd = findViewById<EditText>(R.id.pwdEdit).text.toString()

        viewModel.login(phone, null, pwd)
    }
}
