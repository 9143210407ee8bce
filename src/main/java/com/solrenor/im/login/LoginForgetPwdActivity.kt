/*
 * Drives the forgot-password entry screen, where the user fills in zone, phone and a code field.
 * getDynamicCode checks the input and shows a challenge in an embedded view. Its callback passes
 * the two strings it returns to getValidCode, which starts the resend countdown and asks the
 * server to send a code. checkButton runs on every text change and keeps the next button enabled
 * only while all three fields are filled. nextGo then forwards the phone and code to
 * LoginMdyPasswordActivity as type 2.
 */
package com.solrenor.im.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.solrenor.R
import com.solrenor.im.view.CommButton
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
import org.json.JSONObject
import rx.Observer

class LoginForgetPwdActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_login_forget_pwd)
        // Fills the phone field from the stored user when that user has a number. This runs before
        // the text listeners are attached, so no listener sees it, and the later checkButton call
        // picks the value up instead.
        UserData.getUser()?.run {
            if (this.phonenum != null)
                findViewById<EditText>(R.id.phoneText).setText(UserData.getUser()!!.phonenum)
        }

        findViewById<CommButton>(R.id.tvLogin).setOnClickListener { nextGo() }
        findViewById<TextView>(R.id.getCode).setOnClickListener { getDynamicCode() }
        // Sets the button state once for the initial field contents, because the listeners only
        // react to later edits.
        checkButton()
        findViewById<EditText>(R.id.phoneText).addTextChangedListener(this)
        findViewById<EditText>(R.id.zoneText).addTextChangedListener(this)
        findViewById<EditText>(R.id.validEdit).addTextChangedListener(this)
    }

    private fun getDynamicCode() {
        val phoneNumber = findViewById<EditText>(R.id.phoneText).text.toString()
        val zoneNumber = findViewById<EditText>(R.id.zoneText).text.toString()
        if (zoneNumber.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.inputZone);
            return
        }
        if (phoneNumber.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.inputPhoneNum);
            return
        }
        // Shows the challenge container; the callback hides it again whatever the outcome.
        visible(findViewById<LinearLayout>(R.id.webViewRoot))
        // The height is the screen width minus the dp12 dimension, which gives a nearly square
        // area. For example, a 1080 px wide screen with dp12 at 36 px gives 1044 px.
        val p = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ScreenUtil.getScreenWidth(this) - getDimen(R.dimen.dp12)
        )
        findViewById<LinearLayout>(R.id.dynamicView).layoutParams = p
        DynamicUtils.loadUrl(this, findViewById(R.id.dynamicView)) {
            println(it)
            gone(findViewById<LinearLayout>(R.id.webViewRoot))
            // A null or empty result counts as a failed send, and no code is requested.
            if (it.isNullOrEmpty()) {
                ToastUtil.toastShortMessage(R.string.sendFailedTryAgain); return@loadUrl
            }
            // JSONObject, getInt and getString throw JSONException if the text is not a JSON
            // object or a key is missing. Only ret 0 leads to the code request, with the two
            // strings passed on unchanged.
            var jsonobject = JSONObject(it)
            var retValue: Int = jsonobject.getInt("ret")
            if (retValue == 0) {
                var ticket: String = jsonobject.getString("ticket")
                var randstr: String = jsonobject.getString("randstr")
                getValidCode(ticket, randstr)
            } else {
                ToastUtil.toastShortMessage(R.string.sendFailedTryAgain)
            }
        }


    }

    private fun getValidCode(ticket: String, randstr: String) {
        val phoneNumber = findViewById<EditText>(R.id.phoneText).text.toString()
        if (phoneNumber.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.inputPhoneFirst); return
        }
        val zoneNumber = findViewById<EditText>(R.id.zoneText).text.toString()
        if (zoneNumber.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.codeCannotEmpty); return
        }
        // The countdown starts before the request goes out, so it runs even when the request fails
        // or returns a non-zero ret.
        shouldStartCount()
        val rdata = FIMManager.getInstance()
            .getValidCode(zoneNumber, phoneNumber, ticket, randstr, 1)
        // If getValidCode returns null, no request is made and only the countdown runs.
        rdata?.subscribe(object : Observer<HttpData<Int>> {
            override fun onError(e: Throwable?) {
                ToastUtil.toastShortMessage(R.string.netError)
            }

            override fun onNext(t: HttpData<Int>?) {
                // A null payload is ignored without any message.
                t ?: return
                // ret codes 100 to 102 each map to their own message; any other non-zero value
                // shows the generic failure text.
                when (t.ret) {
                    0 -> {
                        ToastUtil.toastShortMessage(R.string.verifyCodeSendTips)
                    }
                    100 -> ToastUtil.toastShortMessage(R.string.aniglePhone)
                    101 -> ToastUtil.toastShortMessage(R.string.phoneIsRegister)
                    102 -> ToastUtil.toastShortMessage(R.string.phoneNotRegister)
                    else -> ToastUtil.toastShortMessage(R.string.sendFailedTryAgain)
                }
            }

            override fun onCompleted() {
            }
        })
    }

    private var mCountDownTimerUtils: CountDownTimerUtils? = null

    /**
     * Cancels any running timer first, so repeated requests never leave two timers driving the
     * getCode view.
     */
    private fun shouldStartCount() {
        mCountDownTimerUtils?.cancel()
        mCountDownTimerUtils = CountDownTimerUtils(findViewById(R.id.getCode), 45000, 1000)
        mCountDownTimerUtils!!.start()
    }

    /**
     * Cancels the timer before super so it stops touching the getCode view once the screen is
     * destroyed.
     */
    override fun onDestroy() {
        mCountDownTimerUtils?.cancel()
        mCountDownTimerUtils = null
        super.onDestroy()
    }

    /**
     * Any empty field ends the tap with no message, which matches the rule checkButton uses.
     */
    private fun nextGo() {
        val phoneNumber = findViewById<EditText>(R.id.phoneText).text.toString()
        if (phoneNumber.isEmpty()) {
            return
        }
        val zoneNumber = findViewById<EditText>(R.id.zoneText).text.toString()
        if (zoneNumber.isEmpty()) {
            return
        }
        val password = findViewById<EditText>(R.id.validEdit).text.toString()
        if (password.isEmpty()) {
            return
        }
        // The validEdit text is passed on as the verifyCode extra without being checked here.
        // finish removes this screen so that Back does not return to it.
        LoginMdyPasswordActivity.start(this, 2, phoneNumber, password)
        finish()
    }


    private fun checkButton() {
        val phoneNumber = findViewById<EditText>(R.id.phoneText).text.toString()
        val zoneNumber = findViewById<EditText>(R.id.zoneText).text.toString()
        val password = findViewById<EditText>(R.id.validEdit).text.toString()
        findViewById<CommButton>(R.id.tvLogin).setEnable(
            phoneNumber.isNotEmpty() && zoneNumber.isNotEmpty() && password.isNotEmpty()
        )
    }

    override fun afterTextChanged(s: Editable?) = checkButton()

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, LoginForgetPwdActivity::class.java)
            context.startActivity(starter)
        }
    }

}
