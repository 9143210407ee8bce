/*
 * Changes the payment password once the old one is known. The user enters the old password and the
 * new one twice. Both passwords are hashed with Global.md5 and sent through FIMManager. On
 * success, the user's pay_pwd_flag is set and the screen closes. The TextWatcher callbacks enable
 * btnSubmit only while all three fields have text.
 */
package com.solrenor.im.hongbao

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.data.UserData
import com.solrenor.lib.utils.Global
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import kotlinx.android.synthetic.main.activity_fr_pay_mdy_password.*

import rx.Observer

class PayMdyPwdActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PayMdyPwdActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_pay_mdy_password)

        btnSubmit.setOnClickListener {
            modifyPayPassWD()
        }

        // Sets the initial disabled state before any listener is attached, since all three fields
        // start out empty.
        checkButton()

        editOldPwd.addTextChangedListener(this)
        editPwd.addTextChangedListener(this)
        editConfirm.addTextChangedListener(this)
    }

    private fun modifyPayPassWD() {
        val oldPwd = editOldPwd.text.toString()
        val pwd = editPwd.text.toString()
        val confirmPwd = editConfirm.text.toString()
        // Empty old or new passwords return without a message; an empty confirmation is caught by
        // the length check below.
        if (oldPwd.isEmpty()) {
            return
        }
        if (pwd.isEmpty()) {
            return
        }
        // Every field must be exactly 6 characters; for example, old "123456" with new "12345"
        // triggers this toast before the match check runs.
        if (pwd.length != 6 || oldPwd.length != 6 || confirmPwd.length != 6) {
            ToastUtil.toastShortMessage(R.string.pwdNeedSixNum)
            return
        }
        // Compared only after the length check, so this toast means both values are 6 characters
        // long but differ.
        if (pwd != confirmPwd) {
            ToastUtil.toastShortMessage(R.string.inputNotSame)
            return
        }
        // Only the hashes leave the device; the raw old and new values are never passed to
        // modifyPayPassWD.
        val originMD5 = Global.md5(oldPwd)
        val pwdMD5 = Global.md5(pwd)
        val observable = FIMManager.getInstance().modifyPayPassWD(originMD5, pwdMD5)
        observable?.subscribe(object : Observer<HttpData<Int>> {
            override fun onError(e: Throwable) {
                ToastUtil.toastShortMessage(R.string.netError)
            }

            override fun onNext(t: HttpData<Int>?) {
                // A null response has a null ret, so it falls through to the else branch along
                // with any non-zero code.
                if (t?.ret == 0) {
                    ToastUtil.toastShortMessage(R.string.setPassSuccess)
                    // The local user flag is updated so other screens see a payment password as
                    // set without refetching the user.
                    UserData.user?.pay_pwd_flag = true
                    finish()
                } else {
                    // The server's own message is shown for failures instead of a fixed string.
                    ToastUtil.toastShortMessage(t?.msg)
                }
            }

            override fun onCompleted() {
            }
        })

    }

    private fun checkButton() {
        val oldPwd = editOldPwd.text.toString()
        val pwd = editPwd.text.toString()
        val confirm = editConfirm.text.toString()

        btnSubmit.setEnable(oldPwd.isNotEmpty() && pwd.isNotEmpty() && confirm.isNotEmpty())
    }

    override fun afterTextChanged(s: Editable?) {
        checkButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
