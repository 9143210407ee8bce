/*
 * Collects the anchor application form (the name, hobby, contact, union and content fields) and
 * submits it through AnchorViewModel. The view model also loads any earlier application so the
 * form can be prefilled. The start helper decides whether the form is reachable at all, and sends
 * the user to login or to VerifyActivity first when needed. Each watched field re-runs checkButton
 * after every edit, so the submit button is enabled only while the four required fields are
 * filled. A successful submit reported by the view model closes the screen.
 */
package com.velvera.live.main.mine.verify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.widget.EditText
import android.widget.TextView
import com.solrenor.im.IMApp
import com.solrenor.im.login.LoginActivity
import com.solrenor.im.view.CommButton
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.WebActivity
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.SpannableBuilder
import com.velvera.live.R
import com.velvera.live.entity.User

/**
 * 主播验证
 */
class AnchorVerifyActivity : BaseStatefulActivity<AnchorViewModel>(), TextWatcher {

    companion object {
        fun start(context: Context?) {
            // This is a three-way gate: a user who is not logged in goes to login, and a user
            // whose realStatus is 1 gets this form. Any other status goes to VerifyActivity, which
            // sets realStatus to 1 and returns here on success.
            if (!User.isLogin()) {
                LoginActivity.start(context)
            } else if (User.userInfo?.realStatus == 1) {
                context?.startActivity(Intent(context, AnchorVerifyActivity::class.java))
            } else {
                VerifyActivity.start(context)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_anchor_verify)

        // The clickable spans below only receive taps with LinkMovementMethod set; without it the
        // agreement links show but do nothing.
        findViewById<TextView>(R.id.tvLicense).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvLicense).text = SpannableBuilder.newInstance()
            .appendText("提交即表示同意")
            .appendClickable(R.dimen.sp10, R.color._3F7BF5, "《主播认证协议》") {
                WebActivity.start(it.context, getUrl(R.string.HostAuthenticationProtocol), true)
            }
            .appendClickable(R.dimen.sp10, R.color._3F7BF5, "《隐私政策》") {
                WebActivity.start(it.context, getUrl(R.string.PrivacyPolicy), true)
            }.result

        // etUnion is not watched, so it stays optional and never changes the submit button state.
        findViewById<EditText>(R.id.etName).addTextChangedListener(this)
        findViewById<EditText>(R.id.etHobby).addTextChangedListener(this)
        findViewById<EditText>(R.id.etContact).addTextChangedListener(this)
        findViewById<EditText>(R.id.etContent).addTextChangedListener(this)

        findViewById<CommButton>(R.id.btnSubmit).setOnClickListener {
            viewModel.anchorVerify(
                findViewById<EditText>(R.id.etName).text.toString(),
                findViewById<EditText>(R.id.etContact).text.toString(),
                findViewById<EditText>(R.id.etHobby).text.toString(),
                findViewById<EditText>(R.id.etUnion).text.toString(),
                findViewById<EditText>(R.id.etContent).text.toString()
            )
        }

        // A non-null result means an earlier application exists, so the button becomes a change
        // action and the fields are refilled. Each setText fires afterTextChanged, so the button
        // state is checked again as the fields fill.
        viewModel.anchorVerifyInfo.observe(this) {
            if (it != null) {
                findViewById<CommButton>(R.id.btnSubmit).setText(R.string.change)
                findViewById<EditText>(R.id.etName).setText(it.name)
                findViewById<EditText>(R.id.etContact).setText(it.contact)
                findViewById<EditText>(R.id.etHobby).setText(it.hobby)
                findViewById<EditText>(R.id.etUnion).setText(it.union)
                findViewById<EditText>(R.id.etContent).setText(it.content)
            }
        }

        viewModel.success.observe(this) {
            if (it == true) {
                finish()
            }
        }

        // Fetches any existing application to prefill the form; a failed load posts null and
        // leaves the form empty.
        viewModel.anchorVerify()

        // Sets the starting button state, which is disabled while the fields are empty.
        checkButton()
    }

    /**
     * The string resource is used as a format with IMApp.HOST as its argument, and the result
     * always ends with ?channel= followed by FUIKit.getChannel().
     */
    fun getUrl(resId: Int): String {
        return getString(resId, IMApp.HOST) + "?channel=${FUIKit.getChannel()}"
    }

    /**
     * Enabled only when etName, etHobby, etContact and etContent each hold at least one character;
     * whitespace counts as a character.
     */
    private fun checkButton() {
        findViewById<CommButton>(R.id.btnSubmit).setEnable(findViewById<EditText>(R.id.etName).length() > 0 && findViewById<EditText>(R.id.etHobby).length() > 0 && findViewById<EditText>(R.id.etContact).length() > 0 && findViewById<EditText>(R.id.etContent).length() > 0)
    }

    override fun afterTextChanged(s: Editable?) {
        checkButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
