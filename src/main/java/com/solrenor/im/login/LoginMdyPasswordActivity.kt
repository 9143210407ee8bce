/*
 * Hosts one password form that works in three modes chosen by the type extra. Mode 0 sets a new
 * login password, mode 1 changes it using the old one, and mode 2 resets it with the phone and
 * verification code passed in by start. onCreate shows the old-password row only for mode 1 and
 * routes the submit button to the matching method. Each method checks its fields, hashes them with
 * Global.md5, sends the request through FIMManager and closes the screen only when the server
 * answers with ret 0.
 */
package com.solrenor.im.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import com.solrenor.R
import com.solrenor.im.view.CommButton
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.utils.Global
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import rx.Observer

class LoginMdyPasswordActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {
    /**
     * These are read lazily so the intent is used only once the activity has it; a missing type
     * falls back to 0.
     */
    private val type: Int by lazy { intent.getIntExtra("type", 0) }
    /**
     * phone and verifyCode are only used in mode 2 and may be null if start was given nulls.
     */
    private val phone: String? by lazy { intent.getStringExtra("phone") }
    private val verifyCode: String? by lazy { intent.getStringExtra("verifyCode") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_login_password)
        if (type == 1) {
            visible(findViewById<LinearLayout>(R.id.oldLayout))
        } else {
            gone(findViewById<LinearLayout>(R.id.oldLayout))
        }
        findViewById<CommButton>(R.id.btnSubmit).setOnClickListener {
            // Any type other than 0, 1 or 2 gives the button no effect.
            when (type) {
                0 -> onConfirm()
                1 -> modifyPayPassWD()
                2 -> forgetPayPassWD()
            }
        }
        // The old-password field is watched in every mode, but checkButton only reads it for mode
        // 1.
        findViewById<EditText>(R.id.editOldPwd).addTextChangedListener(this)
        findViewById<EditText>(R.id.editPwd).addTextChangedListener(this)
        findViewById<EditText>(R.id.editConfirm).addTextChangedListener(this)
    }

    //修改登录密码
    private fun modifyPayPassWD() {
        // Mode 1 needs all three fields filled and the new pair to match. Unlike the other modes
        // it has no length rule, and both the old and new passwords are hashed before sending.
        val old = findViewById<EditText>(R.id.editOldPwd).text.toString()
        val pwd = findViewById<EditText>(R.id.editPwd).text.toString()
        val confirm = findViewById<EditText>(R.id.editConfirm).text.toString()
        if (old.isEmpty()) {
            return
        }
        if (pwd.isEmpty()) {
            return
        }
        if (confirm.isEmpty()) {
            return
        }
        if (pwd != confirm) {
            ToastUtil.toastShortMessage(R.string.inputNewPassNotSame);
            return
        }
        val md5Old = Global.md5(old)
        val md5New = Global.md5(pwd)
        // If rdata is null no request is sent, and the tap shows nothing.
        val rdata = FIMManager.getInstance().modifyLoginPassWD(md5Old, md5New)
        rdata?.subscribe(object : Observer<HttpData<Int>> {
            override fun onError(e: Throwable?) = ToastUtil.toastShortMessage(R.string.netError)
            override fun onNext(t: HttpData<Int>?) {
                // A null response or a non-zero ret keeps the screen open and shows the server's
                // msg text.
                if (null != t && t.ret == 0) {
                    ToastUtil.toastShortMessage(R.string.setPassSuccess)
                    finish()
                } else {
                    ToastUtil.toastShortMessage(t?.msg)
                }
            }

            override fun onCompleted() {
            }
        })
    }

    //忘记登录密码
    private fun forgetPayPassWD() {
        // Mode 2 needs the new password to be exactly six characters, so "12345" and "1234567" are
        // both rejected. phone and verifyCode are sent just as the intent delivered them.
        val pwd = findViewById<EditText>(R.id.editPwd).text.toString()
        val confirm = findViewById<EditText>(R.id.editConfirm).text.toString()
        if (pwd.isEmpty()) {
            return
        }
        if (pwd.length != 6) {
            ToastUtil.toastShortMessage(R.string.pwdNeedSixNumber)
            return
        }
        // An empty confirmation is not checked on its own; it simply fails this equality test.
        if (pwd != confirm) {
            ToastUtil.toastShortMessage(R.string.inputNotSame)
            return
        }
        val md5Pwd = Global.md5(pwd)
        val rdata = FIMManager.getInstance().forgetLoginPassWD(md5Pwd, phone, verifyCode)
        rdata?.subscribe(object : Observer<HttpData<Int>> {
            override fun onError(e: Throwable?) = ToastUtil.toastShortMessage(R.string.netError)
            override fun onNext(t: HttpData<Int>?) {
                if (null != t && t.ret == 0) {
                    ToastUtil.toastShortMessage(R.string.setPassSuccess)
                    finish()
                } else {
                    ToastUtil.toastShortMessage(t?.msg)
                }
            }

            override fun onCompleted() {
            }
        })
    }

    /**
     * Mode 0 only sets a minimum length, so six or more characters pass. Only the hashed new
     * password is sent, with no old password or phone.
     */
    private fun onConfirm() {
        val pwd = findViewById<EditText>(R.id.editPwd).text.toString()
        val confirm = findViewById<EditText>(R.id.editConfirm).text.toString()
        if (pwd.isEmpty()) {
            return
        }
        if (pwd.length < 6) {
            ToastUtil.toastShortMessage(R.string.pwdLeastSixChar)
            return
        }
        if (pwd != confirm) {
            ToastUtil.toastShortMessage(R.string.inputNotSame)
            return
        }
        val md5Pwd = Global.md5(pwd)
        val rdata = FIMManager.getInstance().setLoginPassWD(md5Pwd)
        rdata?.subscribe(object : Observer<HttpData<Int>> {
            override fun onError(e: Throwable?) = ToastUtil.toastShortMessage(R.string.netError)
            override fun onNext(t: HttpData<Int>?) {
                // Success closes the screen and sends no result back to the caller.
                if (null != t && t.ret == 0) {
                    ToastUtil.toastShortMessage(R.string.setPassSuccess)
                    finish()
                } else {
                    ToastUtil.toastShortMessage(t?.msg)
                }
            }

            override fun onCompleted() {
            }
        })
    }

    /**
     * Mode 1 also requires the old-password field. Every other value, including unknown types,
     * needs only the new and confirm fields.
     */
    private fun checkButton() {
        if (type == 1) {
            val old = findViewById<EditText>(R.id.editOldPwd).text.toString()
            val pwd = findViewById<EditText>(R.id.editPwd).text.toString()
            val confirm = findViewById<EditText>(R.id.editConfirm).text.toString()
            findViewById<CommButton>(R.id.btnSubmit).setEnable(
                old.isNotEmpty() && pwd.isNotEmpty() && confirm.isNotEmpty()
            )
        } else {
            val pwd = findViewById<EditText>(R.id.editPwd).text.toString()
            val confirm = findViewById<EditText>(R.id.editConfirm).text.toString()
            findViewById<CommButton>(R.id.btnSubmit).setEnable(
                pwd.isNotEmpty() && confirm.isNotEmpty()
            )
        }
    }

    override fun afterTextChanged(s: Editable?) = checkButton()

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    companion object {
        /**
         * All three extras are put even when null, and the receiving side reads a null type as the
         * default 0.
         */
        fun start(context: Context, type: Int?, phone: String?, verifyCode: String?) {
            val starter = Intent(context, LoginMdyPasswordActivity::class.java)
            starter.putExtra("type", type)
            starter.putExtra("phone", phone)
            starter.putExtra("verifyCode", verifyCode)
            context.startActivity(starter)
        }
    }
}
