/*
 * Phone-plus-SMS-code screen opened by the register button. It submits through
 * LoginViewModel.login, the same call the SMS login screen makes. Tapping buttonCode requests a
 * code, and each getSmsCodeSuccess emission disables that button and starts a 60-step StopWatch
 * countdown handled in onTick. A true loginSuccess saves the phone under the Config key "phone"
 * and finishes. Unlike the two login screens, this one does not prefill the phone field.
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
import com.velvera.base.util.StopWatch
import com.velvera.live.R
import com.velvera.live.login.LoginViewModel

class RegisterActivity : BaseStatefulActivity<LoginViewModel>(), StopWatch.View {

    /**
     * Captured at submit time so the success observer persists the submitted number.
     */
    private var phone = ""
    private var timer: StopWatch? = null
    private var seconds = 0

    companion object {

        fun start(context: Context?) {
            context ?: return
            Intent(context, RegisterActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BarUtils.setStatusBarColor(window, resources.getColor(R.color.white))
        titleBar!!.hide()
        setContentView(R.layout.activity_register)

        findViewById<LinearLayout>(R.id.ivBack).setOnClickListener { finish() }

        findViewById<Button>(R.id.ivLogin).setOnClickListener { login() }

        findViewById<TextView>(R.id.buttonCode).setOnClickListener { getCode() }

        viewModel.getSmsCodeSuccess.observe(this) { startTimer() }

        viewModel.loginSuccess.observe(this) {
            if (it == true) {
                Config.putString("phone", phone)
                ToastUtils.showShort(R.string.login_success)
                finish()
            }
        }
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    /**
     * buttonCode is both the label and the click target, so disabling it blocks repeat requests
     * until onTick turns it back on.
     */
    private fun startTimer() {
        findViewById<TextView>(R.id.buttonCode).isEnabled = false
        seconds = 60
        timer = StopWatch(this)
        timer?.start()
    }

    private fun getCode() {
        // Length-only check: 11 or more characters send the request, 1 to 10 warn about the
        // format, and 0 asks for a number.
        if (findViewById<EditText>(R.id.phoneEdit).length() >= 11) {
            viewModel.getSmsCode(findViewById<EditText>(R.id.phoneEdit).text.toString())
            findViewById<EditText>(R.id.phoneEdit).requestFocus()
        } else if (findViewById<EditText>(R.id.phoneEdit).length() > 0) {
            ToastUtils.showShort(R.string.please_input_right_phone)
        } else {
            ToastUtils.showShort(R.string.please_input_phone)
        }
    }

    /**
     * With seconds starting at 60 the label counts 60s down to 1s. At 0 it shows the get-code text
     * again, stops the timer and re-enables the button, leaving seconds at -1.
     */
    override fun onTick() {
        findViewById<TextView>(R.id.buttonCode).text = "${seconds}s"
        if (seconds < 1) {
            findViewById<TextView>(R.id.buttonCode).setText(R.string.get_sms_code)
            timer?.cancel()
            findViewById<TextView>(R.id.buttonCode).isEnabled = true
        }
        seconds--
    }

    private fun login() {
        if (findViewById<EditText>(R.id.phoneEdit).length() == 0) {
            ToastUtils.showShort(R.string.please_input_phone)
            return
        }

        if (findViewById<EditText>(R.id.smsCodeEdit).length() == 0) {
            ToastUtils.showShort(R.string.please_pwd_phone)
            return
        }

        phone = findViewById<EditText>(R.id.phoneEdit).text.toString()
        val code = findViewById<EditText>(R.id.smsCodeEdit).text.toString()

        viewModel.login(phone, code, null)
    }
}
