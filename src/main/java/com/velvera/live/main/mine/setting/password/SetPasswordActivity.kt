/*
 * Form for setting or recovering a password with two fields, each with an eye icon that switches
 * masking on or off. start packs the set flag, token and userId into the intent, and lazy
 * properties read them back: set picks the title, while token and userId go to
 * SetPasswordViewModel.setPassword. One TextWatcher on both fields shows each eye icon only while
 * its field has text, and enables the finish button once both fields hold at least six characters.
 * The screen closes when the view model reports success.
 */
package com.velvera.live.main.mine.setting.password

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R

class SetPasswordActivity : BaseStatefulActivity<SetPasswordViewModel>(), TextWatcher {
    companion object {
        /**
         * token and userId may be null and are passed on unchanged to the request.
         */
        fun start(context: Context, set: Boolean, token:String?, userId: String?) {
            val intent = Intent(context, SetPasswordActivity::class.java)
            intent.putExtra("set", set)
            intent.putExtra("token", token)
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }
    }

    private val set  by lazy {
        // If the extra is missing the value is false, which selects the find-password title.
        intent.getBooleanExtra("set", false)
    }
    private val token by lazy {
        intent.getStringExtra("token")
    }
    private val userId by lazy {
        intent.getStringExtra("userId")
    }

    /**
     * Plain-text state of each field; it starts false and only the eye icons flip it.
     */
    private var pwdVisible = false
    private var pwd2Visible = false

    /**
     * Changes the icon and the transformation together so the icon always matches the field's
     * masking.
     */
    private fun setPwdVisible(visible: Boolean) {
        this.pwdVisible = visible
        val etPwd = findViewById<EditText>(R.id.etPwd)
        if (this.pwdVisible) {
            findViewById<ImageView>(R.id.ivPwdVisible).setImageResource(R.mipmap.ic_block_gift_on)
            etPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            findViewById<ImageView>(R.id.ivPwdVisible).setImageResource(R.mipmap.ic_block_gift_off)
            etPwd.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Puts the caret back after the last character once the transformation has been replaced.
        etPwd.setSelection(etPwd.length())
    }

    /**
     * Works the same as setPwdVisible, but for the confirmation field and its icon.
     */
    private fun setPwd2Visible(visible: Boolean) {
        this.pwd2Visible = visible
        val etPwd2 = findViewById<EditText>(R.id.etPwd2)
        if (this.pwd2Visible) {
            findViewById<ImageView>(R.id.ivPwd2Visible).setImageResource(R.mipmap.ic_block_gift_on)
            etPwd2.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            findViewById<ImageView>(R.id.ivPwd2Visible).setImageResource(R.mipmap.ic_block_gift_off)
            etPwd2.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        etPwd2.setSelection(etPwd2.length())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_password)
        setTitle(if (set) R.string.set_password else R.string.find_password)

        // Both fields share this activity as watcher, so any edit makes afterTextChanged check
        // both fields again.
        findViewById<EditText>(R.id.etPwd).addTextChangedListener(this)
        findViewById<EditText>(R.id.etPwd2).addTextChangedListener(this)

        findViewById<ImageView>(R.id.ivPwdVisible).setOnClickListener { setPwdVisible(!pwdVisible) }
        findViewById<ImageView>(R.id.ivPwd2Visible).setOnClickListener { setPwd2Visible(!pwd2Visible) }

        findViewById<TextView>(R.id.buttonFinish).setOnClickListener {
            val pass1 = findViewById<EditText>(R.id.etPwd).text.toString()
            val pass2 = findViewById<EditText>(R.id.etPwd2).text.toString()
            // Entries that don't match stop here with a toast and send no request; matching
            // entries send both values.
            if (pass1 == pass2) {
                viewModel.setPassword(userId, token, pass1, pass2)
            } else {
                ToastUtils.showShort(R.string.twoPassNoSame)
            }
        }

        viewModel.setPasswordSuccess.observe(this) {
            // Only a true value closes the screen.
            if (it == true) {
                finish()
            }
        }


    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (findViewById<EditText>(R.id.etPwd).length() > 0) {
            findViewById<ImageView>(R.id.ivPwdVisible).visible()
        } else {
            findViewById<ImageView>(R.id.ivPwdVisible).gone()
        }
        if (findViewById<EditText>(R.id.etPwd2).length() > 0) {
            findViewById<ImageView>(R.id.ivPwd2Visible).visible()
        } else {
            findViewById<ImageView>(R.id.ivPwd2Visible).gone()
        }
        // length() > 5 means six characters or more. With 5 and 7 characters the button stays
        // disabled; with 6 and 6 it is enabled.
        findViewById<TextView>(R.id.buttonFinish).isEnabled =
            findViewById<EditText>(R.id.etPwd).length() > 5 && findViewById<EditText>(R.id.etPwd2).length() > 5
    }
}
