/*
 * SMS-code login screen driven by the shared LoginViewModel. getCode asks the view model to send a
 * code, and each getSmsCodeSuccess emission starts a 60-step countdown. The activity runs that
 * countdown itself as the StopWatch.View: onTick rewrites the code button label and re-enables it
 * once the count reaches zero. login checks phone, area code and code, then submits phone and code
 * with a null password. A true loginSuccess saves the phone under the Config key "phone" and
 * closes the screen.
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
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.Config
import com.velvera.base.util.StopWatch
import com.velvera.base.widget.RoundRectLayout
import com.velvera.live.R
import com.velvera.live.login.LoginViewModel

class MobleLoginActivity : BaseStatefulActivity<LoginViewModel>(), StopWatch.View {

    private var pwdVisible = false
    private var timer: StopWatch? = null
    /**
     * Countdown value shown by onTick; startTimer resets it to 60 and each tick lowers it by one.
     */
    private var seconds = 0
    private var phone = ""

    companion object {

        fun start(context: Context?) {
            context ?: return
            Intent(context, MobleLoginActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BarUtils.setStatusBarColor(window, ColorUtils.getColor(R.color.white))
        titleBar?.hide()
        setContentView(R.layout.activity_login_mobile)

        findViewById<LinearLayout>(R.id.ivBack).setOnClickListener { finish() }

        findViewById<LinearLayout>(R.id.otherLogin).setOnClickListener {
            AccountLoginActivity.start(it.context)
            finish()
        }

        findViewById<Button>(R.id.tvLogin).setOnClickListener { login() }

        findViewById<RoundRectLayout>(R.id.validCode).setOnClickListener { getCode() }

        findViewById<EditText>(R.id.phoneEdit).setText(Config.getString("phone", ""))

        // Any emission starts the countdown whatever its value, unlike loginSuccess below, which
        // needs true.
        viewModel.getSmsCodeSuccess.observe(this) { startTimer() }

        viewModel.loginSuccess.observe(this) {
            if (it == true) {
                Config.putString("phone", phone)
                ToastUtils.showShort(R.string.login_success)
                finish()
            }
        }
    }

    private fun getCode() {
        // Only the character count is checked: 11 or more sends the request, 1 to 10 shows the
        // wrong-number toast, and empty shows the enter-number toast.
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
     * Disables both the label and its clickable container, so no second request can start
     * mid-countdown; an earlier StopWatch is cancelled before being replaced so it is not left
     * counting down the same seconds field.
     */
    private fun startTimer() {
        findViewById<TextView>(R.id.buttonCode).isEnabled = false
        findViewById<RoundRectLayout>(R.id.validCode).isEnabled = false
        seconds = 60
        timer?.cancel()
        timer = StopWatch(this)
        timer?.start()
    }

    /**
     * The label shows the value before it is decremented. Starting at 60 it reads 60s, 59s … 1s.
     * On the tick where seconds is 0 the get-code text returns, the timer is cancelled and both
     * views are re-enabled, leaving seconds at -1.
     */
    override fun onTick() {
        findViewById<TextView>(R.id.buttonCode).text = "${seconds}s"
        if (seconds < 1) {
            findViewById<TextView>(R.id.buttonCode).setText(R.string.get_sms_code)
            timer?.cancel()
            findViewById<TextView>(R.id.buttonCode).isEnabled = true
            findViewById<RoundRectLayout>(R.id.validCode).isEnabled = true
        }
        seconds--
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    private fun login() {
        if (findViewById<EditText>(R.id.phoneEdit).length() == 0) {
            ToastUtils.showShort(R.string.please_input_phone)
            return
        }

        if (findViewById<EditText>(R.id.areaCodeEdit).length() == 0) {
            ToastUtils.showShort(R.string.please_area_phone)
            return
        }

        if (findViewById<EditText>(R.id.codeEdit).length() == 0) {
            ToastUtils.showShort(R.string.please_valid_phone)
            return
        }

        phone = findViewById<EditText>(R.id.phoneEdit).text.toString()
        val code = findViewById<EditText>(R.id.codeEdit).text.toString()

        viewModel.login(phone, code, null)
    }
}
