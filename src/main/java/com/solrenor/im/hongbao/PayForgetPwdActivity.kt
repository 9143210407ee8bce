/*
 * Lets a user reset a forgotten payment password by phone. A captcha shown in an embedded view
 * must pass first; its result is then sent with the zone and phone number to request a
 * verification code. The entered code and phone are then handed to PaySetPasswordActivity, and
 * this screen closes. The TextWatcher callbacks keep the submit button state current, and a single
 * countdown on the getCode button is replaced on each request and cancelled in onDestroy.
 */
package com.solrenor.im.hongbao

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout

import com.solrenor.R
import com.solrenor.im.login.DynamicUtils
import com.solrenor.im.mine.PaySetPasswordActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.data.UserData
import com.solrenor.lib.utils.CountDownTimerUtils
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.ScreenUtil
import com.velvera.base.util.getDimen
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import kotlinx.android.synthetic.main.activity_fr_pay_forget_pwd.*

import org.json.JSONObject

import rx.Observer

/**
 * The activity is its own TextWatcher, so one listener instance serves both phoneText and
 * validEdit.
 */
class PayForgetPwdActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PayForgetPwdActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Null until the first code request; shouldStartCount cancels the old timer before creating a
     * new one, so only one is ever running.
     */
    private var countDownTimerUtils: CountDownTimerUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_pay_forget_pwd)

        // The phone is prefilled before any listener is attached, so this setText does not trigger
        // checkButton.
        if(UserData.user?.phonenum !=null) {
            phoneText.setText(UserData.user!!.phonenum)
        }

        tvLogin.setOnClickListener {
            nextGo()
        }

        getCode.setOnClickListener {
            getDynamicCode()
        }

        phoneText.addTextChangedListener(this)

        validEdit.addTextChangedListener(this)

        // Sets the initial button state, which covers the case where the phone was prefilled but
        // no code has been typed yet.
        checkButton()
    }

    /**
     * Checks zone first and then phone, toasting for the first one that is empty, and only then
     * opens the captcha.
     */
    private fun getDynamicCode() {
        val phone = phoneText.text.toString()
        val zone = zoneText.text.toString()
        if (zone.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.inputZone)
            return
        }
        if (phone.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.inputPhoneNum)
            return
        }
        visible(webViewRoot)
        // The width is -1 (MATCH_PARENT) and the height is the screen width minus R.dimen.dp12;
        // for example, 1080 px minus 36 px gives a height of 1044 px.
        val lp = LinearLayout.LayoutParams(-1, ScreenUtil.getScreenWidth(this)-getDimen(R.dimen.dp12))
        dynamicView.layoutParams = lp
        // The callback receives the captcha result as JSON with ticket and randstr
        DynamicUtils.loadUrl(this, dynamicView) {
            println(it)
            // The captcha container is hidden on every result, whether the result succeeds or
            // fails.
            gone(webViewRoot)
            if (it.isNullOrEmpty()) {
                ToastUtil.toastShortMessage(R.string.sendFailedTryAgain)
            } else {
                val jsonObject = JSONObject(it)
                val ret = jsonObject.getInt("ret")
                // Only ret 0 moves on to the code request; any other value, or an empty result,
                // shows the same retry toast.
                if (ret == 0) {
                    val ticket = jsonObject.getString("ticket")
                    val randStr = jsonObject.getString("randstr")
                    getValidCode(ticket, randStr)
                } else {
                    ToastUtil.toastShortMessage(R.string.sendFailedTryAgain)
                }
            }
        }
    }

    /**
     * Re-reads zone and phone because the user may have edited them while the captcha was open; if
     * either is now empty, it returns without a toast.
     */
    private fun getValidCode(ticket: String, randStr: String) {
        val phone = phoneText.text.toString()
        if (phone.isEmpty()) {
            return
        }
        val zone = zoneText.text.toString()
        if (zone.isEmpty()) {
            return
        }
        // The countdown starts before the request is made, so it runs even if the request errors
        // or the server rejects it.
        shouldStartCount()
        val observable = FIMManager.getInstance().getValidCode(zone, phone, ticket, randStr, 1)
        // If getValidCode returns null, nothing is subscribed and no message is shown.
        observable?.subscribe(object : Observer<HttpData<Int>> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
                ToastUtil.toastShortMessage(R.string.netError)
            }

            override fun onNext(t: HttpData<Int>?) {
                t ?: return
                // 0 confirms the code was sent, 100, 101 and 102 each map to their own message,
                // and every other value gets the generic retry toast.
                when (t.ret) {
                    0 -> {
                        ToastUtil.toastShortMessage(R.string.verifyCodeSendTips)
                    }
                    100 -> {
                        ToastUtil.toastShortMessage(R.string.aniglePhone)
                    }
                    101 -> {
                        ToastUtil.toastShortMessage(R.string.phoneIsRegister)
                    }
                    102 -> {
                        ToastUtil.toastShortMessage(R.string.phoneNotRegister)
                    }
                    else -> {
                        ToastUtil.toastShortMessage(R.string.sendFailedTryAgain)
                    }
                }
            }
        })
    }

    private fun shouldStartCount() {
        countDownTimerUtils?.cancel()
        countDownTimerUtils = CountDownTimerUtils(getCode, 45000, 1000)
        countDownTimerUtils?.start()
    }

    /**
     * Empty fields make this return silently, because checkButton only looks at phone and code, so
     * the button can be enabled while zone is empty.
     */
    private fun nextGo() {
        val phone = phoneText.text.toString()
        if (phone.isEmpty()) {
            return
        }
        val zone = zoneText.text.toString()
        if (zone.isEmpty()) {
            return
        }
        val code = validEdit.text.toString()
        if (code.isEmpty()) {
            return
        }
        PaySetPasswordActivity.start(this, 2, phone, code)
        // Finishing here removes this screen from the back stack once the password screen has
        // started.
        finish()
    }

    private fun checkButton() {
        val phone = phoneText.text.toString()
        val code = validEdit.text.toString()
        tvLogin.setEnable(phone.isNotEmpty() && code.isNotEmpty())
    }

    override fun afterTextChanged(s: Editable?) {
        checkButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // not used
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // not used
    }

    /**
     * Cancels the timer so it does not keep updating getCode after the activity is gone.
     */
    override fun onDestroy() {
        countDownTimerUtils?.cancel()
        countDownTimerUtils = null
        super.onDestroy()
    }
}
