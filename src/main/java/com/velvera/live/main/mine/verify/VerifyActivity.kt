/*
 * Runs an identity check: the user requests an SMS code for the phone on their profile, fills in
 * an ID number, a name and the code, and submits through VerifyViewModel. A successful SMS request
 * starts a countdown, in which StopWatch calls back into onTick and the code button stays
 * disabled. On a verified result the cached realStatus is set to 1 and the user moves on to
 * AnchorVerifyActivity, whose gate then lets them through.
 */
package com.velvera.live.main.mine.verify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.solrenor.im.view.CommButton
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.StopWatch
import com.velvera.base.util.secretPhone
import com.velvera.live.R
import com.velvera.live.entity.User

class VerifyActivity: BaseStatefulActivity<VerifyViewModel>(), StopWatch.View, TextWatcher {
    private var timer: StopWatch? = null
    /**
     * This is the countdown value shown on the code button; onTick decrements it after each
     * display.
     */
    private var seconds = 0

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, VerifyActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mine_verify)

        findViewById<EditText>(R.id.etId).addTextChangedListener(this)
        findViewById<EditText>(R.id.etName).addTextChangedListener(this)
        findViewById<EditText>(R.id.etCode).addTextChangedListener(this)

        // Shows the profile phone through secretPhone. The SMS request below sends the raw number
        // instead, or an empty string when no phone is on file.
        findViewById<TextView>(R.id.tvContact).text = User.userInfo?.phone?.secretPhone()

        findViewById<TextView>(R.id.buttonCode).setOnClickListener {
            viewModel.getSmsCode(User.userInfo?.phone.orEmpty())
        }

        findViewById<CommButton>(R.id.btnSubmit).setOnClickListener {
            viewModel.verify(findViewById<EditText>(R.id.etId).text.toString(), findViewById<EditText>(R.id.etName).text.toString(), findViewById<EditText>(R.id.etCode).text.toString())
        }

        viewModel.getSmsCodeSuccess.observe(this) {
            startTimer()
        }

        viewModel.success.observe(this) {
            if (it == true) {
                User.userInfo?.realStatus = 1
                AnchorVerifyActivity.start(this)
                finish()
            }
        }

        checkButton()
    }

    /**
     * Cancelling first stops later onTick calls from touching the views of a destroyed activity.
     */
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    /**
     * Each run starts at 60 with a new StopWatch.
     */
    private fun startTimer() {
        findViewById<TextView>(R.id.buttonCode).isEnabled = false
        seconds = 60

        timer = StopWatch(this)
        timer?.start()
    }

    /**
     * For example, the first tick shows 60s, then 59s, and so on. The tick that sees 0 briefly
     * sets 0s, replaces it with the get-code text, cancels the timer and enables the button again.
     * seconds then drops to -1, but startTimer resets it before the next run.
     */
    override fun onTick() {
        findViewById<TextView>(R.id.buttonCode).text = "${seconds}s"
        if (seconds < 1) {
            findViewById<TextView>(R.id.buttonCode).text = getString(R.string.get_sms_code)
            timer?.cancel()

            findViewById<TextView>(R.id.buttonCode).isEnabled = true
        }
        seconds--
    }

    private fun checkButton() {
        // Needs an ID of exactly 15 or 18 characters, a non-empty name and a 4-character code; for
        // example, a 17-character ID keeps the button disabled.
        findViewById<CommButton>(R.id.btnSubmit).setEnable((findViewById<EditText>(R.id.etId).length() == 15 || findViewById<EditText>(R.id.etId).length() == 18) && findViewById<EditText>(R.id.etName).length() > 0 && findViewById<EditText>(R.id.etCode).length() == 4)
    }

    override fun afterTextChanged(s: Editable?) {
        checkButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
