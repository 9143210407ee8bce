/*
 * Lets the user request an SMS code for a phone number and verify it before moving on to set or
 * recover a password. Button clicks go to SmsCodeViewModel. Its getSmsCodeSuccess LiveData starts
 * a countdown on the code button, and its loginInfo LiveData passes the token and id to
 * SetPasswordActivity. One TextWatcher serves both input fields and keeps the clear icon and the
 * next button in step with the text.
 */
package com.velvera.live.main.mine.setting.password

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.StopWatch
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.User
import kotlinx.android.synthetic.main.activity_sms_code.*

class SmsCodeActivity : BaseStatefulActivity<SmsCodeViewModel>(), StopWatch.View, TextWatcher {

    companion object {
        /**
         * The set flag travels as an intent extra and chooses the screen title; it is true unless
         * the caller passes false.
         */
        fun start(context: Context, set: Boolean = true) {
            Intent(context, SmsCodeActivity::class.java)
                .apply {
                    putExtra("set", set)
                    context.startActivity(this)
                }
        }
    }

    // Reads false when the extra is absent, so a launch that bypasses start() shows the
    // find-password title.
    private val set by lazy { intent.getBooleanExtra("set", false) }

    private var seconds: Int = 0//倒计时秒数
    private var timer: StopWatch? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_code)

        setTitle(if (set) R.string.set_password else R.string.find_password)

        // A non-empty stored phone is filled in and locked, and the clear icon is hidden;
        // afterTextChanged leaves the icon alone while the field is disabled.
        User.userInfo?.phone?.apply {
            if (isNotEmpty()) {
                etContact.setText(this)
                etContact.isEnabled = false
                ivClear.gone()
            }
        }

        etContact.addTextChangedListener(this)
        ivClear.setOnClickListener { etContact.setText("") }

        etCode.addTextChangedListener(this)
        buttonCode.setOnClickListener {
            // With 11 or more characters the code request is sent; 1 to 10 characters show the
            // wrong-phone toast, and an empty field shows the enter-phone toast.
            if (etContact.length() >= 11) {
                viewModel.getSmsCode(etContact.text.toString())
                etCode.requestFocus()
            } else if (etContact.length() > 0) ToastUtils.showShort(R.string.please_input_right_phone)
            else ToastUtils.showShort(R.string.please_input_phone)
        }

        buttonNext.setOnClickListener { viewModel.verifySmsCode(etContact.text.toString(), etCode.text.toString()) }

        viewModel.getSmsCodeSuccess.observe(this) {
            if (it == true) {
                startTimer()
            }
        }

        viewModel.loginInfo.observe(this) {
            if (it != null) {
                SetPasswordActivity.start(this, set, it.token, it.id.toString())
                finish()
            }
        }
    }

    private fun startTimer() {
        buttonCode.isEnabled = false
        seconds = 60
        timer = StopWatch(this).apply { start() }
    }

    // The count is shown first and then decremented, so a start of 60 shows 60s down to 0s. At 0
    // the label is reset, the timer is cancelled and the button is enabled again, which leaves
    // seconds at -1.
    override fun onTick() {
        buttonCode.text = "${seconds}s"
        if (seconds < 1) {
            buttonCode.setText(R.string.get_sms_code)
            timer?.cancel()
            buttonCode.isEnabled = true
        }
        seconds--
    }

    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    override fun afterTextChanged(s: Editable?) {
        if (etContact.isEnabled) {
            if (etContact.length() > 0) {
                ivClear.visible()
            } else {
                ivClear.gone()
            }
        }
        // Next is enabled only with exactly 11 phone characters and a non-empty code.
        buttonNext.isEnabled = etContact.length() == 11 && etCode.length() > 0
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
