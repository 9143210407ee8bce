/*
 * Runs the login screen for the chat app, with phone plus SMS code, phone plus password and
 * account plus password modes chosen by one integer. That integer drives three things in step:
 * which input rows are visible (initView), when the login button is enabled (checkButton) and
 * which credentials go to FUIKit.login (login). Requesting an SMS code may first pass through a
 * captcha page shown in an embedded view, then calls FIMManager and starts a resend countdown. A
 * successful or failed login is broadcast as an IMLoginEvent on EventBus, and only success closes
 * the screen.
 */
package com.solrenor.im.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.im.view.CommButton
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.FUIKitCallBack
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.IMLoginEvent
import com.solrenor.lib.http.api.been.UserInfo
import com.solrenor.lib.utils.CountDownTimerUtils
import com.solrenor.lib.utils.Global
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.getDimen
import com.velvera.base.util.ScreenUtil
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import rx.Observer

/**
 * Registers itself as the TextWatcher on every input field, so a single afterTextChanged handler
 * re-evaluates the login button for whichever mode is active.
 */
class LoginActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {

    /**
     * Modes: 0 is phone plus SMS code, 1 is phone plus password, 2 is account plus password, and
     * any other value makes login send empty credentials.
     */
    private var loginType = 0 //默认短信登录

    companion object {
        /**
         * A null context launches nothing. FLAG_ACTIVITY_NEW_TASK lets callers start the screen
         * from a non-activity context such as the application. The needBack flag travels only as
         * an intent extra under that key.
         */
        fun start(context: Context?, needBack: Boolean = false) {
            context?.let {
                val intent = Intent(it, LoginActivity::class.java).apply {
                    putExtra("needBack", needBack)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                it.startActivity(intent)
            }
        }
    }

    /**
     * Set on each code request and cancelled in onDestroy, so the countdown does not keep ticking
     * against a destroyed view.
     */
    private var mCountDownTimerUtils: CountDownTimerUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_login)
        titleBar.hide()
        // Runs before the listeners are attached, so the rows for the default mode are already
        // visible when the screen first draws.
        initView()

        // Modes 0 and 1 swap with each other. From mode 2 the same view opens the forgot-password
        // screen and keeps the mode, so initView and checkButton then reapply the unchanged state.
        findViewById<TextView>(R.id.tvLoginPassword).setOnClickListener {
            when (loginType) {
                0 -> loginType = 1
                1 -> loginType = 0
                2 -> {
                    LoginForgetPwdActivity.start(it.context)
                }
            }
            initView()
            checkButton()
        }
        findViewById<CommButton>(R.id.tvLogin).setOnClickListener {
            login()
        }
        findViewById<EditText>(R.id.phoneText).setText(FUIKit.getPhone())
        findViewById<EditText>(R.id.zoneText).run {
            val zoneCode = FUIKit.getZone();
            // A saved zone such as "+44" is shown as "44". A null or empty saved zone falls back
            // to the default zone string resource.
            setText(if (zoneCode.isNullOrEmpty()) getString(R.string.zoneCode) else if (zoneCode.startsWith("+")) zoneCode.substring(1) else zoneCode)
        }
        findViewById<TextView>(R.id.getCode).setOnClickListener {
            getDynamicCode()
        }
        // The guest row appears only when guests are allowed. Its hint text is shown only for a
        // device with no session and no remembered phone, and in every other case it stays
        // INVISIBLE, so its space is still reserved.
        if (IMApp.allowGuest) {
            findViewById<LinearLayout>(R.id.guestLogin).visibility = View.VISIBLE
            if (!UserData.isLogin && TextUtils.isEmpty(FUIKit.getPhone())) {
                findViewById<TextView>(R.id.tvGyg).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvGyg).visibility = View.INVISIBLE
            }
        } else {
            findViewById<LinearLayout>(R.id.guestLogin).visibility = View.INVISIBLE
        }
        findViewById<LinearLayout>(R.id.guestLogin).setOnClickListener {
            // The conditions are checked again at tap time because the session or saved phone may
            // have changed since onCreate. Finishing here closes the screen without logging in.
            if (IMApp.allowGuest && !UserData.isLogin && TextUtils.isEmpty(FUIKit.getPhone())) {
                finish()
            } else {
                ToastUtil.toastShortMessage(R.string.walkAway)
            }
        }
        findViewById<TextView>(R.id.tvProtocal).setOnClickListener {
            WebActivity.start(it.context, getUrl(R.string.serviceAgreement), true)
        }
        // Six fields share this activity as their watcher, so an edit in any of them, including
        // hidden ones, re-runs checkButton.
        findViewById<EditText>(R.id.phoneText).addTextChangedListener(this)
        findViewById<EditText>(R.id.validEdit).addTextChangedListener(this)
        findViewById<EditText>(R.id.phonePwdEdit).addTextChangedListener(this)
        findViewById<EditText>(R.id.accountEdit).addTextChangedListener(this)
        findViewById<EditText>(R.id.accountPwdEdit).addTextChangedListener(this)
        findViewById<EditText>(R.id.zoneText).addTextChangedListener(this)
        checkButton()
    }

    /**
     * The string resource is formatted with IMApp.HOST as its argument, and the app channel is
     * then appended as a query parameter.
     */
    fun getUrl(res: Int): String {
        return getString(res, IMApp.HOST) + "?channel=${FUIKit.getChannel()}"
    }


    override fun onDestroy() {
        super.onDestroy()
        mCountDownTimerUtils?.cancel()
    }

    /**
     * Checks the zone first, then the phone, toasting on the first empty one. It then either shows
     * the captcha page or asks for the code directly.
     */
    private fun getDynamicCode() {
        val phone = findViewById<EditText>(R.id.phoneText).text.toString()
        val zone = findViewById<EditText>(R.id.zoneText).text.toString()
        if (zone.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.inputZone)
            return
        }
        if (phone.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.inputPhoneNum)
            return
        }
        if (IMApp.allowCaptcha) {
            visible(findViewById(R.id.webViewRoot))
            // Makes the captcha container's height equal to the screen width minus the dp12
            // dimension, which gives a roughly square area.
            findViewById<LinearLayout>(R.id.dynamicView).layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.getScreenWidth(this) - getDimen(R.dimen.dp12)
            )
            // The callback receives the captcha page's result as JSON text. It hides the captcha
            // view first, so the view disappears whether or not the result is usable.
            DynamicUtils.loadUrl(
                this,
                findViewById<LinearLayout>(R.id.dynamicView)
            ) {
                gone(findViewById<LinearLayout>(R.id.webViewRoot))
                if (it.isNullOrEmpty()) {
                    ToastUtil.toastShortMessage(R.string.sendFailedTryAgain)
                    return@loadUrl
                }
                // JSONObject throws JSONException on malformed text, and getInt/getString throw it
                // on missing keys. Only a ret of 0 passes ticket and randstr on to the code
                // request.
                val json = JSONObject(it)
                if (json.getInt("ret") == 0) {
                    val ticket = json.getString("ticket")
                    val randStr = json.getString("randstr")
                    getValidCode(ticket, randStr)
                } else {
                    ToastUtil.toastShortMessage(R.string.sendFailedTryAgain)
                }
            }
        } else {
            // Without captcha, empty strings take the place of the ticket and random string in the
            // request.
            gone(findViewById(R.id.webViewRoot))
            getValidCode("", "")
        }
    }

    /**
     * Validates again because this also runs after the captcha, by which time the fields may have
     * been edited.
     */
    private fun getValidCode(ticket: String, ranStr: String) {
        val phone = findViewById<EditText>(R.id.phoneText).text.toString()
        val zone = findViewById<EditText>(R.id.zoneText).text.toString()
        if (zone.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.inputZone)
            return
        }
        if (phone.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.inputPhoneNum)
            return
        }
        // The countdown starts before the request is sent, so the resend control is locked even if
        // the request later fails.
        shouldStartCount()
        FIMManager.getInstance().getValidCode(zone, phone, ticket, ranStr, 1)

            ?.subscribe(object : Observer<HttpData<Int>> {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    ToastUtil.toastShortMessage(R.string.netError)
                }

                // A null response is ignored. Each known ret code shows its own message resource,
                // and every other code shows the generic retry message.
                override fun onNext(data: HttpData<Int>?) {
                    data?.let {
                        when (it.ret) {
                            0 -> ToastUtil.toastShortMessage(R.string.verifyCodeSendTips)
                            100 -> ToastUtil.toastShortMessage(R.string.aniglePhone)
                            101 -> ToastUtil.toastShortMessage(R.string.phoneIsRegister)
                            102 -> ToastUtil.toastShortMessage(R.string.phoneNotRegister)
                            else -> ToastUtil.toastShortMessage(R.string.sendFailedTryAgain)
                        }
                    }
                }

            })
    }

    private fun shouldStartCount() {
        // Counts down 45000 ms in 1000 ms steps, giving 45 ticks on the getCode view.
        mCountDownTimerUtils = CountDownTimerUtils(findViewById(R.id.getCode), 45000, 1000)
        mCountDownTimerUtils?.start()
    }

    /**
     * Every branch follows the same order: read fields, toast on the first empty one, require the
     * agreement box, show loading, clear the current IMApp session, then call FUIKit.login with
     * the mode as loginType.
     */
    private fun login() {
        if (loginType == 0) {
            val phone = findViewById<EditText>(R.id.phoneText).text.toString()
            val code = findViewById<EditText>(R.id.validEdit).text.toString()
            val zone = findViewById<EditText>(R.id.zoneText).text.toString()
            // The invite code is optional and is passed on as typed, even when empty.
            val invitedCode = findViewById<EditText>(R.id.InviteEdit).text.toString()
            if (zone.isEmpty()) {
                ToastUtil.toastShortMessage(R.string.inputZone)
                return
            }
            if (phone.isEmpty()) {
                ToastUtil.toastShortMessage(R.string.inputAccount)
                return
            }
            if (code.isEmpty()) {
                ToastUtil.toastShortMessage(R.string.please_input_smscode)
                return
            }
            // The agreement box is checked after the field checks, so a missing field is reported
            // before a missing agreement.
            if (!findViewById<CheckBox>(R.id.icCheckBox).isChecked) {
                ToastUtil.toastShortMessage(R.string.agreeProcal)
                return
            }
            showLoading()
            // Logging out first clears any existing session before the new credentials are sent.
            IMApp.logout()
            FUIKit.login(zone, phone, code, loginType, invitedCode,
                object : FUIKitCallBack {
                    override fun onSuccess(data: Any?) {
                        // Casts data to UserInfo, so a non-null value of another type throws
                        // ClassCastException. The event carries 1 and true, and the screen then
                        // closes.
                        this@LoginActivity.hideLoading()
                        EventBus.getDefault()
                            .post(IMLoginEvent.getInstance(data as UserInfo, 1, true))
                        finish()
                    }

                    override fun onError(module: String?, errCode: Int, errMsg: String?) {
                        ToastUtil.toastShortMessage(errMsg)
                        this@LoginActivity.hideLoading()
                        // On failure an event with null user and 0 is posted so listeners learn of
                        // it, and the screen stays open for another try.
                        EventBus.getDefault().post(IMLoginEvent.getInstance(null, 0, true))
                    }
                })
        } else if (loginType == 1) {
            val phone = findViewById<EditText>(R.id.phoneText).text.toString()
            var pwd = findViewById<EditText>(R.id.phonePwdEdit).text.toString()
            if (phone.isEmpty()) {
                ToastUtil.toastShortMessage(R.string.inputAccount)
                return
            }
            if (pwd.isEmpty()) {
                ToastUtil.toastShortMessage(R.string.please_input_smscode)
                return
            }
            // Hashing happens after the empty check, so an empty password never reaches md5. Only
            // the digest is sent.
            pwd = Global.md5(pwd)
            if (!findViewById<CheckBox>(R.id.icCheckBox).isChecked) {
                ToastUtil.toastShortMessage(R.string.agreeProcal)
                return
            }
            showLoading()
            IMApp.logout()
            // This mode sends the fixed zone "86" rather than the zone field, whose row is hidden
            // in mode 1.
            FUIKit.login("86", phone, pwd, loginType, "",
                object : FUIKitCallBack {
                    override fun onSuccess(data: Any?) {
                        this@LoginActivity.hideLoading()
                        EventBus.getDefault()
                            .post(IMLoginEvent.getInstance(data as UserInfo, 1, true))
                        finish()
                    }

                    override fun onError(module: String?, errCode: Int, errMsg: String?) {
                        ToastUtil.toastShortMessage(errMsg)
                        this@LoginActivity.hideLoading()
                        EventBus.getDefault().post(IMLoginEvent.getInstance(null, 0, true))
                    }
                })
        } else if (loginType == 2) {
            // Mode 2 reads the separate account fields rather than the phone fields, and has its
            // own empty-field messages.
            val account = findViewById<EditText>(R.id.accountEdit).text.toString()
            var pwd = findViewById<EditText>(R.id.accountPwdEdit).text.toString()
            if (account.isEmpty()) {
                ToastUtil.toastShortMessage(R.string.inputAccount)
                return
            }
            if (pwd.isEmpty()) {
                ToastUtil.toastShortMessage(R.string.inputPassword)
                return
            }
            pwd = Global.md5(pwd)
            if (!findViewById<CheckBox>(R.id.icCheckBox).isChecked) {
                ToastUtil.toastShortMessage(R.string.agreeProcal)
                return
            }
            showLoading()
            IMApp.logout()
            FUIKit.login("86", account, pwd, loginType, "",
                object : FUIKitCallBack {
                    override fun onSuccess(data: Any?) {
                        this@LoginActivity.hideLoading()
                        EventBus.getDefault()
                            .post(IMLoginEvent.getInstance(data as UserInfo, 1, true))
                        finish()
                    }

                    override fun onError(module: String?, errCode: Int, errMsg: String?) {
                        ToastUtil.toastShortMessage(errMsg)
                        this@LoginActivity.hideLoading()
                        EventBus.getDefault().post(IMLoginEvent.getInstance(null, 0, true))
                    }
                })
        } else {
            // Any mode other than 0 to 2 skips field checks and sends empty account and password
            // strings.
            if (!findViewById<CheckBox>(R.id.icCheckBox).isChecked) {
                ToastUtil.toastShortMessage(R.string.agreeProcal)
                return
            }
            showLoading()
            IMApp.logout()
            FUIKit.login("86", "", "", loginType, "",
                object : FUIKitCallBack {
                    override fun onSuccess(data: Any?) {
                        this@LoginActivity.hideLoading()
                        EventBus.getDefault()
                            .post(IMLoginEvent.getInstance(data as UserInfo, 1, true))
                        finish()
                    }

                    override fun onError(module: String?, errCode: Int, errMsg: String?) {
                        ToastUtil.toastShortMessage(errMsg)
                        this@LoginActivity.hideLoading()
                        EventBus.getDefault().post(IMLoginEvent.getInstance(null, 0, true))
                    }
                })
        }


    }

    /**
     * Shows the rows for the current mode and hides the rest. The toggle label names what a tap
     * will do next, and in mode 2 it reads as forgot password. Mode 2 does not touch the zone
     * views, so they keep whatever state the previous mode left.
     */
    private fun initView() {
        if (loginType == 0) {
            visible(findViewById(R.id.tvAdd))
            visible(findViewById(R.id.zoneText))
            visible(findViewById(R.id.tvShux))
            visible(findViewById(R.id.phoneNumber))
            gone(findViewById(R.id.accountLogin))
            gone(findViewById(R.id.phonePassword))
            visible(findViewById(R.id.phoneValid))
            gone(findViewById(R.id.accountPassword))
            visible(findViewById(R.id.inviteCode))
            findViewById<TextView>(R.id.tvLoginPassword).text = getString(R.string.account_login)
        } else if (loginType == 1) {
            gone(findViewById(R.id.tvAdd))
            gone(findViewById(R.id.zoneText))
            gone(findViewById(R.id.tvShux))
            visible(findViewById(R.id.phoneNumber))
            gone(findViewById(R.id.accountLogin))
            visible(findViewById(R.id.phonePassword))
            gone(findViewById(R.id.phoneValid))
            gone(findViewById(R.id.accountPassword))
            gone(findViewById(R.id.inviteCode))
            findViewById<TextView>(R.id.tvLoginPassword).text = getString(R.string.loginVerifyCode)
        } else if (loginType == 2) {
            gone(findViewById(R.id.phoneNumber))
            visible(findViewById(R.id.accountLogin))
            gone(findViewById(R.id.phonePassword))
            gone(findViewById(R.id.phoneValid))
            visible(findViewById(R.id.accountPassword))
            gone(findViewById(R.id.inviteCode))

            findViewById<TextView>(R.id.tvLoginPassword).text = getString(R.string.forgetPass)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Swallows both down and up events for the back key, so back never leaves this screen. The
        // guest row's finish is the exit shown here.
        if (event?.keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.dispatchKeyEvent(event)
    }

    /**
     * Mirrors the field requirements of login for the same mode but ignores the agreement box. For
     * other mode values the button keeps its previous enabled state.
     */
    private fun checkButton() {
        if (loginType == 0) {
            val zone = findViewById<EditText>(R.id.zoneText).text.toString()
            val phone = findViewById<EditText>(R.id.phoneText).text.toString()
            val code = findViewById<EditText>(R.id.validEdit).text.toString()
            findViewById<CommButton>(R.id.tvLogin).setEnable(phone.isNotEmpty() && code.isNotEmpty() && zone.isNotEmpty())
        } else if (loginType == 1) {
            val phone = findViewById<EditText>(R.id.phoneText).text.toString()
            val code = findViewById<EditText>(R.id.phonePwdEdit).text.toString()
            findViewById<CommButton>(R.id.tvLogin).setEnable(phone.isNotEmpty() && code.isNotEmpty())
        } else if (loginType == 2) {
            val account = findViewById<EditText>(R.id.accountEdit).text.toString()
            val pwd = findViewById<EditText>(R.id.accountPwdEdit).text.toString()
            findViewById<CommButton>(R.id.tvLogin).setEnable(account.isNotEmpty() && pwd.isNotEmpty())
        }
    }

    /**
     * Called after every edit to any registered field.
     */
    override fun afterTextChanged(s: Editable?) {
        checkButton()
    }

    /**
     * TextWatcher requires this method and onTextChanged; neither has any work to do here.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
