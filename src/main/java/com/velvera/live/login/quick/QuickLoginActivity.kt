/*
 * Presents the quick login screen: a back button, a switch to the SMS login screen, and a license
 * line with clickable agreement and privacy links. It watches LoginViewModel.loginSuccess and
 * closes itself after a successful login; otherwise it shows a failure toast and stays open.
 */
package com.velvera.live.login.quick

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.solrenor.im.login.LoginActivity
import com.velvera.base.activity.BaseActivity
import com.velvera.base.util.SpannableBuilder
import com.velvera.base.widget.RoundRectLayout
import com.velvera.live.R
import com.velvera.live.login.LoginViewModel

class QuickLoginActivity : BaseActivity<LoginViewModel>() {

    companion object {
        fun start(context: Context?) {
            // Does nothing when context is null.
            context?.startActivity(Intent(context, QuickLoginActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_login)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<RoundRectLayout>(R.id.buttonLogin).setOnClickListener {

        }

        findViewById<TextView>(R.id.buttonSmsLogin).setOnClickListener {
            LoginActivity.start(it.context)
            // Finishing after starting LoginActivity keeps this screen off the back stack.
            finish()
        }

        // LinkMovementMethod is needed for the clickable spans below to receive taps.
        findViewById<TextView>(R.id.tvLicense).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvLicense).text = SpannableBuilder.newInstance()
            .appendText("登录即代表您已同意")
            .appendClickable(R.dimen.sp10, R.color._3F7BF5, getString(R.string.agreement)) {
                // Both links only show their own label as a toast.
                ToastUtils.showShort(getString(R.string.agreement))
            }
            .appendText(" 与 ")
            .appendClickable(R.dimen.sp10, R.color._3F7BF5, getString(R.string.privacy)) {
                ToastUtils.showShort(getString(R.string.privacy))
            }
            .result

        viewModel.loginSuccess.observe(this) {
            if (it == true) {
                ToastUtils.showShort(R.string.login_success)
                finish()
            } else {
                ToastUtils.showShort(R.string.login_fail)
            }
        }
    }

}
